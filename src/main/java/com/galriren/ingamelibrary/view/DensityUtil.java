/*
 * Converts dp to pixels and reports the display size in pixels.
 */
package com.galriren.ingamelibrary.view;

import android.content.Context;

/**
 * dp与px换算，屏幕宽高（当前方向，像素）
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, giving 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
