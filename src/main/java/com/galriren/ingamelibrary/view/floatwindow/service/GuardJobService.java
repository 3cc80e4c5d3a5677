/*
 * Keeps the floating-window service running by scheduling a periodic job. Each run checks whether
 * FloatWindowService appears among the running services and starts it if it does not. onCreate
 * builds the job with ID 1 and hands it to JobScheduler, and each run of onStartJob does the check
 * through isServiceRunning.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.a.a.Logger;

import java.util.List;

public class GuardJobService extends JobService {

    public JobInfo buildJobInfo() {
        // The job ID 1 targets this same class, so scheduling again replaces any pending job with
        // that ID instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(1,new ComponentName(this, GuardJobService.class));
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setPeriodic(1*1,1*1);//设置执行周期
        } else {
            builder.setPeriodic(1*1);
        }
        return builder.build();
    }

    public void scheduleJob(JobInfo t) {
        Logger.log("jobService Scheduling job");
        JobScheduler tm = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Logger.log("jobService tm:"+tm);
        if (tm != null) {
            tm.schedule(t);
        }
    }

    /** 判断服务是否正在运行 */
    public boolean isServiceRunning(Context context, String serviceName){
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = null;
        if (myAM != null) {
            // At most 100 running services are returned, so the target is found only if it is
            // among them.
            myList = myAM.getRunningServices(100);
        }
        // An empty list gives false at once; a null list, when no ActivityManager was obtained,
        // skips the loop and also gives false.
        if (myList!=null && myList.size() <= 0) {
            return false;
        }
        for (int i = 0; myList!=null && i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            // Compares fully qualified class names, so serviceName must include the package.
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("jobService--onCreate");
        scheduleJob(buildJobInfo());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log( "jobService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log( "jobService onStartJob");
        // 判断服务是否挂掉,如果挂了 就启动服务
        boolean isWork = isServiceRunning(this, "com.galriren.ingamelibrary.view.floatwindow.service.FloatWindowService");
        Logger.log("jobService isServiceWork:"+isWork);
        if (!isWork) {
            Intent intent2 = new Intent(GuardJobService.this, FloatWindowService.class);
            startService(intent2);
        }
        // Returning true marks the work as still running, so the job stays active until
        // jobFinished or onStopJob ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log("jobService onStopJob");
        // Returning false asks the scheduler not to reschedule this interrupted run.
        return false;
    }

}
