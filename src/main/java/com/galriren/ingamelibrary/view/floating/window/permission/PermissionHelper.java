/*
 * Checks for and asks for the permission to draw over other apps, which FloatWindow's overlay
 * window needs.
 */
package com.galriren.ingamelibrary.view.floating.window.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限：检查与申请（系统设置页）
 */
public class PermissionHelper {

    /**
     * Before Android 6 the install-time permission is enough.
     */
    public boolean hasPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        return true;
    }

    /**
     * Opens this app's "display over other apps" settings page.
     */
    public void requestPermission(Activity activity) {
        // Below Android 6 this does nothing, matching hasPermission's answer of true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // Plain startActivity reports no outcome, so hasPermission has to be asked again once
            // the user comes back from settings.
            activity.startActivity(intent);
        }
    }
}
