/*
 * The SDK's logger (a logging library's place; the code imported it from many package names):
 * one-String static calls handed on to android.util.Log.
 */
package b.a.a;

import android.util.Log;

public class Logger {

    private static final String TAG = "IngameSdk";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
