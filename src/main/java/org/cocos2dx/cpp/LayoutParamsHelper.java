/*
 * Static setters that copy a display cutout mode or a preferred display mode id onto a
 * caller-supplied WindowManager.LayoutParams.
 */
package org.cocos2dx.cpp;

import android.view.WindowManager;

public final class LayoutParamsHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
    public static void setPreferredDisplayModeId(WindowManager.LayoutParams layoutParams, int id) {
        layoutParams.preferredDisplayModeId = id;
    }
}
