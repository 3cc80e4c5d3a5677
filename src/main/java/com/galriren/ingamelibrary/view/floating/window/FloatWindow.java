/*
 * Keeps one view on screen in its own overlay window and moves that window as the user drags it.
 * show and hide record whether the caller wants the window, while attach and detach add or remove
 * it only when that wish and appInFront agree. FloatLayout turns touches into drags that rewrite
 * params.x and params.y, and release handles snapping and the hide request when a drag ends.
 */
package com.galriren.ingamelibrary.view.floating.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galriren.ingamelibrary.view.DensityUtil;

/**
 * 悬浮窗：以系统悬浮窗（需悬浮窗权限）显示一个View，可拖动。
 * Released within half its size of a screen edge it asks its OnHideRequestListener to hide it.
 * snapToEdge moves it to the nearer side edge on release; autoHide fades it to half opacity after
 * AUTO_HIDE_DELAY ms untouched; without showOnDesktop it is taken off the screen while none of
 * the app's activities is in front, and put back when one returns.
 */
public class FloatWindow {

    private static final long AUTO_HIDE_DELAY = 3000;

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final FloatLayout layout;
    private final boolean showOnDesktop;
    private final boolean autoHide;
    private final boolean draggable;
    private final boolean snapToEdge;
    private OnHideRequestListener onHideRequestListener;
    /**
     * showing is what the caller asked for; attached is whether the view is in the WindowManager
     * now. The two differ while the app is behind, so the tracker can add the view back later.
     */
    private boolean showing;
    private boolean attached;
    /**
     * Starts true so a window can attach before any resume has been seen.
     */
    private boolean appInFront = true;
    private Activity frontActivity;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            layout.setAlpha(0.5f);
        }
    };

    private FloatWindow(Builder builder) {
        context = builder.context;
        showOnDesktop = builder.showOnDesktop;
        autoHide = builder.autoHide;
        draggable = builder.draggable;
        snapToEdge = builder.snapToEdge;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // From Android 8 an overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and touches outside the view reach the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes params.x and params.y offsets from the top-left corner, the
        // origin the drag and snap code use.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = builder.x;
        params.y = builder.y;
        layout = new FloatLayout(context, builder.view);
        // Only a window that hides with the app tracks activities; with no tracker appInFront
        // never changes.
        if (!showOnDesktop && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new FrontTracker());
        }
    }

    public void setOnHideRequestListener(OnHideRequestListener listener) {
        onHideRequestListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // showing is set even when attach declines, so the tracker adds the window once an
        // activity resumes.
        showing = true;
        attach();
    }

    public void hide() {
        showing = false;
        detach();
    }

    private void attach() {
        // The attached check keeps the view from being added twice; the second part refuses to
        // attach while the app is behind, unless desktop display was chosen.
        if (!attached && (showOnDesktop || appInFront)) {
            windowManager.addView(layout, params);
            attached = true;
            wake();
        }
    }

    private void detach() {
        if (attached) {
            layout.removeCallbacks(fadeRunnable);
            windowManager.removeView(layout);
            attached = false;
        }
    }

    private void wake() {
        // Only one fade is ever pending: the old one is cancelled before full opacity is restored
        // and a new one is posted.
        layout.removeCallbacks(fadeRunnable);
        layout.setAlpha(1f);
        if (autoHide) {
            layout.postDelayed(fadeRunnable, AUTO_HIDE_DELAY);
        }
    }

    private void release(float rawX, float rawY) {
        int w = layout.getWidth();
        int h = layout.getHeight();
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight(context);
        // The finger's raw position, not the window's, decides the edge: it counts when it lies
        // within half the view's size of any side. With w 120 on a 1080-wide screen, rawX 50 (50
        // <= 60) or rawX 1030 (1090 >= 1080) is at an edge.
        boolean atEdge = rawX <= w / 2 || rawX + w / 2 >= screenWidth
                || rawY <= h / 2 || rawY + h / 2 >= screenHeight;
        if (snapToEdge) {
            // The window's centre picks the side. With w 120 on 1080, params.x 300 gives a centre
            // of 360 < 540, so x becomes 0; params.x 600 gives 660, so x becomes 960. Only x
            // changes.
            params.x = params.x + w / 2 < screenWidth / 2 ? 0 : screenWidth - w;
            windowManager.updateViewLayout(layout, params);
        }
        // The hide request comes after any snap but is judged from the release point before
        // snapping.
        if (atEdge && onHideRequestListener != null) {
            onHideRequestListener.onHideRequest();
        }
    }

    /**
     * Holds the floating view. A touch that moves farther than the touch slop becomes a drag and is
     * taken from the view; a shorter one reaches the view as a click.
     */
    private class FloatLayout extends FrameLayout {
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        FloatLayout(Context context, View child) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            addView(child);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returns false until a drag starts, so the child sees the down and small moves; once
            // true, the child's gesture is cancelled and the rest goes to onTouchEvent.
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return true;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Screen coordinates are used because the window moves under the finger;
                    // coordinates inside the view would shift with every update.
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    wake();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    // Example: with a slop of 24, a move of dx 15, dy 20 is 25 away and starts a
                    // drag; a non-draggable window never drags.
                    if (!dragging && draggable && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // The window follows the total offset from the down point: started at
                        // (100, 200) with the finger 30 right and 10 up, it moves to (130, 190).
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(this, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        // Only a drag ends in release; a tap leaves the window where it was and
                        // never asks to hide it.
                        release(ev.getRawX(), ev.getRawY());
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }
    }

    /**
     * Follows whether one of the app's activities is in front.
     */
    private class FrontTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            frontActivity = activity;
            appInFront = true;
            if (showing) {
                attach();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Another activity resumed since this one paused means the app is still in front.
            if (frontActivity == null || frontActivity == activity) {
                frontActivity = null;
                appInFront = false;
                detach();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static class Builder {
        private final Context context;
        private final View view;
        private boolean showOnDesktop;
        private boolean autoHide;
        private boolean draggable = true;
        private boolean snapToEdge;
        private int x;
        private int y;

        public Builder(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        public Builder setShowOnDesktop(boolean showOnDesktop) {
            this.showOnDesktop = showOnDesktop;
            return this;
        }

        public Builder setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setSnapToEdge(boolean snapToEdge) {
            this.snapToEdge = snapToEdge;
            return this;
        }

        /**
         * Initial position in pixels from the top-left corner.
         */
        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public FloatWindow build() {
            return new FloatWindow(this);
        }
    }
}
