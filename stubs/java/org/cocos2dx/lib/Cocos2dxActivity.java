// Stand-in for the cocos2d-x engine's activity, which is outside code: it keeps the running activity as the context
// and loads the game's native library, named by the activity's android.app.lib_name meta-data.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
    private static Context context;

    public static Context getContext()
    {
        return context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        try
        {
            System.loadLibrary(getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("android.app.lib_name"));
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }
}
