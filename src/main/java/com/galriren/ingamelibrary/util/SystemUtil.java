/*
 * Reads the activity window's layout attributes, changes only their alpha and writes them back, so
 * every other window setting stays as it was.
 */
package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.view.WindowManager;

public class SystemUtil {

    /**
     * Sets the window's alpha: below 1.0 darkens the screen behind a popup, 1.0 restores it.
     */
    public static void darkenBackground(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
