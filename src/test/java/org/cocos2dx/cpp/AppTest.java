package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    static final String FILES = "content://com.gartafen.onlinekafatopu.files/";

    // Starts the app as Android does: the launcher activity that the manifest names.
    static Activity launch() throws Exception
    {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static byte[] read(final Uri uri) throws Exception
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri))
        {
            return in.readAllBytes();
        }
    }

    @Test
    public void start() throws Exception
    {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 1080, 2400, 60), new Display.Mode(2, 1080, 2400, 120), new Display.Mode(3, 1080, 2400, 90));
        final Activity activity = launch();
        assertTrue(activity instanceof AppActivity);
        assertEquals("Ball Game", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        assertEquals(2, attributes.preferredDisplayModeId);
    }

    @Test
    public void sharesScreenshot() throws Exception
    {
        final Application app = RuntimeEnvironment.getApplication();
        final ContentResolver resolver = app.getContentResolver();
        final byte[] png = {(byte)0x89, 'P', 'N', 'G'};
        Files.write(new File(app.getCacheDir(), "chaosball_ss.png").toPath(), png);
        final Uri uri = Uri.parse(FILES + "chaosball_ss.png");
        assertArrayEquals(png, read(uri));
        assertEquals("image/png", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null))
        {
            assertTrue(cursor.moveToFirst());
            assertEquals("chaosball_ss.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(png.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        Files.write(new File(app.getCacheDir(), "notes.txt").toPath(), png);
        final Uri other = Uri.parse(FILES + "notes.txt");
        assertNull(resolver.getType(other));
        assertNull(resolver.query(other, null, null, null, null));
        assertThrows(FileNotFoundException.class, () -> read(other));
    }
}
