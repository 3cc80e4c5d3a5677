/*
 * Resizes the activity's content view to fit the visible window area, so content is not hidden
 * behind the soft keyboard. A global-layout listener on the first child of the content frame calls
 * possiblyResizeChildOfContent after each layout. That method compares the visible height with the
 * last one seen and, when it differs, sets the child's layout height and requests a new layout.
 */
package com.galriren.ingamelibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时根据可用高度调整内容视图高度
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // 监听视图树发生改变
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                }
        );
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * The instance stays reachable through the listener registered on the view tree, so discarding
     * it here does not stop the resizing.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top); // 应用程序可用高度
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // 比较高度是否发生变化
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight(); // 屏幕高度(不含虚拟导航按键)
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 高度差大于屏幕1/4时，认为键盘弹出
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 当键盘弹出时，重绘屏幕高度为（视图高度-键盘的高度）
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起时，高度为(视图高度)
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            //重绘
            mChildOfContent.requestLayout();
            // Remembering the height makes later layout passes with the same height skip this
            // block, so requestLayout does not trigger itself repeatedly.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
