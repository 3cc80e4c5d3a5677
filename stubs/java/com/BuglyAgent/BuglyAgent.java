/*
 * Stand-in for Bugly's Cocos2d-x agent plugin (not served): initSDK hands on to the served Bugly
 * crash reporter.
 */
package com.BuglyAgent;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyAgent {

    public static void initSDK(Activity activity, String appId) {
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, false);
    }
}
