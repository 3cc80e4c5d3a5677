/*
 * Small replacement for the EasyFloat library (not served), its 1.3-style calls: a float view laid
 * over the current activity (a child of its window's decor view), dragged by touch, shown and
 * hidden, and dismissed when its activity is destroyed.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {

    private static final String TAG = "EasyFloat";

    private static Application registered;
    private static boolean debug;
    private static Activity currentActivity;
    /** The float on show (the code keeps one at a time). */
    private static FloatLayout current;

    public static void init(Application application, boolean isDebug) {
        debug = isDebug;
        if (registered == application) {
            return;
        }
        // A new Application means a new process state (one per process on a device; one per test
        // under Robolectric): what was shown before belongs to the old one.
        registered = application;
        currentActivity = null;
        current = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (current != null && current.activity == activity) {
                    FloatLayout gone = current;
                    current = null;
                    ((ViewGroup) gone.getParent()).removeView(gone);
                    if (gone.callbacks != null) {
                        gone.callbacks.dismiss();
                    }
                }
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Shows the float again after hide(). */
    public static void show() {
        FloatLayout f = current;
        if (f != null) {
            f.setVisibility(View.VISIBLE);
            if (f.callbacks != null) {
                f.callbacks.show(f.content);
            }
        }
    }

    public static void hide() {
        FloatLayout f = current;
        if (f != null) {
            f.setVisibility(View.GONE);
            if (f.callbacks != null) {
                f.callbacks.hide(f.content);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private DefaultAnimator animator;
        private int x;
        private int y;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setAnimator(DefaultAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            Activity activity = context instanceof Activity ? (Activity) context : currentActivity;
            if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
                fail("no current activity to show the float on");
                return;
            }
            if (current != null) {
                fail("a float is already showing");
                return;
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FloatLayout layout = new FloatLayout(activity, callbacks);
            View content = LayoutInflater.from(activity).inflate(layoutId, layout, false);
            layout.content = content;
            layout.addView(content);
            layout.setX(x);
            layout.setY(y);
            decor.addView(layout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            current = layout;
            if (invokeView != null) {
                invokeView.invoke(content);
            }
            if (animator != null) {
                animator.enterAnim(layout).start();
            }
            // Both patterns are only logged, so the float always goes over the activity and stays
            // where it is dropped; the library's other patterns, such as app-wide floats or
            // snapping to a side, don't exist here.
            if (debug) {
                Log.d(TAG, "float shown at " + x + "," + y + " pattern " + showPattern + "/" + sidePattern);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, content);
            }
        }

        private void fail(String msg) {
            Log.w(TAG, msg);
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }
    }

    /** Holds the float's layout; reports every touch, and drags it once a move passes the touch slop. */
    static class FloatLayout extends FrameLayout {
        final Activity activity;
        final OnFloatCallbacks callbacks;
        View content;
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private float startX;
        private float startY;
        private boolean dragging;

        FloatLayout(Activity activity, OnFloatCallbacks callbacks) {
            super(activity);
            this.activity = activity;
            this.callbacks = callbacks;
            this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (callbacks != null) {
                callbacks.touchEvent(content, ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            track(ev);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return true;
        }

        private void track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    startX = getX();
                    startY = getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downRawX;
                    float dy = ev.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        View parent = (View) getParent();
                        float maxX = Math.max(0, parent.getWidth() - getWidth());
                        float maxY = Math.max(0, parent.getHeight() - getHeight());
                        setX(Math.min(Math.max(0, startX + dx), maxX));
                        setY(Math.min(Math.max(0, startY + dy), maxY));
                        if (callbacks != null) {
                            callbacks.drag(content, ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (callbacks != null) {
                            callbacks.dragEnd(content);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
