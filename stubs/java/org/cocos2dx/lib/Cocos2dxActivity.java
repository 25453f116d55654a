// Stand-in for the cocos2d-x engine's activity, which is outside code: it only keeps the running activity as the context.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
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
    }
}
