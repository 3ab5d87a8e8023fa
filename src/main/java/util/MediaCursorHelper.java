package util;

import android.database.Cursor;

public class MediaCursorHelper {

    /**
     * The _id of the cursor's current media-store row, as text for a content URI.
     */
    public static String readId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("_id"));
    }
}
