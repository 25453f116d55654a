package com.gartafen.onlinekafatopu;

public final class R {
    private R() {}

    public static final class string {
    	private string() {}
        public static int app_name = 0x7f020000;
    }

    public static final class drawable {
    	private drawable() {}
        public static int icon = 0x7f010000;
    }
}
