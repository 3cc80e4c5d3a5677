/*
 * Static get, put and remove calls on the SDK's private preferences file; each call looks the file
 * up by name and saves through apply().
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类。一个文件保存SDK的所有键值。
 */
public class UPreferences {

    private static final String PREFS_NAME = "ingame_sdk_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is unset.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and saves to disk in the background, so a
        // read straight after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * -1 when the key is unset.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every key in the file, such as the stored TOKEN and USER_ID_KEY, not just one.
     */
    public static void clearAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void clearSpecific(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
