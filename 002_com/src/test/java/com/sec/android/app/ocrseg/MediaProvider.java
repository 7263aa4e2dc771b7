/*
 * Provides an in-memory media store for images, so code that resolves content Uris through a
 * ContentResolver finds real rows. install registers it under the MediaStore authority, and add
 * then inserts through the resolver, which reaches this provider's insert. query, update and
 * delete all act on one images table and use where to turn a Uri that ends in a row id into an _id
 * condition. Every provider instance starts empty, because onCreate builds a fresh table.
 */
package com.sec.android.app.ocrseg;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/** The device's media store for images, as the gallery fills it: one row per file with its path and orientation. */
public class MediaProvider extends ContentProvider {
    /**
     * This table is created in onCreate and lives only in memory, so rows are lost with the
     * provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the media store on the test device. */
    static void install() {
        // install must come before add or before any resolver query on image Uris. Until then
        // nothing answers the MediaStore authority.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file to the media store, as the media scanner does, and gives its content Uri. */
    static Uri add(File file, int degrees) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, degrees);
        // The check is case-sensitive, so "page.jpg" and "x.PNG" are both stored as image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database that lives only in memory.
        db = SQLiteDatabase.create(null);
        // add fills only _data, orientation and mime_type. The other columns stay null, except
        // orientation, which defaults to 0.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, orientation INTEGER DEFAULT 0, width INTEGER,"
                + " height INTEGER, mime_type TEXT, title TEXT, _display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, _size INTEGER, bucket_display_name TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        // The collection Uri has three path segments (external, images, media). A fourth segment
        // is read as the row id, so ".../media/99" gives "_id=99".
        String id = uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : null;
        // The selection is put in parentheses, so an OR in it cannot escape the id filter. For
        // example, id 5 and "a=1 OR b=2" give "_id=5 AND (a=1 OR b=2)".
        return id == null ? selection : selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every Uri reads the same images table. A null projection returns all columns.
        return db.query("images", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        // This returns the mime_type of the first matching row, or null when no row matches. On
        // the collection Uri that is the table's first row.
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The given Uri is ignored, and the result is always the external images Uri plus the new
        // row id. A failed insert gives -1 as that id.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }
}
