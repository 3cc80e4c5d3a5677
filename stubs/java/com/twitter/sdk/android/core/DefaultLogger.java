/*
 * Stand-in for Twitter Kit (sign-in service, not rebuilt): its logger, to android.util.Log from a
 * minimum level.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
