/*
 * Shows a personal-center web page whose URL is fetched from the backend, and answers the page's
 * JavaScript calls by opening other screens, sharing to Twitter or logging out. onCreate starts
 * two signed POST requests: one fills userBean with the user's details, and one fetches the page
 * URL. The network callbacks post what codes 1–4 to messageHandler, and notifyCallback switches on
 * those same codes to load the page, show an error toast or open Twitter. The share flow runs from
 * shareTwBtn through fetchShareInfo, handleShareInfo, shareToTwitter and onActivityResult, which
 * reports the outcome with the shareContent and award fields set earlier. A receiver registered in
 * onCreate and unregistered in onDestroy repeats both fetches when a bind broadcast says
 * "success".
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.ParseHtml5UrlDataUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

/**
 * 个人中心
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * Shown by each fetch method and hidden in both of its callbacks, so a failed request never
     * leaves the spinner up.
     */
    private ProgressBar progressBar;

    /**
     * Set by the parse-success callback just before what 1 is posted, then read by notifyCallback
     * to load the WebView.
     */
    private String personalUrl;

    /**
     * Stored in a field so the dialog's own click listeners can dismiss it; each call to
     * showModifyDialog replaces it.
     */
    private CustomDialog dialog;

    /**
     * Kept so onDestroy unregisters the same instance that registerBindReceiver registered.
     */
    private BindIngameReceiver receiver;

    /**
     * Filled by handleShareInfo and reused later for the tweet text, the share listener and the
     * backend report, so it must be set before shareToTwitter runs.
     */
    private String shareContent;
    /**
     * Only passed on to the share listener; it comes from the same share-info response as
     * shareContent.
     */
    private String award;

    /**
     * Both listeners are read once in onCreate and may be null, so every call site checks them
     * first.
     */
    private OnShareListener shareListener;
    private OnLogoutListener logoutListener;

    /**
     * Starts empty and is updated in place by handleUserDetail; headIconBtn and editUserPwdBtn
     * read whatever the last successful response stored.
     */
    private UserBean userBean = new UserBean();

    /**
     * 通知分享结果到后台
     *
     * @param shareStatus int 0分享成功 1分享失败
     */
    private void postShareStatus(int shareStatus) {
        // Missing preference values come back as an empty string, so an unknown user or server is
        // still sent, as "".
        String uid = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.d("userId ：" + uid);
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Logger.d("serverId ：" + serverId);

        // The signature is computed over the map as it stands, so checkParamToken must be put
        // last; any field added after the sign call would not be covered.
        Map<String, String> map = CommonParams.getParams();
        map.put("userId", uid);
        map.put("serverId", serverId);
        map.put("shareContent", shareContent);
        map.put("shareStatus", String.valueOf(shareStatus));
        map.put("checkParamToken", ParamSignUtil.sign(map));

        // The result is only logged; nothing is retried or shown to the user, whether the report
        // succeeds or fails.
        OkHttpUtils
                .post()
                .url("https://www.playhub.example/api/sdk/userShareDo")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                    }
                });
    }

    /**
     * 解析HTML5Url
     */
    private void parseHtml5Url(String data) {
        // A JSONException from the parse is only printed, so neither what 1 nor what 2 is posted
        // and the page stays unloaded.
        try {
            // The callback is registered before parseHtml5UrlData runs, because the parse reports
            // its outcome through it; each call replaces the previous callback.
            ParseHtml5UrlDataUtil.setOnParseHtml5UrlCallback(new ParseHtml5UrlDataUtil.OnParseHtml5UrlCallback() {
                @Override
                public void onParseFail(String code, String msg) {
                    Message message = Message.obtain();
                    // What 2 carries the failure text in obj, and notifyCallback casts it back to
                    // String for the toast.
                    message.what = 2;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onParseSuccess(String code, String url) {
                    // The field is written before message 1 is posted, because case 1 reads
                    // personalUrl rather than the message.
                    personalUrl = url;
                    messageHandler.sendEmptyMessage(1);
                }
            });
            ParseHtml5UrlDataUtil.parseHtml5UrlData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享twitter信息
     */
    private void fetchShareInfo() {
        // The progress bar appears before the request and is hidden in whichever callback fires.
        showFullscreenProgress(progressBar);
        String uid = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.d("userId ：" + uid);

        Map<String, String> map = CommonParams.getParams();
        map.put("userId", uid);
        map.put("checkParamToken", ParamSignUtil.sign(map));

        OkHttpUtils
                .post()
                .url("https://www.playhub.example/api/sdk/getShareInfo")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                        hideFullscreenProgress(progressBar);

                        // An empty body is ignored, so no share dialog opens and shareContent
                        // keeps its old value.
                        if (!StringUtils.isEmpty(response)) {
                            handleShareInfo(response);
                        }
                    }
                });
    }

    /**
     * 处理分享信息
     */
    private void handleShareInfo(String data) {
        try {
            // The status is compared as the string "200"; any other code, including a missing one
            // (which defaults to ""), leaves the share fields unchanged and posts nothing.
            JSONObject personalCenterResult = new JSONObject(data);
            String code = StringUtils.tryGetString(personalCenterResult, "code", "");
            String msg = StringUtils.tryGetString(personalCenterResult, "msg", "");
            if (code.equals("200")) {
                // getJSONObject throws JSONException when "data" is missing or not an object,
                // which lands in the catch below.
                JSONObject shareData = personalCenterResult.getJSONObject("data");
                if (shareData != null) {
                    shareContent = StringUtils.tryGetString(shareData, "content", "");
                    award = StringUtils.tryGetString(shareData, "award", "");
                    // Non-empty content posts what 3, which opens Twitter; empty content posts
                    // what 4, which notifyCallback handles in its default branch, so nothing
                    // further happens.
                    if (!StringUtils.isEmpty(shareContent)) {
                        messageHandler.sendEmptyMessage(3);
                    } else {
                        messageHandler.sendEmptyMessage(4);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取HTML5Url
     */
    private void fetchHtmlUrl() {
        // Shares the one progress bar with the other fetches; both callbacks below hide it.
        showFullscreenProgress(progressBar);
        String uid = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.d("userId ：" + uid);
        // The stored SCREEN_CONTROL value is sent as lockStatus, or "" when none has been saved.
        String control = UPreferences.getString(this, "SCREEN_CONTROL", "");
        Logger.d("control ：" + control);

        Map<String, String> map = CommonParams.getParams();
        map.put("htmlId", "8");
        map.put("userId", uid);
        map.put("lockStatus", control);
        // serverId is added only when a non-empty one is stored, so the signed map differs by that
        // one field between the two cases.
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", ""))) {
            map.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        }
        map.put("checkParamToken", ParamSignUtil.sign(map));

        OkHttpUtils
                .post()
                .url("https://www.playhub.example/api/sdk/getHtmlUrl")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // The body goes to parseHtml5Url even when empty; problems surface through
                        // onParseFail as a toast, or as a printed JSONException.
                        parseHtml5Url(response);
                    }
                });
    }

    /**
     * 处理用户详情
     */
    private void handleUserDetail(String data) {
        try {
            // Only a "200" code updates userBean; any other code leaves the earlier values in
            // place.
            JSONObject result = new JSONObject(data);
            String code = StringUtils.tryGetString(result, "code", "");
            String msg = StringUtils.tryGetString(result, "msg", "");
            if (code.equals("200")) {
                // If "data" is absent, getJSONObject throws before any setter runs, so the bean is
                // never left half updated.
                JSONObject json = result.getJSONObject("data");
                // Each missing key defaults to "", so a reply without isvisitor stores "" and
                // headIconBtn then takes the non-visitor branch.
                userBean.setUserId(StringUtils.tryGetString(json, "userId", ""));
                userBean.setUsername(StringUtils.tryGetString(json, "username", ""));
                userBean.setNickname(StringUtils.tryGetString(json, "nickname", ""));
                userBean.setCoin(StringUtils.tryGetString(json, "coin", ""));
                userBean.setHead_icon(StringUtils.tryGetString(json, "head_icon", ""));
                userBean.setEmail(StringUtils.tryGetString(json, "email", ""));
                userBean.setPhone(StringUtils.tryGetString(json, "phone", ""));
                userBean.setTruename(StringUtils.tryGetString(json, "truename", ""));
                userBean.setIdcode(StringUtils.tryGetString(json, "idcode", ""));
                userBean.setBorn(StringUtils.tryGetString(json, "born", ""));
                userBean.setIsvisitor(StringUtils.tryGetString(json, "isvisitor", ""));
                userBean.setQuestionnairestatus(StringUtils.tryGetString(json, "questionnairestatus", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户详情
     */
    private void fetchUserDetail() {
        // Called from onCreate and refreshData, always paired with fetchHtmlUrl, so the two
        // requests run at the same time and may finish in either order.
        showFullscreenProgress(progressBar);
        String uid = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.d("userId ：" + uid);

        Map<String, String> map = CommonParams.getParams();
        map.put("userId", uid);
        map.put("checkParamToken", ParamSignUtil.sign(map));

        OkHttpUtils
                .post()
                .url("https://www.playhub.example/api/sdk/getUserDetail")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty body is skipped, so userBean keeps its previous contents.
                        if (!StringUtils.isEmpty(response)) {
                            handleUserDetail(response);
                        }
                    }
                });
    }

    /**
     * Handles the what codes posted by the parse and share-info callbacks; what 4 and any other
     * code fall to default and do nothing.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.d("personalUrl :" + personalUrl);
                // webView is a base-class field assigned in onCreate; the guard skips loading
                // while it is still null.
                if (webView != null) {
                    webView.loadUrl(personalUrl);
                }
                break;
            case 2:
                // obj holds the message string passed to onParseFail.
                ToastUtil.showToast(PersonalInfoActivity.this, (String) msg.obj);
                break;
            case 3:
                shareToTwitter();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到twitter
     */
    private void shareToTwitter() {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode percent-encodes the text so spaces, & and # cannot break the query, e.g.
            // "Hi & bye" becomes "Hi%20%26%20bye".
            String urlString = "twitter://post?message=" + Uri.encode(shareContent);
            intent.setData(Uri.parse(urlString));
            // Request code 2000 is the one onActivityResult matches; if no app handles the twitter
            // scheme, startActivityForResult throws ActivityNotFoundException and the failure is
            // only logged, so no share status is reported.
            startActivityForResult(intent, 2000);
        } catch (ActivityNotFoundException e) {
            Logger.d("Can't send tweet!");
        }
    }

    /**
     * 显示修改提示弹框
     */
    private void showModifyDialog() {
        int width;
        int height;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Layout type "1" gives a wide, short dialog and any other value a narrow, tall one; on a
        // 1080×1920 screen with type "1" that is 972×576 px, and the int cast truncates fractions.
        if ("1".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.9);
            height = (int) (DensityUtil.getScreenHeight(this) * 0.3);
        } else {
            width = (int) (DensityUtil.getScreenWidth(this) * 0.3);
            height = (int) (DensityUtil.getScreenHeight(this) * 0.9);
        }
        Logger.d("showModifyDialog" + "width:" + width + ",height:" + height);
        // The field is assigned before show(), which the click listeners rely on when they call
        // dialog.dismiss().
        dialog = builder.style(StyleRes.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(LayoutRes.modify_dialog_layout)
                .addViewOnclick(IdRes.modify_dialog_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("点击了取消");
                        // Cancel only closes the dialog; confirm also opens the profile editor.
                        dialog.dismiss();
                    }
                })
                .addViewOnclick(IdRes.modify_dialog_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("点击了确认");
                        dialog.dismiss();
                        Intent intent = new Intent(PersonalInfoActivity.this, ModifyUserDialogActivity.class);
                        startActivity(intent);
                    }
                }).build();
        dialog.show();

        // The label texts are filled in after show(), from LanguageUtil keys, so they follow the
        // current language.
        TextView contentTv = (TextView) dialog.findViewById(IdRes.modify_dialog_content_tv);
        TextView cancelTv = (TextView) dialog.findViewById(IdRes.modify_dialog_cancel_tv);
        TextView sureTv = (TextView) dialog.findViewById(IdRes.modify_dialog_sure_tv);
        contentTv.setText(LanguageUtil.getValue("tips34"));
        cancelTv.setText(LanguageUtil.getValue("cancel"));
        sureTv.setText(LanguageUtil.getValue("tips35"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 matches the request code used by shareToTwitter; results for other requests only
        // reach super.
        if (requestCode == 2000) {
            Logger.d("twitter 分享回调 resultCode：" + resultCode);
            // Only RESULT_OK counts as success (status 0). A cancel or any other result reports 1.
            // The backend is notified only when isLuckGame is "0"; the listener is called either
            // way.
            if (resultCode == Activity.RESULT_OK) {
                Logger.d("分享成功");
                // Toast texts come from LanguageUtil keys "1901" for success and "1902" for
                // failure.
                ToastUtil.showToast(PersonalInfoActivity.this, LanguageUtil.getValue("1901"));
                if (shareListener != null) {
                    // The same status codes as postShareStatus are used: 0 for success, 1 for
                    // failure.
                    shareListener.onSharedStatus(0, award, "twitter", shareContent);
                }
                if (GameConfig.isLuckGame.equals("0")) {
                    // 分享后通知后台
                    postShareStatus(0);
                }
            } else {
                Logger.d("分享失败");
                ToastUtil.showToast(PersonalInfoActivity.this, LanguageUtil.getValue("1902"));
                if (shareListener != null) {
                    shareListener.onSharedStatus(1, award, "twitter", shareContent);
                }
                if (GameConfig.isLuckGame.equals("0")) {
                    // 分享后通知后台
                    postShareStatus(1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the fetches start, since their callbacks use progressBar and
        // webView.
        setContentView(LayoutRes.activity_personal_info);
        progressBar = findViewById(IdRes.progress_bar);
        webView = findViewById(IdRes.personal_web_view);
        // The listeners are captured once here; listeners set on the manager later are not seen by
        // this activity.
        shareListener = IngameSdkManager.getInstance().getOnShareListener();
        logoutListener = IngameSdkManager.getInstance().getOnLogoutListener();

        bindProgressBar(progressBar);

        // Both requests are sent without waiting for each other; the page is loaded only when the
        // URL response arrives, through what 1.
        fetchUserDetail();
        fetchHtmlUrl();
        // The bridge is exposed to page scripts under the name "Answer", e.g. Answer.hideBtn(); it
        // is added before any URL is loaded, which happens only later through what 1.
        webView.addJavascriptInterface(new JsBridge(this), "Answer");

        // The receiver is registered last, and onDestroy depends on this having run.
        registerBindReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void registerBindReceiver() {
        receiver = new BindIngameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galriren.ingamelibrary.bindFloatReceiver");
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(receiver, filter);
    }

    /**
     * js交互
     */
    public class JsBridge {

        /**
         * The argument is ignored; the methods reach the activity through the enclosing instance
         * instead.
         */
        public JsBridge(Activity activity) {
        }

        /**
         * 关闭
         */
        @JavascriptInterface
        public void hideBtn() {
            Logger.d("点击了关闭");
            // Closes only this screen; the hide variant below also hides the floating window.
            PersonalInfoActivity.this.finish();
        }

        /**
         * 个人信息
         */
        @JavascriptInterface
        public void infochangemBtn() {
            Logger.d("点击了修改个人信息");
            Intent intent = new Intent(PersonalInfoActivity.this, ModifyUserDialogActivity.class);
            startActivity(intent);
        }

        /**
         * 头像
         */
        @JavascriptInterface
        public void headIconBtn() {
            Logger.d("点击了头像");
            // Visitor accounts ("0") go to the bind dialog. Everyone else
            // goes to the profile editor.
            if (userBean.getIsvisitor().equals("0")) {
                // Visitor accounts are sent to the bind screen, because they have no profile to
                // edit yet.
                Intent intent = new Intent(PersonalInfoActivity.this, BindDialogNewActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(PersonalInfoActivity.this, ModifyUserDialogActivity.class);
                startActivity(intent);
            }
        }

        /**
         * 公告
         */
        @JavascriptInterface
        public void noticeBtn() {
            Logger.d("点击了公告");
            Intent intent = new Intent(PersonalInfoActivity.this, NoticeListActivity.class);
            startActivity(intent);
        }

        /**
         * 首页
         *
         * @param data String
         */
        @JavascriptInterface
        public void indexBtn(String data) {
            // Expects JSON with a "url" key; a missing key passes "" as the extra, and malformed
            // JSON is only printed, so no screen opens.
            Logger.d("点击了首页 url:" + data);
            try {
                JSONObject result = new JSONObject(data);
                String url = StringUtils.tryGetString(result, "url", "");
                Intent intent = new Intent(PersonalInfoActivity.this, IngameBtnActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 绑定账号
         */
        @JavascriptInterface
        public void bindUserBtn() {
            Logger.d("点击了绑定账号");
            Intent intent = new Intent(PersonalInfoActivity.this, BindDialogNewActivity.class);
            startActivity(intent);
        }

        /**
         * 常见问题
         */
        @JavascriptInterface
        public void faqBtn() {
            Logger.d("点击了常见问题");
            Intent intent = new Intent(PersonalInfoActivity.this, FAQActivity.class);
            startActivity(intent);
        }

        /**
         * 充值
         */
        @JavascriptInterface
        public void rechargeBtn() {
            Logger.d("点击了充值");
            Intent intent = new Intent(PersonalInfoActivity.this, RechargeActivity.class);
            startActivity(intent);
        }

        /**
         * 奖励一览
         */
        @JavascriptInterface
        public void giftBtn() {
            Logger.d("点击了奖励一览");
            Intent intent = new Intent(PersonalInfoActivity.this, RewardActivity.class);
            startActivity(intent);
        }

        /**
         * 客服
         */
        @JavascriptInterface
        public void serviceBtn() {
            Logger.d("点击了客服");
            Intent intent = new Intent(PersonalInfoActivity.this, ServiceActivity.class);
            startActivity(intent);
        }

        /**
         * 游戏一览
         */
        @JavascriptInterface
        public void popGameList() {
            Logger.d("点击了游戏一览");
            Intent intent = new Intent(PersonalInfoActivity.this, GameListActivity.class);
            startActivity(intent);
        }

        /**
         * 隐藏悬浮窗
         */
        @JavascriptInterface
        public void ensconceBtn() {
            Logger.d("点击了隐藏悬浮窗");
            // The activity finishes, the global flag is set to "1", and then the manager is asked
            // to hide the floating window, using this activity as the context.
            PersonalInfoActivity.this.finish();
            SdkConfig.Whethertohide = "1";
            IngameSdkManager.getInstance().hideFloatWindow(PersonalInfoActivity.this);
        }

        /**
         * twitter
         */
        @JavascriptInterface
        public void twitterBtn(String data) {
            // Same JSON handling as indexBtn: a missing "url" gives "", and bad JSON opens
            // nothing.
            Logger.d("点击了twitter url:" + data);
            try {
                JSONObject result = new JSONObject(data);
                String url = StringUtils.tryGetString(result, "url", "");
                Intent intent = new Intent(PersonalInfoActivity.this, TwitterBtnActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 退出
         */
        @JavascriptInterface
        public void outBtn() {
            Logger.d("点击了退出");

            // With isLuckGame "0", only the exit dialog is shown and this activity stays open.
            // Otherwise the cache is cleared, a login screen chosen by screenType is opened, and this
            // activity finishes.
            if (GameConfig.isLuckGame.equals("0")) {
                IngameSdkManager.getInstance().showExitDialog(PersonalInfoActivity.this);
            } else {
                ClearCacheUtil.clearAllCache(PersonalInfoActivity.this);
                // screenType "1" opens the dialog-style login screen; any other value opens the
                // full login activity.
                if ((GameConfig.screenType).equals("1")) {
                    Intent intent = new Intent(PersonalInfoActivity.this, LoginDialogNewActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PersonalInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                // finish runs after the login screen has been started, so the logout listener is
                // called only once that screen is on its way.
                finish();
                // Reported here at once; with isLuckGame "0" the exit dialog reports it on confirming.
                if (logoutListener != null) {
                    logoutListener.onLogout();
                }
            }
        }

        /**
         * 点击登录
         */
        @JavascriptInterface
        public void loginBtn() {
            // Only logs; no screen opens.
            Logger.d("点击了登录");
        }

        /**
         * 问卷调查
         */
        @JavascriptInterface
        public void questionnaireBtn(String data) {
            // Status "0" opens the questionnaire; any other value, including a missing key that
            // defaults to "", shows the "submitted" toast.
            Logger.d("点击了问卷调查 info:" + data);
            try {
                JSONObject infoResult = new JSONObject(data);
                String statusAnswer = StringUtils.tryGetString(infoResult, "questionnairestatus", "");
                if (statusAnswer.equals("0")) {
                    Intent intent = new Intent(PersonalInfoActivity.this, QuestActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(PersonalInfoActivity.this, LanguageUtil.getValue("submitted"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 协议
         */
        @JavascriptInterface
        public void agreementBtn() {
            Logger.d("点击了协议");
        }

        /**
         * 分享facebook
         */
        @JavascriptInterface
        public void shareFbBtn() {
            // Only logs, as do the Line and Yahoo share methods; only the Twitter share starts a
            // request.
            Logger.d("点击了分享facebook");
        }

        /**
         * 分享twitter
         */
        @JavascriptInterface
        public void shareTwBtn() {
            Logger.d("点击了分享twitter");
            // Starts the share chain: fetchShareInfo, then handleShareInfo, then what 3,
            // shareToTwitter and finally onActivityResult, which reports the result.
            fetchShareInfo();
        }

        /**
         * 分享line
         */
        @JavascriptInterface
        public void shareLiBtn() {
            Logger.d("点击了分享line");
        }

        /**
         * 分享yahoo
         */
        @JavascriptInterface
        public void shareYaBtn() {
            Logger.d("点击了分享yahoo");
        }

        /**
         * 修改密码
         */
        @JavascriptInterface
        public void editUserPwdBtn(String data) {
            Logger.d("点击了修改密码 info:" + data);
            // Empty data is ignored; type "1" opens the password screen, and any other type shows
            // the confirm dialog, whose confirm button opens the profile editor.
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject modifyPwdResult = new JSONObject(data);
                    String type = StringUtils.tryGetString(modifyPwdResult, "type", "");
                    if (type.equals("1")) {
                        Intent intent = new Intent(PersonalInfoActivity.this, ModifyPwdActivity.class);
                        // Passes userBean as it was last filled by handleUserDetail; if the detail
                        // request has not finished, it carries whatever values the bean had
                        // before.
                        intent.putExtra("user", userBean);
                        startActivity(intent);
                    } else {
                        showModifyDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 息屏控制
         */
        @JavascriptInterface
        public void lockStatusBtn(String data) {
            Logger.d("点击了息屏控制 info:" + data);
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject infoResult = new JSONObject(data);
                    String lockStatus = StringUtils.tryGetString(infoResult, "lockStatus", "");
                    // Only the value "0" turns screen control "off"; any other value, including a
                    // missing key, turns it "on".
                    if ("0".equals(lockStatus)) {
                        IngameSdkManager.getInstance().screenControl(PersonalInfoActivity.this, "off");
                    } else {
                        IngameSdkManager.getInstance().screenControl(PersonalInfoActivity.this, "on");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the bind action registered in registerBindReceiver and reloads both the user
     * details and the page.
     */
    public class BindIngameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            Logger.d("收到绑定playhub成功广播 message:" + msg);
            // Only the message "success" triggers a refresh; any other text is logged and ignored.
            if (msg.equals("success")) {
                refreshData();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Repeats the two onCreate requests, so userBean is refilled and the page reloads through
        // what 1 once the new URL arrives.
        fetchUserDetail();
        fetchHtmlUrl();
    }
}
