/*
 * Runs as a started service that puts a draggable floating button over the app once overlay
 * permission is granted, and otherwise asks for that permission through a dialog. Each start
 * command runs the permission check on the activity that MyActivityManager reports as current.
 * That check either builds and shows the button or builds (or reuses) the prompt dialog. The
 * button is kept in a static field, so it is created once and shared by later starts; tapping it
 * opens one of two personal-info activities, and a hide request opens a sheet that can hide it.
 * onCreate creates the permission helper that later calls need and registers a receiver that
 * onDestroy unregisters.
 */
package com.galriren.ingamelibrary.view.floatwindow.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.view.HideFloatReceiver2;
import com.galriren.ingamelibrary.view.HideFloatSheet;
import com.galriren.ingamelibrary.view.floating.window.FloatWindow;
import com.galriren.ingamelibrary.view.floating.window.OnHideRequestListener;
import com.galriren.ingamelibrary.view.floating.window.permission.PermissionHelper;
import com.galriren.ingamelibrary.view.floatwindow.util.MyActivityManager;

import java.text.DecimalFormat;

/**
 * 悬浮窗服务：检查悬浮窗权限并显示悬浮按钮
 */
public class FloatWindowService  extends Service {

    /**
     * Created in onCreate and used by checkOverlayPermission, which therefore relies on onCreate
     * having run before onStartCommand, as the service lifecycle ensures.
     */
    private PermissionHelper permissionHelper; // 权限帮助类

    /* 悬浮窗实例 */
    public static FloatWindow floatWindow;


    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service only works through start commands.
        return null;
    }

    /**
     * Reused while the current activity stays the same, and rebuilt when it changes.
     */
    private AlertDialog permissionDialog;  // 用来弹出提示开启权限的Dialog

    /**
     * 检查是否开启悬浮窗权限，有则显示悬浮窗，没有的话弹窗提醒
     */
    private void checkOverlayPermission() {
        // Without a current activity there is nothing to attach the dialog to, so the whole check
        // is skipped until the next start command.
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // 检查是否有悬浮窗权限
        if (permissionHelper.hasPermission(currentActivity)) {
            // 创建悬浮按钮
            createFloatWindow();
        } else {
            Logger.log("dialog "+permissionDialog);
            // The dialog is built on the first call without permission and rebuilt whenever the
            // current activity has changed since.
            if (permissionDialog == null || permissionDialog.getOwnerActivity() != currentActivity) {
                Logger.log("dialog 为空");
                AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity);

                
                // The title, message and button labels come from LanguageUtil keys, so they follow
                // whatever language it resolves.
                dialog.setTitle(LanguageUtil.getValue("authorization")).setMessage(LanguageUtil.getValue("tips3"))
                        .setPositiveButton(LanguageUtil.getValue("sure"), new DialogInterface.OnClickListener() {
                            // The current activity is looked up again at click time instead of
                            // reusing currentActivity, so the request goes to whichever activity
                            // is in front when the button is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 申请悬浮窗权限
                                permissionHelper.requestPermission(MyActivityManager.getInstance().getCurrentActivity());
                            }
                        })
                        .setNegativeButton(LanguageUtil.getValue("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                permissionDialog = dialog.create();
                // Recording the owner is what lets the check above tell whether the cached dialog
                // belongs to the activity now in front.
                permissionDialog.setOwnerActivity(currentActivity);
            }
            Logger.log("dialog.isShowing() "+permissionDialog.isShowing());
            // 只有未显示的时候才弹
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * Returns the default display's height in pixels from getSize, used to place the button
     * vertically.
     */
    public int getScreenHeight(Context con) {
        Point outSize = new Point();
        WindowManager windowManager=(WindowManager)con.getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(outSize);

        return outSize.y;
    }

    /**
     * Builds the button only on the first call and then shows it if it is not showing; later calls
     * just reshow the static instance, so its layout, listeners and start position are fixed at
     * first creation.
     */
    public void createFloatWindow() {
        if (floatWindow == null) {  // 悬浮窗只创建一次
            LinearLayout floatLinLayout = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.float_view, null);
            floatLinLayout.findViewById(IdRes.fm_float_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log("点击了floatWindow-------------111");
                    Intent intent;
                    // A pageType of "1" selects PersonalInfoActivity and any other value selects
                    // JavaPersonalInfoActivity; equals is called on pageType, so it must be
                    // non-null here.
                    if(GameConfig.pageType.equals("1")){
                        intent = new Intent(FloatWindowService.this, PersonalInfoActivity.class);
                        // The intent is started from the current activity rather than from the
                        // service context and carries no extra flags.
                        MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
                    }else {
                        intent = new Intent(FloatWindowService.this, JavaPersonalInfoActivity.class);
                        MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
                    }



                }
            });
            FloatWindow.Builder displayBuilder = new FloatWindow.Builder(this, floatLinLayout);

            // The start position is x = 100 and y = 70% of screen height, rounded by the "0"
            // pattern: for a 2000 px screen, 2000 * 0.7 = 1400.0 formats to "1400" and parses back
            // to 1400, and for 1999 px, 1399.3 becomes 1399.
            int height=getScreenHeight(this);
            DecimalFormat df=new DecimalFormat("0");
            double val=height*0.7;
            // The button is not shown on the desktop, does not auto-hide, can be dragged and snaps
            // to a screen edge.
            displayBuilder.setShowOnDesktop(false).setAutoHide(false).setDraggable(true).setSnapToEdge(true).setPosition(100,Integer.parseInt(df.format(val)));
            
            floatWindow = displayBuilder.build();

            ((FloatWindow)floatWindow)
                    .setOnHideRequestListener(new OnHideRequestListener() {
                        @Override
                        public void onHideRequest() {
                            // A hide request does not hide at once; it first opens a sheet whose
                            // texts come from LanguageUtil.
                            HideFloatSheet.setText(LanguageUtil.getValue("Hidden floating window"), LanguageUtil.getValue("hide"), LanguageUtil.getValue("cancel"));

                            HideFloatSheet.showHideSheet(MyActivityManager.getInstance().getCurrentActivity(), new HideFloatSheet.OnActionSheetSelected() {
                                @Override
                                public void onClick(int whichButton) {
                                    // Only whichButton 100 sets Whethertohide to "1" and hides the
                                    // button; any other value leaves it showing.
                                    if(whichButton==100){
                                        SdkConfig.Whethertohide="1";
                                        if (floatWindow!=null){
                                            floatWindow.hide();
                                        }
                                    }
                                }
                            },null);
                        }
                    });
        }

        // Reached on every call, so a hidden button is shown again the next time the service gets
        // a start command while permission is granted.
        if (!floatWindow.isShowing()) {  // 没打开再打开
            floatWindow.show();
        }

    }




    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log( "FloatWindowService onCreate");
        // Created and registered here and unregistered in onDestroy, so each service instance
        // registers one receiver for its lifetime.
        hideFloatReceiver = new HideFloatReceiver2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galriren.ingamelibrary.hideFloatReceiver");// 用于隐藏悬浮按钮
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach it; older levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(hideFloatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(hideFloatReceiver,intentFilter);



        permissionHelper = new PermissionHelper();
    }
    //定义广播接收器

    private HideFloatReceiver2 hideFloatReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log( "FloatWindowService onDestroy");
        // Only the receiver is released here; the static floatWindow is left as it is.
        unregisterReceiver(hideFloatReceiver);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log( "FloatWindowService onStartCommand");

        checkOverlayPermission();
        // After such a restart the system may deliver a null intent, which this method never
        // reads.
        return START_STICKY;  // 服务被系统杀死后自动重启
    }

}
