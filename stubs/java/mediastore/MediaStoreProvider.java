// Stand-in for the device's media provider (authority "media"), over the host's SQLite: one table
// for audio and one for video, whatever the volume in the URI. Runs and tests register it with
// Robolectric; the app never names it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, relative_path TEXT, mime_type TEXT, duration INTEGER, _size INTEGER, date_added INTEGER,"
            + " datetaken INTEGER, artist TEXT, album_id INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
            + " is_alarm INTEGER, is_music INTEGER)";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio " + COLUMNS);
                db.execSQL("CREATE TABLE video " + COLUMNS);
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/<volume>/(audio|video)/media[/<id>]; null for any other URI. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))) {
            return null;
        }
        String type = segments.get(1);
        return type.equals("audio") || type.equals("video") ? type : null;
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    private static String withRow(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : DatabaseUtils.concatenateWhere(byId, selection);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        return helper.getReadableDatabase().query(table, projection, withRow(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /** As on a device, a row given RELATIVE_PATH and DISPLAY_NAME but no DATA gets its file path and folder. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || isRow(uri)) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString("relative_path");
        String displayName = row.getAsString("_display_name");
        if (row.getAsString("_data") == null && relativePath != null && displayName != null) {
            File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
            folder.mkdirs();
            row.put("_data", new File(folder, displayName).getAbsolutePath());
        }
        // The row is stored exactly as given, so DATE_ADDED stays empty unless the caller sets it.
        // This is unlike the device's media provider, which fills in the date added itself on
        // insert.
        long id = helper.getWritableDatabase().insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : helper.getWritableDatabase().delete(table, withRow(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : helper.getWritableDatabase().update(table, values, withRow(uri, selection), selectionArgs);
    }

    /** A row's mime type, as RingtoneManager asks for it; null for a collection. */
    @Override
    public String getType(Uri uri) {
        if (table(uri) == null || !isRow(uri)) {
            return null;
        }
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
