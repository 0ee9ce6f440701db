/*
 * An in-memory SQLite database stands in for the device's media store provider. install registers
 * it with Robolectric under the MediaStore authority. onCreate builds three tables with one shared
 * set of columns, and each provider call picks a table from its Uri and passes the caller's
 * selection, arguments and order straight to SQLite. Tests add rows with addImage or add before
 * the code under test queries them, and openFile opens the file a row's _data column points to.
 */
package com.video.makerlib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store for tests: rows the test adds, answered by SQLite with the callers'
 * own selection. One table per media type (images, audio, video).
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each installed provider starts empty and
        // keeps only the rows its test adds.
        db = SQLiteDatabase.create(null);
        // All three tables get the same columns, so a projection of any listed media column works
        // on any table, and a column a row never set reads as null.
        for (String table : new String[]{"images", "audio", "video"})
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_display_name TEXT, bucket_id TEXT, date_added INTEGER, title TEXT, artist TEXT,"
                    + " duration INTEGER, mime_type TEXT, is_music INTEGER, album TEXT, _size INTEGER, datetaken INTEGER,"
                    + " width INTEGER, height INTEGER)");
        return true;
    }

    /** Adds an image row for a file, in its folder's bucket. */
    public void addImage(File file, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("bucket_display_name", file.getParentFile().getName());
        // bucket_id is the parent's full path, so DCIM/Camera and Other/Camera share the bucket
        // name "Camera" but get different bucket ids.
        v.put("bucket_id", file.getParent());
        v.put("date_added", dateAdded);
        db.insert("images", null, v);
    }

    /**
     * Inserts the values exactly as given, with no defaults, so a test can make rows that lack a
     * bucket id or a display name.
     */
    public void add(String table, ContentValues values) {
        db.insert(table, null, values);
    }

    private static String table(Uri uri) {
        // The second path segment is the table: a path of external/images/media gives "images". A
        // Uri with fewer than two segments throws.
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id from SQLite is appended to the caller's Uri, for example
        // .../images/media/4 for row 4.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    /** The file of a row, as the media store opens it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The row id is the Uri's last segment, so .../images/media/3 looks up _id 3. The mode
        // argument is ignored and the file opens read-only.
        try (Cursor c = db.query(table(uri), new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
