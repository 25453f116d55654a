/*
 * Exposes two fixed files in the app cache directory, a screenshot and an update package, to other
 * apps through content URIs. uri builds a URI whose last path segment is the file name, and
 * openFile, getType and query read that segment back. type acts as the allow-list: any other name
 * gets no type, no cursor and a FileNotFoundException. Inserts, updates and deletes change
 * nothing.
 */
package org.cocos2dx.cpp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class SharedFiles extends ContentProvider
{
    final static String SCREENSHOT = "chaosball_ss.png";
    final static String UPDATE = "update.apk";

    /**
     * Both the code that writes a shared file and this provider resolve names through here, so
     * they agree on where the file lives.
     */
    static File file(final Context context, final String name)
    {
        return new File(context.getCacheDir(), name);
    }

    static Uri uri(final Context context, final String name)
    {
        return Uri.parse("content://" + context.getPackageName() + ".files/" + name);
    }

    /**
     * Returns null for any name other than the two constants, including a null segment, and
     * callers treat null as not shared.
     */
    private static String type(final String name)
    {
        if (SCREENSHOT.equals(name))
            return "image/png";
        if (UPDATE.equals(name))
            return "application/vnd.android.package-archive";
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException
    {
        final String name = uri.getLastPathSegment();
        if (type(name) == null)
            throw new FileNotFoundException(uri.toString());

        // The file is always opened read-only, whatever mode the caller asks for; if the file does
        // not exist, open throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(getContext(), name), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(final Uri uri)
    {
        return type(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        final String name = uri.getLastPathSegment();
        if (type(name) == null)
            return null;

        // Only the display name and size columns are returned, whatever projection was asked for;
        // a missing file reports size 0 because File.length returns 0 for it.
        final MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {name, file(getContext(), name).length()});
        return cursor;
    }
}
