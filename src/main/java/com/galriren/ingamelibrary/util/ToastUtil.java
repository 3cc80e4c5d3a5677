/*
 * Shows short or long toasts; the short form may be called from any thread and reposts itself to
 * the main looper when needed.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg) {
        // Page scripts call in on the WebView's own thread; a toast is shown from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The repost runs on the main thread, so this nested call skips the hop and
                    // shows the toast.
                    showToast(context, msg);
                }
            });
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
