/*
 * Small static helpers for joining text, checking a runtime permission, closing the soft keyboard
 * and doing day arithmetic on millisecond times.
 */
package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Util {

    /**
     * Joins the arguments' text; null arguments are skipped.
     */
    public static String string(Object... args) {
        // Example: string("id=", null, 7) gives "id=7"; a null array or no arguments gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (arg != null) {
                    sb.append(arg);
                }
            }
        }
        return sb.toString();
    }

    public static boolean isPermissonGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field.
     */
    public static void hideKeyboard(MotionEvent ev, View focus, Activity activity) {
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // A touch inside the field's visible rectangle leaves the keyboard up, so tapping to
            // move the cursor does not close it.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * The time the given number of days after start, in milliseconds.
     */
    public static long getEndTime(long start, int days) {
        // 24L makes the product long: 30 days is 2,592,000,000 ms, more than an int can hold.
        return start + days * 24L * 60 * 60 * 1000;
    }

    /**
     * True while start is still before end.
     */
    public static boolean compareStartAndEnd(long start, long end) {
        // Equal times give false.
        return start < end;
    }
}
