/*
 * Provides update support for the native side: dataDir and apkPath give it storage paths, download
 * streams an HTTP response into a file while reporting progress through the native received
 * callback, and install passes the downloaded package to the system installer. download returns
 * null on success and an error string otherwise, so callers check for null. install expects the
 * package at apkPath, which is the same cache file that SharedFiles serves.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Updates
{
    public static String dataDir()
    {
        final Context context = Cocos2dxActivity.getContext();
        // From Lollipop on, the no-backup files directory is used so this data stays out of
        // backups; the returned path always ends with a slash.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getNoBackupFilesDir() : context.getFilesDir()).getAbsolutePath() + "/data/";
    }

    public static String apkPath()
    {
        return SharedFiles.file(Cocos2dxActivity.getContext(), SharedFiles.UPDATE).getAbsolutePath();
    }

    public static String download(final String url, final String path, final long pointer)
    {
        HttpURLConnection urlConnection = null;
        try
        {
            urlConnection = (HttpURLConnection)new URL(url).openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            // Asking for identity encoding keeps the body byte for byte as sent, so the counts
            // passed to received match the bytes stored.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");

            final int responseCode = urlConnection.getResponseCode();
            // Any status other than 200, such as 206 or 404, is returned as text, for example
            // "HTTP 404 " followed by the url, and no file is written.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                urlConnection.disconnect();
                return "HTTP " + responseCode + " " + url;
            }

            final InputStream in = urlConnection.getInputStream();
            final OutputStream out = new FileOutputStream(path);
            try
            {
                final byte[] buffer = new byte[65536];
                int n;
                // Each chunk of up to 64 KiB is written before its count goes to received with the
                // caller's pointer, so native progress never runs ahead of the file.
                while ((n = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                    received(pointer, n);
                }
            }
            finally
            {
                out.close();
                in.close();
            }

            return null;
        }
        catch (final Exception e)
        {
            if (urlConnection != null)
                urlConnection.disconnect();
            // Exceptions, including a connect timeout after 10 s or a read stall over 30 s, come
            // back as their string and are never thrown; a partly written file stays at path.
            return e.toString();
        }
    }

    public static boolean install()
    {
        final Activity activity = (Activity)Cocos2dxActivity.getContext();
        final File apk = SharedFiles.file(activity, SharedFiles.UPDATE);
        // Returns false without touching the UI when nothing has been downloaded; true only means
        // the install intent was scheduled.
        if (!apk.isFile())
            return false;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                    // Before Android N a world-readable file URI is handed over; from N on, the
                    // SharedFiles content URI is used with a temporary read grant instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    {
                        apk.setReadable(true, false);
                        intent.setData(Uri.fromFile(apk));
                    }
                    else
                    {
                        intent.setData(SharedFiles.uri(activity, SharedFiles.UPDATE));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    activity.startActivity(intent);
                }
                catch (final Exception e)
                {
                    // Failures such as no activity handling the intent are only logged, because
                    // install has already returned true.
                    Log.e("Updates", "install", e);
                }
            }
        });

        return true;
    }

    // Reports the number of bytes just written to the native side.
    private static native void received(long pointer, long n);
}
