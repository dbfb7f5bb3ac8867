/*
 * Holds one shared SQLite handle for the app, opened on demand through DbOpenHelper with a fixed
 * name and schema version 1, plus a cursor close helper.
 */
package frame.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.db.DbOpenHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class DatabaseManager {

    private static final String dbName = StringDecoder.decode("");

    private static SQLiteDatabase database;

    public static SQLiteOpenHelper getHelper() {
        // Each call builds a new helper; only getDatabase keeps what it opens.
        return new DbOpenHelper(MyApplication.getInstance() , dbName , null , 1);
    }

    public static SQLiteDatabase getDatabase() {
        // Reopens when no handle exists yet or the cached one was closed elsewhere.
        if (database == null || !database.isOpen()) {
            try {
                database = getHelper().getWritableDatabase();
            } catch (SQLiteException e) {
                // If a writable database cannot be opened, a readable one is used, so callers may
                // get a read-only handle.
                database = getHelper().getReadableDatabase();
            }
        }

        return database;
    }

    public static void closeCursor(Cursor cursor) {
        // Null or already closed cursors are ignored.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
