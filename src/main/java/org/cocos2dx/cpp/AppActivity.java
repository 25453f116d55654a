/*
 * Sets up the game activity's window once the base activity is created. On Android P and later it
 * lets content extend into short-edge display cutouts. On M and later it requests the supported
 * display mode with the highest refresh rate.
 */
package org.cocos2dx.cpp;

import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            LayoutParamsHelper.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Display.Mode best = null;
            for (final Display.Mode mode : getWindowManager().getDefaultDisplay().getSupportedModes())
                if (best == null || mode.getRefreshRate() > best.getRefreshRate())
                    best = mode;
            if (best != null)
                LayoutParamsHelper.setPreferredDisplayModeId(layoutParams, best.getModeId());
        }
        // Writes the edited attributes back to the window so both settings apply.
        getWindow().setAttributes(layoutParams);
    }
}
