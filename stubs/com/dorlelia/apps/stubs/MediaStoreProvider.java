// Stand-in for the device's media store, which Robolectric lacks: indexes one folder per volume in SQLite.
package com.dorlelia.apps.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    public static final Map<String, File> folders = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_modified INTEGER, media_type INTEGER)");
        index(db, folders.get(uri.getPathSegments().get(0)));
        Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.getCount(); // reads every row before the database closes
        db.close();
        return cursor;
    }

    private static void index(SQLiteDatabase db, File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(db, file);
                continue;
            }
            // Only these six extensions count as video here, unlike the device media store, which
            // types files by MIME type.
            boolean video = file.getName().matches("(?i).*\\.(mp4|3gp|mkv|webm|avi|mov)");
            ContentValues row = new ContentValues();
            row.put(FileColumns.DATA, file.getAbsolutePath());
            row.put(FileColumns.BUCKET_DISPLAY_NAME, dir.getName());
            row.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(FileColumns.MEDIA_TYPE, video ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE);
            db.insert("files", null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, unlike MediaStore, which inserts a row.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
