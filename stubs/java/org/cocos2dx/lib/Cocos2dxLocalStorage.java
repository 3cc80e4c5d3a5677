/*
 * Stand-in for the Cocos2d-x engine's local storage (a host program that is not rebuilt here):
 * the script's key/value items, kept in the SQLite database and table that init names.
 */
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {

    private static SQLiteDatabase database;
    private static String table;

    public static boolean init(String dbName, String tableName) {
        table = tableName;
        database = Cocos2dxActivity.getContext().openOrCreateDatabase(dbName, 0, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** What the game script reads back; null when the key was never set. */
    public static String getItem(String key) {
        try (Cursor c = database.query(table, new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
