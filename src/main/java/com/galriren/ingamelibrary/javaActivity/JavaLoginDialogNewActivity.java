/*
 * Shows a dialog-styled login screen whose buttons come from the server, and runs the visitor,
 * Twitter, Google and account-deletion flows from those buttons. Start-up is a chain of steps.
 * onCreate builds the views, initCancelData fetches the stored user's deletion state, and message
 * 102 then triggers requestLoginButtons. parseLoginButtons posts 100, and notifyCallback fills the
 * list and the signed-in header. Every login path ends in handleLoginResponse, which saves the
 * user to preferences and reports through the listeners taken from IngameSdkManager. Network
 * callbacks hand UI work back through messageHandler codes, and deletion state is shared through
 * static GameConfig fields that later replies overwrite.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginNewAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.listener.OnLogoffListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.DialogAgreementUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the close button and the two agreement links wired at the
 * end of initViews.
 */
public class JavaLoginDialogNewActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    /**
     * Receives loginBtnBeans through setData only when message 100 arrives; its item-click
     * listener is the only way into the login and deletion flows.
     */
    private LoginNewAdapter loginBtnAdapter;
    /**
     * Refilled by parseLoginButtons, with AccountInfo fields reused: phone holds the button type,
     * email the title, accountId the icon address and avatar the jumpurl value.
     */
    private List<AccountInfo> loginBtnBeans = new ArrayList<>();
    /**
     * Kept as fields so each anonymous click handler can dismiss the dialog it belongs to; every
     * show method builds its dialog anew.
     */
    private CustomDialog cancelLogoffDialog, logoffSecondConfirmDialog, logoffSuccessDialog, logoffDialog;

    /*协议勾选状态 1 勾选 2 未勾选*/
    private String agreementState = "1"; // 默认选中
    //用户名
    private String userIdentity = "", userName = "", userId,token="";
    /**
     * Reread from AGREEMENT_KEY on every tap; any value other than "0", including the "-1"
     * default, opens the agreement dialog instead of logging in.
     */
    private String agreementValue;

    /**
     * Header lines that are visible only when a user id is stored: the title of the button
     * matching userIdentity, and the stored user name.
     */
    private TextView identityText, idText;

    private SwipeRecyclerView recyclerView;

    //退出账号按钮
    private View logoutView;

    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnLogoffListener logoffListener;

    /**
     * Created lazily in onResume; startTwitterLogin and the request-code 140 result both do
     * nothing while it is null.
     */
    private TwitterLoginUtils twitterLoginUtils;

    /**
     * Set just before the visitor, Twitter or Google flow starts, and read by handleLoginResponse
     * to label the registration event; the type "10" path leaves it unchanged.
     */
    private  String loginType;

    /**
     * 取消注销弹窗
     */
    private void showCancelLogoffDialog() {
        // Offers to undo a pending deletion; confirming calls cancelLogoff and then dismisses.
        // Width is a share of screen width, 0.52 when layoutType is "2" and 0.86 otherwise, so a
        // 1080 px screen gives 561 or 928 px after the int cast truncates.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        if ("2".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.52);
            Logger.debug("横屏 width：" + width);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.86);
            Logger.debug("竖屏 width：" + width);
        }
        // heightpx(-2) passes the Android WRAP_CONTENT value, so the height follows the layout;
        // cancelTouchout(true) lets an outside tap close the dialog.
        cancelLogoffDialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width).heightpx(-2)
                .cancelTouchout(true)
                .view(R.layout.layout_cancel_logoff)
                .addViewOnclick(R.id.layout_cancel_logoff_close_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了取消注销关闭");
                        cancelLogoffDialog.dismiss();
                    }
                }).addViewOnclick(R.id.layout_cancel_logoff_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了取消注销确认");
                        cancelLogoff();
                        cancelLogoffDialog.dismiss();
                    }
                }).build();
        cancelLogoffDialog.show();

        TextView titleTv = cancelLogoffDialog.findViewById(R.id.layout_cancel_logoff_title_tv),
                idTv = cancelLogoffDialog.findViewById(R.id.layout_cancel_logoff_id_tv),
                contentTv = cancelLogoffDialog.findViewById(R.id.layout_cancel_logoff_content_tv),
                sureTv = cancelLogoffDialog.findViewById(R.id.layout_cancel_logoff_sure_tv);

        titleTv.setText(LanguageUtil.getValue("tips73-1"));
        // userName here is the value requestLoginButtons loaded from USER_NAME_KEY.
        idTv.setText(LanguageUtil.getValue("tips82-1") + ":" + userName);
        String value = LanguageUtil.getValue("tips83-1");
        // replaceXXStr is called with the markers "D", "H" and "M" to insert cancelDay, cancelHour
        // and cancelMin, which the last time-remaining or login reply stored in GameConfig.
        value = StringUtils.replaceXXStr("D", value, GameConfig.cancelDay);
        value = StringUtils.replaceXXStr("H", value, GameConfig.cancelHour);
        value = StringUtils.replaceXXStr("M", value, GameConfig.cancelMin);
        contentTv.setText(value);
        sureTv.setText(LanguageUtil.getValue("tips84-1"));


    }

    /**
     * 弹窗提示值 注销弹窗
     */
    private void showLogoffDialog() {
        // First step of deletion: confirm opens the second-confirmation dialog, then this one
        // closes. The sizing rule is the same as in showCancelLogoffDialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        if ("2".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.52);
            Logger.debug("横屏 width：" + width);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.86);
            Logger.debug("竖屏 width：" + width);
        }
        logoffDialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width).heightpx(-2)
                .cancelTouchout(true)
                .view(R.layout.layout_logoff)
                .addViewOnclick(R.id.layout_logoff_close_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了关闭");
                        logoffDialog.dismiss();
                    }
                }).addViewOnclick(R.id.layout_logoff_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了确认注销");
                        showLogoffSecondConfirmDialog();
                        logoffDialog.dismiss();
                    }
                }).build();
        logoffDialog.show();

        TextView titleTv = logoffDialog.findViewById(R.id.layout_logoff_title_tv),
                contentTv = logoffDialog.findViewById(R.id.layout_logoff_content_tv),
                tipTv = logoffDialog.findViewById(R.id.layout_logoff_tip_tv),
                sureTv = logoffDialog.findViewById(R.id.layout_logoff_sure_tv);

        String key;
        // A cancellationDuration of "0" selects the "-0" texts and any other value the "-1" texts,
        // so each message has two variants in the language table.
        if (GameConfig.cancellationDuration.equals("0")) {
            titleTv.setText(LanguageUtil.getValue("tips73-0"));
            contentTv.setText(LanguageUtil.getValue("tips74-0"));
            tipTv.setText(LanguageUtil.getValue("tips75-0"));
            key = "tips76-0";
        } else {
            titleTv.setText(LanguageUtil.getValue("tips73-1"));
            contentTv.setText(LanguageUtil.getValue("tips74-1"));
            tipTv.setText(LanguageUtil.getValue("tips75-1"));
            key = "tips76-1";
        }
        sureTv.setText(LanguageUtil.getValue(key));
    }

    /**
     * 弹窗提示值 注销弹窗 二次确认弹窗
     */
    private void showLogoffSecondConfirmDialog() {
        // Last confirmation before the deletion request: close and cancel only dismiss, and only
        // the sure button calls logoffUser.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        if ("2".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.52);
            Logger.debug("横屏 width：" + width);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.86);
            Logger.debug("竖屏 width：" + width);
        }
        logoffSecondConfirmDialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width).heightpx(-2)
                .cancelTouchout(true)
                .view(R.layout.layout_logoff_second_confirm)
                .addViewOnclick(R.id.layout_logoff_sc_close_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了关闭");
                        logoffSecondConfirmDialog.dismiss();
                    }
                }).addViewOnclick(R.id.layout_logoff_sc_cancel_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了取消");
                        logoffSecondConfirmDialog.dismiss();
                    }
                }).addViewOnclick(R.id.layout_logoff_sc_sure_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了确认注销");
                        logoffUser();
                        logoffSecondConfirmDialog.dismiss();
                    }
                }).build();
        logoffSecondConfirmDialog.show();

        TextView titleTv = logoffSecondConfirmDialog.findViewById(R.id.layout_logoff_sc_title_tv),
                contentTv = logoffSecondConfirmDialog.findViewById(R.id.layout_logoff_sc_content_tv),
                cancelTv = logoffSecondConfirmDialog.findViewById(R.id.layout_logoff_sc_cancel_btn),
                sureTv = logoffSecondConfirmDialog.findViewById(R.id.layout_logoff_sc_sure_btn);

        String key;
        if (GameConfig.cancellationDuration.equals("0")) {
            titleTv.setText(LanguageUtil.getValue("tips73-0"));
            contentTv.setText(LanguageUtil.getValue("tips77-0"));
            cancelTv.setText(LanguageUtil.getValue("tips78-0"));
            key = "tips79-0";
        } else {
            titleTv.setText(LanguageUtil.getValue("tips73-1"));
            String value = LanguageUtil.getValue("tips77-1");
            Logger.debug("value:" + value + ",UConstant.cancellationDuration:" + GameConfig.cancellationDuration);
            // For a non-zero duration, replaceNStr inserts the cancellationDuration value into the
            // tips77-1 text.
            value = StringUtils.replaceNStr(value, GameConfig.cancellationDuration);
            Logger.debug("value:" + value);
            contentTv.setText(value);
            cancelTv.setText(LanguageUtil.getValue("tips78-1"));
            key = "tips79-1";
        }
        sureTv.setText(LanguageUtil.getValue(key));

    }

    /**
     * 注销成功弹窗
     */
    private void showLogoffSuccessDialog() {
        // Shown after the server accepts a deletion. Outside taps are disabled (cancelTouchout
        // false), so the user must press close or sure, and both run the same clean-up before the
        // screen closes.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        int width;
        if ("2".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.52);
            Logger.debug("横屏 width：" + width);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.86);
            Logger.debug("竖屏 width：" + width);
        }
        logoffSuccessDialog = builder.style(R.style.Theme_AppCompat_Dialog).widthpx(width).heightpx(-2)
                .cancelTouchout(false)
                .view(R.layout.layout_logoff_success)
                .addViewOnclick(R.id.layout_logoff_success_close_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了注销成功关闭 UConstant.cancellationDuration:" + GameConfig.cancellationDuration);

                        // With a non-zero duration only the TOKEN entry is cleared, which keeps
                        // USER_ID_KEY for initCancelData and cancelLogoff to read; with "0" all
                        // user data is cleared at once.
                        if (!GameConfig.cancellationDuration.equals("0")) {
                            Logger.debug("有设定的返回时间 清token");
                            ClearCacheUtil.clearSpecificCache(JavaLoginDialogNewActivity.this, "TOKEN");
                        } else {
                            Logger.debug("没有设定的返回时间 立即清除");
                            ClearCacheUtil.clearUserCache(JavaLoginDialogNewActivity.this);
                        }

                        // The game is told of the deletion only after the cache is cleared, and
                        // the screen finishes right after.
                        if (logoffListener != null)
                            logoffListener.onLogoff();

                        logoffSuccessDialog.dismiss();
                        finish();
                    }
                }).addViewOnclick(R.id.layout_logoff_success_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("点击了注销成功确认 UConstant.cancellationDuration:" + GameConfig.cancellationDuration);

                        // Same steps as the close handler; keep the two in step when changing
                        // either.
                        if (!GameConfig.cancellationDuration.equals("0")) {
                            Logger.debug("有设定的返回时间 清token");
                            ClearCacheUtil.clearSpecificCache(JavaLoginDialogNewActivity.this, "TOKEN");
                        } else {
                            Logger.debug("没有设定的返回时间 立即清除");
                            ClearCacheUtil.clearUserCache(JavaLoginDialogNewActivity.this);
                        }

                        if (logoffListener != null)
                            logoffListener.onLogoff();


                        logoffSuccessDialog.dismiss();
                        finish();
                    }
                }).build();
        logoffSuccessDialog.show();

        TextView titleTv = logoffSuccessDialog.findViewById(R.id.layout_logoff_success_title_tv),
                contentTv = logoffSuccessDialog.findViewById(R.id.layout_logoff_success_content_tv),
                sureTv = logoffSuccessDialog.findViewById(R.id.layout_logoff_success_sure_tv);

        String key;
        if (GameConfig.cancellationDuration.equals("0")) {
            titleTv.setText(LanguageUtil.getValue("tips73-0"));
            contentTv.setText(LanguageUtil.getValue("tips80-0"));
            key = "tips81-0";
        } else {
            titleTv.setText(LanguageUtil.getValue("tips73-1"));
            contentTv.setText(LanguageUtil.getValue("tips80-1"));
            key = "tips81-1";
        }
        sureTv.setText(LanguageUtil.getValue(key));
    }

    private void startTwitterLogin() {
        // Registers the success and failure callbacks on twitterLoginUtils. onActivityResult
        // forwards request code 140 to the same helper.
        Logger.debug("twitter登录 -- step1");
        if (twitterLoginUtils != null) {
            twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Logger.debug("twitter登录 -- step2");
                    String userName = "";
                    long userId = 0;
                    //返回的创建好的用户
                    TwitterSession twitterSession = result.data;
                    userName = twitterSession.getUserName();
                    userId = twitterSession.getUserId();

                    Logger.debug("twitter登录 -- userName:" + userName + ",userId:" + userId);

                    // The numeric Twitter user id becomes the openid, so 12345 is sent as "12345";
                    // email, icon and gender are empty, and bindtype is "1".
                    openIdLogin("twitter", String.valueOf(userId), userName, "", "", "", "1");

                }

                @Override
                public void failure(TwitterException e) {
                    Logger.debug("twitter登录 -- failure step5");
                    // Message 7 shows the authorization-failed toast through notifyCallback.
                    messageHandler.sendEmptyMessage(7);
                }
            });
        }

    }

    private void visitorLogin() {
        // Logs in with only the device id. The spinner is hidden on either outcome, and any reply
        // goes to handleLoginResponse.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("deviceId", deviceId);
        // The signature covers the map as it stands at this call, and checkParamToken is added
        // afterwards, so any new parameter must be put in before sign to be covered.
        String checkToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkToken);

        OkHttpUtils.post().url("https://www.acmeplay.example/api/login/visitorLogin").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure only the spinner is hidden; no listener is told and
                        // no toast appears.
                        Logger.error("VISITOR_LOGIN e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.debug("VISITOR_LOGIN response :" + response);
                        hideFullscreenProgress(progressBar);
                        // 处理响应数据
                        handleLoginResponse(response);
                    }
                });

    }

    /**
     * 登录到用户服务器
     */
    private void openIdLogin(final String target, String userId, String userName, String email, String headIcon, String sex, String bindStatus) {
        // Sends a third-party identity from the Twitter or Google flow to the user server. The
        // userId argument fills both uid and token.
        showFullscreenProgress(progressBar);

        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", userId);
        params.put("token", userId);
        params.put("nickname", userName);
        params.put("email", email);
        params.put("icon", headIcon);
        params.put("gender", sex);
        params.put("bindtype", bindStatus);
        params.put("deviceId", deviceId);
        String checkToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkToken);
        Logger.debug("target:" + target + ",token:" + userId + ",nickname:" + userName + ",email:" + email + ",icon:"
                + headIcon + ",gender:" + sex + ",bindtype:" + bindStatus);
        OkHttpUtils.post().url("https://www.acmeplay.example/api/login/openidLogin").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("OPEN_ID_LOGIN e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("OPEN_ID_LOGIN response :" + response);

                        hideFullscreenProgress(progressBar);

                        // OPEN_ID_LOGIN_TYPE is written for Twitter on any reply, before
                        // handleLoginResponse checks the code.
                        if(target.equals("twitter")){
                            Logger.debug("twitter登录成功 存用户信息");
                            UPreferences.putString(JavaLoginDialogNewActivity.this,"OPEN_ID_LOGIN_TYPE","twitter");
                        }

                        // 处理响应数据
                        handleLoginResponse(response);
                    }
                });
    }

    /**
     * 增加退出按钮
     */
    private void addLogoutButton() {
        // Builds the log-out footer at full width and wrap height (-1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT), with a 5 dp top margin for layoutType "2" and 15 dp otherwise.
        Logger.debug("添加退出登录");
        //初始化退出按钮
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);

        layoutParams.topMargin = DensityUtil.dip2px(this, 15);
        if ("2".equals(GameConfig.layoutType)) {//横竖屏ui
            layoutParams.topMargin = DensityUtil.dip2px(this, 5);
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(this, 15);
        }

        logoutView = LayoutInflater.from(this).inflate(R.layout.layout_logout_btn, null);
        logoutView.setLayoutParams(layoutParams);
        RelativeLayout rootRl = logoutView.findViewById(R.id.layout_logout_root_rl);
        TextView textView = logoutView.findViewById(R.id.layout_logout_tv);
        textView.setText(LanguageUtil.getValue("tips59"));

        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("点击了退出账号");
                // Log-out clears the stored user, then initCancelData restarts the start-up chain.
                // Message 100 then finds no user id, hides the header and removes this footer.
                ClearCacheUtil.clearUserCache(JavaLoginDialogNewActivity.this);
                initCancelData();

                if (logoutListener != null)
                    logoutListener.onLogout();
            }
        });

        // The footer is added below the buttons through SwipeRecyclerView's footer support.
        recyclerView.addFooterView(logoutView);
    }

    private void cancelLogoff() {
        // Asks the server to stop a pending deletion for the stored user id; the server msg is
        // toasted on every reply that parses.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("cancelLogoff 取消注销账号 userId：" + userId);

        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        String checkToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkToken);

        OkHttpUtils.post().url("https://www.acmeplay.example/api/sdk/cancelCancellationUser").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("CANCEL_CANCEL_LATION_USER e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("CANCEL_CANCEL_LATION_USER response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty reply stops here, with no toast or callback.
                        if (!StringUtils.isNotEmpty(response))
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            ToastUtil.showToast(JavaLoginDialogNewActivity.this, msg);
                            // Only code "200" counts: the returned token replaces TOKEN, the login
                            // listener gets it as a success, and the screen closes. Other codes
                            // leave the screen open.
                            if ("200".equals(code)) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String token = StringUtils.tryGetString(data, "token", "");

                                UPreferences.putString(JavaLoginDialogNewActivity.this, "TOKEN", token);
                                if (loginListener != null)
                                    loginListener.onSuccess(msg, token);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 解析登录响应数据
     */
    private void handleLoginResponse(String jsonStr) {

        // Shared end of the visitor and open-id logins. Any code but "200" posts message 4 with
        // the server text and calls onFail. A missing data or cancellationInfo object throws
        // JSONException, which is only printed, so neither listener method runs.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (!code.equals("200")) {//失败
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                messageHandler.sendMessage(message);

                if (loginListener != null)
                    loginListener.onFail(code, msg);

                return;
            }

            JSONObject data = jsonObject.getJSONObject("data");
            String userId = StringUtils.tryGetString(data, "userId", "");
            String username = StringUtils.tryGetString(data, "username", "");
            String nickname = StringUtils.tryGetString(data, "nickname", "");
            String coin = StringUtils.tryGetString(data, "coin", "");
            String headIcon = StringUtils.tryGetString(data, "head_icon", "");
            String token = StringUtils.tryGetString(data, "token", "");
            String isNew = StringUtils.tryGetString(data, "isnew", "");
            String emailStatus = StringUtils.tryGetString(data, "emailStatus", "");
            String userIdentity = StringUtils.tryGetString(data, "userIdentity", "");

            // Deletion state from the login reply replaces what initCancelData stored, so later
            // dialogs use this account's values.
            JSONObject cancellationInfo = data.getJSONObject("cancellationInfo");
            GameConfig.cancellationStatus = StringUtils.tryGetString(cancellationInfo, "cancellationStatus", "");
            GameConfig.cancelDay = StringUtils.tryGetString(cancellationInfo, "day", "");
            GameConfig.cancelHour = StringUtils.tryGetString(cancellationInfo, "hour", "");
            GameConfig.cancelMin = StringUtils.tryGetString(cancellationInfo, "min", "");

            Logger.debug("cancellationStatus:" + GameConfig.cancellationStatus + ",cancelDay:" + GameConfig.cancelDay
                    + ",cancelHour:" + GameConfig.cancelHour + ",cancelMin:" + GameConfig.cancelMin);

            Logger.debug("isnew:" + isNew + ",loginType:" + loginType);

            // A registration event is recorded only for new users (isnew "1") with a non-empty
            // loginType, skipping "ingame" and the listed game ids. executionTime is Unix seconds
            // cast to int, so 1700000000123 ms becomes 1700000000.
            if (isNew.equals("1") && !StringUtils.isEmpty(loginType)) {//新用户打点
                if (!loginType.equals("ingame") && !GameConfig.gameId.equals("googleSLG7817020049") && !GameConfig.gameId.equals("huaweiSLG7817020049")
                        && !GameConfig.gameId.equals("googleSLG2241120048") && !GameConfig.gameId.equals("huaweiSLG2241120048")
                        && !GameConfig.gameId.equals("googleslg4962510218") && !GameConfig.gameId.equals("huaweislg4962510218")) {
                    JSONObject analysisJson = new JSONObject();
                    try {
                        analysisJson.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        analysisJson.put("completionStatus", "0");
                        // sourceType is copied from loginType for the four known values; any other
                        // type leaves it out of the event.
                        if (loginType.equals("huawei")) {
                            analysisJson.put("sourceType", "huawei");
                        } else if (loginType.equals("twitter")) {
                            analysisJson.put("sourceType", "twitter");
                        } else if (loginType.equals("google")) {
                            analysisJson.put("sourceType", "google");
                        } else if (loginType.equals("visitor")) {
                            analysisJson.put("sourceType", "visitor");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event is still recorded if building the JSON threw, carrying whatever
                    // fields were set by then.
                    IngameSdkManager.getInstance().recordUserBehavior("register", analysisJson.toString());
                }
            }

            // Identity fields are saved before the deletion check, so a user with a pending
            // deletion is still remembered even though no token is stored.
            UPreferences.putString(this, "USER_ID_KEY", userId);
            UPreferences.putString(this, "USER_NAME_KEY", username);
            UPreferences.putString(this, "EMAIL_STATUS_KEY", emailStatus);
            UPreferences.putString(this, "USER_IDENTITY_KEY", userIdentity);

            // Status "1" ends the login here with a toast and finish; neither TOKEN nor the
            // listener's onSuccess is touched.
            if (GameConfig.cancellationStatus.equals("1")) {//account deletion in process
                ToastUtil.showToast(JavaLoginDialogNewActivity.this, LanguageUtil.getValue("2309"));
                finish();
                return;
            }

            // 保存用户信息
            UPreferences.putString(this, "TOKEN", token);

            // Message 3 makes notifyCallback toast the server msg and finish the screen.
            Message message = Message.obtain();
            message.what = 3;
            message.obj = msg;
            messageHandler.sendMessage(message);

            if (loginListener != null)
                loginListener.onSuccess(msg, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCancelData() {
        // First step of start-up and of log-out. It queries how long a pending deletion has left
        // for the stored id, which is empty when nobody has signed in.
        userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("initCancelData userId:" + userId);

        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        String checkToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkToken);

        OkHttpUtils.post().url("https://www.acmeplay.example/api/Sdk/userTimeRemaining").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("USER_TIME_REMAINING e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                        // Failure still posts 102, so the buttons load even when the deletion
                        // query fails.
                        messageHandler.sendEmptyMessage(102);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("USER_TIME_REMAINING response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty body neither parses nor posts 102, so no button request follows
                        // in that case.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                parseTimeRemaining(response);
                            } catch (JSONException e) {
                                // A malformed body is routed to onError, so it posts 102 just like
                                // a network failure.
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void parseTimeRemaining(String response) throws JSONException {

        // Copies status, days, hours and minutes from data into GameConfig; only a "200" code goes
        // on to post 102.
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if ("200".equals(code)) {
            JSONObject data = jsonObject.getJSONObject("data");
            GameConfig.cancellationStatus = StringUtils.tryGetString(data, "cancellationStatus", "");
            GameConfig.cancelDay = StringUtils.tryGetString(data, "day", "");
            GameConfig.cancelHour = StringUtils.tryGetString(data, "hour", "");
            GameConfig.cancelMin = StringUtils.tryGetString(data, "min", "");

            Logger.debug("cancellationStatus:" + GameConfig.cancellationStatus + ",cancelDay:" + GameConfig.cancelDay
                    + ",cancelHour:" + GameConfig.cancelHour + ",cancelMin:" + GameConfig.cancelMin);

            // Status "2" wipes the stored user before the buttons are requested.
            // requestLoginButtons then reads empty values and the screen shows the signed-out
            // state.
            if (GameConfig.cancellationStatus.equals("2")) {//force logout
                //强制退出登录 请求登陆按钮
                ClearCacheUtil.clearUserCache(this);
            }

            messageHandler.sendEmptyMessage(102);
        }

    }


    /**
     * 获取登录按钮
     */
    private void requestLoginButtons() {
        // Reloads the stored user here, after any clearing by parseTimeRemaining, so that message
        // 100 sees current values.
        userId = UPreferences.getString(this, "USER_ID_KEY", "");
        token = UPreferences.getString(this, "TOKEN", "");
        userIdentity = UPreferences.getString(this, "USER_IDENTITY_KEY", "");
        userName = UPreferences.getString(this, "USER_NAME_KEY", "");

        Logger.debug("userName:" + userName + ",userIdentity:" + userIdentity);

        showFullscreenProgress(progressBar);
        Map<String, String> btnParams = CommonParams.getParams();
        btnParams.put("isNew", "1");
        String checkToken2 = ParamSignUtil.sign(btnParams);
        btnParams.put("checkParamToken", checkToken2);

        OkHttpUtils.post().url("https://www.acmeplay.example/api/sdk/getLoginBtn").params(btnParams).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("GET_LOGIN_BTN response :" + response);
                        // 隐藏进度条
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                parseLoginButtons(response);
                            } catch (JSONException e) {
                                // A malformed body calls onError, which only hides the spinner;
                                // message 100 is never posted, so the list stays as it was.
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("GET_LOGIN_BTN e :" + e.toString());
                        // 隐藏进度条
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);

        RelativeLayout rootRl = findViewById(R.id.j_ldn_root_rl);
        ImageView closeImg = findViewById(R.id.j_ldn_close_img);
        identityText = findViewById(R.id.j_ldn_identity_tv);
        idText = findViewById(R.id.j_ldn_id_tv);
        recyclerView = findViewById(R.id.j_ldn_recycler);
        CheckBox agreementCbox = findViewById(R.id.j_lap_cbox);
        TextView agreementText = findViewById(R.id.j_lap_agreement_tv),
                andText = findViewById(R.id.j_lap_and_tv),
                privacyText = findViewById(R.id.j_lap_privacy_policy_tv),
                endText = findViewById(R.id.j_lap_end_tv);

        float width, height;
        if ("2".equals(GameConfig.layoutType)) {
            width = 0.52f;
            height = 0.75f;
        } else {
            width = 0.86f;
            height = 0.76f;
        }
        // The root is sized as a share of the screen: 0.52 by 0.75 for layoutType "2", and 0.86 by
        // 0.76 otherwise.
        resizeView(rootRl, width, height);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loginBtnAdapter = new LoginNewAdapter(this);
        loginBtnAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Gate order for every tap: the agreement must be accepted in preferences, then
                // the checkbox must be checked if it is shown, then the already-signed-in check
                // runs, and finally the button type picks the flow.
                agreementValue = UPreferences.getString(JavaLoginDialogNewActivity.this, "AGREEMENT_KEY", "-1");

                Logger.debug("agreementStr:" + agreementValue);
                if (!agreementValue.equals("0")) {//未同意用户协议
                    DialogAgreementUtil.showAgreementDialog(JavaLoginDialogNewActivity.this, "1");
                    return;
                }

                if (agreementCbox.getVisibility() == View.VISIBLE) {//显示同意条款
                    if (agreementState.equals("2")) {
                        ToastUtil.showToast(JavaLoginDialogNewActivity.this, LanguageUtil.getValue("1007"));
                        return;
                    }
                }

                // Tapping the button of the type already signed in only shows a toast, for example
                // userIdentity "3" with a type "3" button. Type "10" is exempt, so its screen
                // always opens. The toast is the deletion notice when status is "1", and otherwise
                // tips 1009 with the button title inserted.
                if (!userIdentity.equals("10") && userIdentity.equals(loginBtnBeans.get(position).getPhone())) {
                    String str;
                    if (GameConfig.cancellationStatus.equals("1")) {//account deletion in process
                        str = LanguageUtil.getValue("2309");
                    } else {
                        str = LanguageUtil.getValue("1009");
                        str = StringUtils.replaceNStr(str, loginBtnBeans.get(position).getEmail());
                    }
                    ToastUtil.showToast(JavaLoginDialogNewActivity.this, str);


                    return;
                }

                // Button types: "5" visitor, "3" Twitter, "7" Google, "10" opens
                // JavaIngameLoginDialogActivity and closes this screen, and "11" starts account
                // deletion. Any other type does nothing.
                if (loginBtnBeans.get(position).getPhone().equals("5")) {
                    Logger.debug("选择了游客登录");
                    loginType = "visitor";
                    visitorLogin();
                } else if (loginBtnBeans.get(position).getPhone().equals("3")) {
                    Logger.debug("选择了twitter登录");
                    loginType = "twitter";
                    startTwitterLogin();
                } else if (loginBtnBeans.get(position).getPhone().equals("7")) {
                    Logger.debug("选择了google登录");
                    loginType = "google";
                    // 1002 must match the request code that onActivityResult checks.
                    GoogleSignInManager.startSignIn(JavaLoginDialogNewActivity.this, 1002);
                } else if (loginBtnBeans.get(position).getPhone().equals("10")) {
                    Logger.debug("选择了acmeplay登录");
                    Intent intent = new Intent(JavaLoginDialogNewActivity.this, JavaIngameLoginDialogActivity.class);
                    startActivity(intent);
                    finish();
                } else if (loginBtnBeans.get(position).getPhone().equals("11")) {
                    Logger.debug("选择了注销账号");

                    // Deletion needs a stored user id. With status "1" the screen offers to undo
                    // the pending deletion instead of deleting again.
                    if (StringUtils.isEmpty(userId)) {//未登录
                        ToastUtil.showToast(JavaLoginDialogNewActivity.this, LanguageUtil.getValue("2206"));
                        return;
                    }
                    if (GameConfig.cancellationStatus.equals("1")) {//account deletion in process
                        showCancelLogoffDialog();
                    } else {
                        showLogoffDialog();
                    }
                }
            }
        });
        recyclerView.setAdapter(loginBtnAdapter);

        agreementText.setText(LanguageUtil.getValue("tips16"));
        andText.setText(LanguageUtil.getValue("tips17"));
        privacyText.setText(LanguageUtil.getValue("tips18"));
        endText.setText(LanguageUtil.getValue("tips19"));

        // Checked by default to match agreementState "1"; the listener keeps the two in step.
        agreementCbox.setChecked(true);
        agreementCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementState = "1";
                } else {
                    agreementState = "2";
                }
            }
        });

        // These three views share this activity's onClick.
        closeImg.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    /**
     * 注销账号
     */
    private void logoffUser() {
        // Requests deletion for the stored user id. Code "200" opens the success dialog, other
        // codes toast the server msg, and network errors only hide the spinner.
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("logoffUser 注销账号 userId：" + userId);

        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        String checkToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkToken);

        OkHttpUtils.post().url("https://www.acmeplay.example/api/sdk/cancellationUser").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("CANCEL_LATION_USER e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("CANCEL_LATION_USER response :" + response);
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isNotEmpty(response))
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = StringUtils.tryGetString(jsonObject, "code", "");
                            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                            if ("200".equals(code)) {
                                showLogoffSuccessDialog();
                            } else {
                                ToastUtil.showToast(JavaLoginDialogNewActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 移除退出按钮
     */

    private void removeLogoutButton() {
        // Does nothing until a footer has been added; logoutView keeps its reference after
        // removal.
        if (logoutView != null) {
            Logger.debug("移除退出登录");
            recyclerView.removeFooterView(logoutView);
        }
    }


    @Override
    public void notifyCallback(Message msg) {
        // super runs first for every code; this screen handles the codes it posts itself: 3, 4, 7,
        // 100 and 102.
        super.notifyCallback(msg);
        switch (msg.what) {
            case 4: // 登录失败
                // obj carries the server msg string that handleLoginResponse attached.
                String showMsg = (String) msg.obj;
                ToastUtil.showToast(JavaLoginDialogNewActivity.this, showMsg);
                break;
            case 3: // 登录成功
                String showMsg2 = (String) msg.obj;
                ToastUtil.showToast(JavaLoginDialogNewActivity.this, showMsg2);

                finish();
                break;
            case 102: // 请求登录按钮
                requestLoginButtons();
                break;
            case 100: // 登录按钮已获取
                Logger.debug("loginBtnBeanList:" + loginBtnBeans.size());
                loginBtnAdapter.setData(loginBtnBeans);

                // A stored user id decides the header. The identity line takes the title of the
                // button whose type equals userIdentity; for example, userIdentity "7" shows the
                // type "7" button's title. It keeps its old text if no type matches.
                if (StringUtils.isNotEmpty(userId)) {
                    Logger.debug("登陆过 userId:" + userId);
                    identityText.setVisibility(View.VISIBLE);
                    idText.setVisibility(View.VISIBLE);

                    for (AccountInfo btnInfo : loginBtnBeans) {
                        if (btnInfo.getPhone().equals(userIdentity)) {
                            identityText.setText(btnInfo.getEmail());
                            break;
                        }
                    }
                    idText.setText(userName);

                    addLogoutButton();
                } else {
                    Logger.debug("没登陆过 userId:" + userId);
                    identityText.setVisibility(View.INVISIBLE);
                    idText.setVisibility(View.INVISIBLE);
                    removeLogoutButton();
                }
                break;
            case 7: // 授权失败
                // Shared by the Twitter failure callback and a failed Google sign-in.
                ToastUtil.showToast(JavaLoginDialogNewActivity.this, LanguageUtil.getValue("tips23"));
                break;
        }
    }

    /**
     * 获取登录按钮
     */
    synchronized void parseLoginButtons(String response) throws JSONException {
        // Rebuilds loginBtnBeans from the data array only on code "200"; other codes leave the old
        // list and post nothing. synchronized makes the clear-and-refill run under this activity's
        // lock.
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");

        if (code.equals("200")) {
            loginBtnBeans.clear();

            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject btnJsonObject = dataArray.getJSONObject(i);
                String imgStr = StringUtils.tryGetString(btnJsonObject, "url", "");
                String identity = StringUtils.tryGetString(btnJsonObject, "type", "");
                String jumpUrl = StringUtils.tryGetString(btnJsonObject, "jumpurl", "");
                String text = StringUtils.tryGetString(btnJsonObject, "title", "");

                AccountInfo btnInfo = new AccountInfo();
                // The icon address is the server base joined to what StringUtils.subUrl returns
                // for the url field.
                btnInfo.setAccountId("https://www.acmeplay.example/" + StringUtils.subUrl(imgStr));
                btnInfo.setPhone(identity);
                btnInfo.setAvatar(jumpUrl);
                btnInfo.setEmail(text);
                loginBtnBeans.add(btnInfo);
            }

            Logger.debug("当前de注销状态 cancellationStatus:" + GameConfig.cancellationStatus);
            // While a deletion is pending, the title of every type "11" button becomes tips86 with
            // cancelDay inserted, so the delete button shows the remaining days.
            if (GameConfig.cancellationStatus.equals("1")) {
                String cancelStr = LanguageUtil.getValue("tips86");
                cancelStr = StringUtils.replaceNStr(cancelStr, GameConfig.cancelDay);
                for (AccountInfo b : loginBtnBeans) {
                    if (b.getPhone().equals("11")) {
                        b.setEmail(cancelStr);
                        Logger.debug("当前是注销中状态 替换title ,cancelStr:" + cancelStr);
                    }
                }
            }

            Logger.debug("当前de注销状态 cancellationStatus:" + GameConfig.cancellationStatus + "," + loginBtnBeans.size() + "," + messageHandler);
            // Message 100 hands the refilled list to notifyCallback.
            messageHandler.sendEmptyMessage(100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 is the Google sign-in request. Success goes to openIdLogin with the Google id, name
        // and email, and failure posts 7.
        if (requestCode == 1002) {
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002,
                    new GoogleSignInManager.SignInCallback() {
                        @Override
                        public void onSignInSuccess(String id, String userName, String email) {
                            Logger.debug("谷歌授权成功 name:" + userName + ",email:" + email + ",id:" + id);
                            openIdLogin("google", id, userName, email, "", "", "1");
                        }

                        @Override
                        public void onSignInFailed() {
                            Logger.debug("谷歌授权失败");
                            // 登录失败
                            messageHandler.sendEmptyMessage(7);
                        }
                    });
        } else if (requestCode == 140) {
            // Request code 140 is passed on to twitterLoginUtils, if it exists.
            Logger.debug("twitter登录 -- step6");
            if (twitterLoginUtils != null) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close finishes the screen. The two links open the agreement dialog with "2" for the user
        // agreement and "3" for the privacy policy; "1" is used by the item-click gate.
        int id = v.getId();
        if (id == R.id.j_ldn_close_img)
            finish();
        else if (id == R.id.j_lap_agreement_tv) {//USER_AGREEMENT
            DialogAgreementUtil.showAgreementDialog(this, "2");
        } else if (id == R.id.j_lap_privacy_policy_tv) {//PRIVACY_POLICY
            DialogAgreementUtil.showAgreementDialog(this, "3");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_login_dialog_new);

        // These fields still hold their initial values here; they are loaded from preferences only
        // in requestLoginButtons.
        Logger.debug("userName:" + userName + ",userIdentity:" + userIdentity+",token:"+token);
        // Listeners are read once, so a listener set on IngameSdkManager after this point is not
        // seen by this screen.
        loginListener = IngameSdkManager.getInstance().getOnLoginListener();
        logoutListener = IngameSdkManager.getInstance().getOnLogoutListener();
        logoffListener = IngameSdkManager.getInstance().getOnLogoffListener();

        initViews();
        // Starts the chain that ends with the buttons on screen.
        initCancelData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once and kept across resumes, so the callback registered in startTwitterLogin
        // stays on the same helper.
        if (twitterLoginUtils == null) {
            twitterLoginUtils = new TwitterLoginUtils(this);
        }
    }
}
