/*
 * Stand-in for Firebase (analytics service, not rebuilt): initializeApp keeps the one app instance.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never returns null here; Firebase returns null when its options can't be loaded from
     * resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return instance;
    }
}
