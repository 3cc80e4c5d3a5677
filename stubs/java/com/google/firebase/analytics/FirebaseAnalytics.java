/*
 * Stand-in for Firebase Analytics (analytics service, not rebuilt): logs each event and keeps it
 * in a list that tests read with getLoggedEvents() (and empty with clearLoggedEvents()).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
        public static final String VALUE = "value";
    }

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Accepts any name and parameters and sends nothing; Firebase Analytics drops invalid events
     * and uploads the rest in the background.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
        synchronized (events) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    /** Test hook: every event logged so far, name and parameters, oldest first. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** Test hook: forgets the logged events. */
    public static void clearLoggedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
