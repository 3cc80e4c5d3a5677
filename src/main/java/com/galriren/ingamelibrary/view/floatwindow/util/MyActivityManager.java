/*
 * Process-wide singleton that tracks activities through weak references, both as a list used to
 * finish them all and as a single current activity for code that needs the foreground context.
 * Weak references let activities be garbage collected even when they were never removed; only the
 * current-activity reference is guarded by a lock.
 */
package com.galriren.ingamelibrary.view.floatwindow.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyActivityManager {

    private static MyActivityManager sInstance = new MyActivityManager();

    private Object activityUpdateLock = new Object();
    private WeakReference<Activity> sCurrentActivityWeakRef;

    /**
     * Entries whose activity has been collected stay in the list until exitApp clears it.
     */
    private ArrayList<WeakReference<Activity>> sActivity = new ArrayList<>();

    private MyActivityManager() {

    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }


    public void add(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
            sActivity.add(activityWeakReference);
        }

    }

    /**
     * Finishes every activity that is still reachable, skipping collected ones, then empties the
     * list.
     */
    public void exitApp() {
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            WeakReference<Activity> activityWeakReference = sActivity.get(i);
            Activity activity = activityWeakReference.get();
            if (activity != null)
                activity.finish();
        }
        if (sActivity != null && sActivity.size() > 0) {
            sActivity.clear();
        }
    }

    /**
     * Returns null both when no activity was ever set and when the one that was set has been
     * collected.
     */
    public Activity getCurrentActivity() {
        synchronized (activityUpdateLock) {
            return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
        }
    }


    public void remove(Activity activity) {
        WeakReference<Activity> temp;
        int size = sActivity.size();
        for (int i = 0; i < size; i++) {
            temp = sActivity.get(i);
            Activity tempActivity = temp.get();
            // Matches by identity, and only the first matching entry is removed.
            if (tempActivity == activity) {
                sActivity.remove(temp);
                break;
            }
        }

    }

    public void setCurrentActivity(Activity activity) {
        synchronized (activityUpdateLock) {
            // Replaces the reference on each call; passing null makes getCurrentActivity return
            // null.
            sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
        }
    }

}
