/*
 * Robolectric tests drive the app through its Android entry points: launching the manifest's
 * launcher activity, reading files through the content provider at FILES, and calling the Updates
 * helpers as native code would. start checks the window settings chosen from faked display modes.
 * sharesScreenshot and install check which cache files the provider serves and with what MIME
 * type. download serves bytes from a local HTTP server and checks a progress counter held in
 * native memory.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * Base URI of the app's file provider; tests append a file name to address one file.
     */
    static final String FILES = "content://com.gartafen.onlinekafatopu.files/";
    final Context app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();

    // Starts the app as Android does: the launcher activity that the manifest names.
    Activity launch() throws Exception
    {
        // Resolves the launcher from the manifest rather than naming AppActivity, so start also
        // checks that the manifest points at it.
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so window changes and the base activity's static
        // context are in place on return.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    byte[] read(final Uri uri) throws Exception
    {
        // openInputStream throws FileNotFoundException for a file the provider refuses, as the
        // notes.txt check expects.
        try (InputStream in = resolver.openInputStream(uri))
        {
            return in.readAllBytes();
        }
    }

    @Test
    public void start() throws Exception
    {
        // Modes at 60, 120 and 90 Hz, out of order, so expecting id 2 shows the highest rate is
        // picked, not the first or last.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 1080, 2400, 60), new Display.Mode(2, 1080, 2400, 120), new Display.Mode(3, 1080, 2400, 90));
        final Activity activity = launch();
        assertTrue(activity instanceof AppActivity);
        assertEquals("Ball Game", app.getApplicationInfo().loadLabel(app.getPackageManager()));
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        assertEquals(2, attributes.preferredDisplayModeId);
    }

    @Test
    public void sharesScreenshot() throws Exception
    {
        final byte[] png = {1, 2, 3};
        Files.write(new File(app.getCacheDir(), "chaosball_ss.png").toPath(), png);
        // Same bytes under another name in the same directory, which the provider must refuse.
        Files.write(new File(app.getCacheDir(), "notes.txt").toPath(), png);
        final Uri uri = Uri.parse(FILES + "chaosball_ss.png");
        assertArrayEquals(png, read(uri));
        assertEquals("image/png", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null))
        {
            assertTrue(cursor.moveToFirst());
            // Columns are display name then size; size 3 matches the three bytes written.
            assertEquals("chaosball_ss.png", cursor.getString(0));
            assertEquals(3, cursor.getLong(1));
        }

        final Uri other = Uri.parse(FILES + "notes.txt");
        // A refused file gives a null type, a null cursor and a failed open.
        assertNull(resolver.getType(other));
        assertNull(resolver.query(other, null, null, null, null));
        assertThrows(FileNotFoundException.class, () -> read(other));
    }

    @Test
    public void dataDir() throws Exception
    {
        launch();
        assertEquals(app.getNoBackupFilesDir() + "/data/", Updates.dataDir());
    }

    // The test is the native caller: a 64-bit counter in native memory.
    @Test
    public void download() throws Exception
    {
        launch();
        final byte[] body = new byte[100000];
        // Port 0 lets the system choose a free port, read back below to build the URL.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange ->
        {
            // A declared length sends a fixed-length body, so exactly 100000 bytes arrive and are
            // counted.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort();
        final Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        final Unsafe unsafe = (Unsafe)field.get(null);
        // Eight off-heap bytes act as the native caller's 64-bit counter, passed by address; it is
        // zeroed because allocateMemory leaves the contents undefined.
        final long counter = unsafe.allocateMemory(8);
        unsafe.putLong(counter, 0);

        // Success returns null, and the counter then holds the total bytes received, 100000.
        assertNull(Updates.download(url + "/update.apk", Updates.apkPath(), counter));
        assertArrayEquals(body, Files.readAllBytes(Paths.get(Updates.apkPath())));
        assertEquals(body.length, unsafe.getLong(counter));
        // A non-200 status returns "HTTP <code> <url>" instead of throwing.
        assertEquals("HTTP 404 " + url + "/x", Updates.download(url + "/x", Updates.apkPath(), counter));
        server.stop(0);
        // With the server stopped the connection fails, and the returned message starts with the
        // exception's class name.
        assertTrue(Updates.download(url, Updates.apkPath(), counter).startsWith("java.net.ConnectException"));
        // Native memory is not garbage collected, so it is freed by hand.
        unsafe.freeMemory(counter);
    }

    @Test
    public void install() throws Exception
    {
        final Activity activity = launch();
        // With no APK file yet, install returns false.
        assertFalse(Updates.install());
        final byte[] apk = {'P', 'K'};
        Files.write(Paths.get(Updates.apkPath()), apk);
        assertTrue(Updates.install());
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", intent.getAction());
        assertEquals(Uri.parse(FILES + "update.apk"), intent.getData());
        // The mask checks that the read grant is set without requiring other flags to be absent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The installer reads the APK through the provider, so the type and bytes served must
        // match the file written.
        assertEquals("application/vnd.android.package-archive", resolver.getType(intent.getData()));
        assertArrayEquals(apk, read(intent.getData()));
    }
}
