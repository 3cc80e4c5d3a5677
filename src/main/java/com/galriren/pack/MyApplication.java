/*
 * Registers process-wide activity lifecycle callbacks that keep MyActivityManager up to date so
 * the floating-window code can find the foreground activity. Created activities are added to its
 * list, destroyed ones are removed, and each resumed activity becomes the current one. A static
 * count of started minus stopped activities reaches zero when the app is fully in the background.
 */
package com.galriren.pack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

public class MyApplication extends Application {

  /**
   * Moving from activity A to activity B starts B before stopping A, so the count goes from 1 to 2
   * and back to 1 without passing through zero.
   */
  private static int activityCount = 0;

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.e("IngameApplication", "onActivitySaveInstanceState  activity:" + activity);
      }

      @Override
      public void onActivityStopped(Activity mActivity) {
        activityCount--;
        Log.e("IngameApplication",
            "onActivityStopped  activity" + mActivity + ",mActivityCount:" + activityCount);
        // 程序切换到后台
        if (activityCount == 0) {
        }

      }

      @Override
      public void onActivityStarted(Activity mActivity) {
        activityCount++;
        Log.e("IngameApplication",
            "onActivityStarted  activity;" + mActivity + ",mActivityCount:" + activityCount);

      }

      @Override
      public void onActivityResumed(Activity mActivity) {
        Log.e("IngameApplication", "onActivityResumed  activity:" + mActivity);
        // Setting it on resume rather than on start makes the current activity the one that is
        // receiving input.
        MyActivityManager.getInstance().setCurrentActivity(mActivity);

      }

      @Override
      public void onActivityPaused(Activity mActivity) {
        Log.e("IngameApplication", "onActivityPaused  activity:" + mActivity);

      }

      @Override
      public void onActivityDestroyed(Activity mActivity) {
        Log.e("IngameApplication", "onActivityDestroyed  activity:" + mActivity);
        MyActivityManager.getInstance().remove(mActivity);
      }

      @Override
      public void onActivityCreated(Activity mActivity, Bundle bundle) {
        Log.e("IngameApplication", "onActivityCreated  activity:" + mActivity);
        MyActivityManager.getInstance().add(mActivity);
      }
    });
  }
}
