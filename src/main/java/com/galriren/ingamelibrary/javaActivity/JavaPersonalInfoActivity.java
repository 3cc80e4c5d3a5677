package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.bean.UserInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.javaActivity.adapter.IndexAdapter;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLogoutListener;
import com.galriren.ingamelibrary.listener.OnRewardClickListener;
import com.galriren.ingamelibrary.listener.OnShareListener;
import com.galriren.ingamelibrary.util.ClearCacheUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.SystemUtil;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header views and the bottom buttons report to onClick through this class. Grid items go through
 * the adapter listener that initViews installs.
 */
public class JavaPersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor for the share popup, which showAtLocation places at the bottom of this view.
     */
    private RelativeLayout parentView;
    private CircleImageView headImageView;
    private TextView usernameView;
    private TextView nicknameView;
    private TextView bindTextView;
    private RelativeLayout moneyLayout;
    private TextView moneyNumView;
    private TextView rechargeTextView;
    private Button logoutButton;
    private Button closeButton;

    /**
     * Kept in a field so the close button's listener, built before the dialog exists, can dismiss
     * it.
     */
    private CustomDialog agreementDialog;
    /**
     * Filled by parseAgreement and null until that response arrives, in which case the agreement
     * dialog shows an empty title and body. Its fields are reused: title holds the agreement HTML
     * and imageUrl holds its heading.
     */
    private BannerInfo agreement;
    private CustomDialog modifyDialog;
    private IndexAdapter buttonAdapter;
    /**
     * Grid entries rebuilt by parseButtonSwitches. Each UserInfo is reused as a button record:
     * nickname holds the type string, userId a URL and sessionToken the localized label.
     */
    private List<UserInfo> buttonList = new ArrayList<>();
    private PopupWindow sharePopup;
    /**
     * Share targets filled by loadShareSwitch. Each AccountInfo keeps the built URL in accountId
     * and the target type string in phone.
     */
    private List<AccountInfo> shareList = new ArrayList<>();
    /**
     * Null until a code-200 user-detail response arrives. Each click path that reads its fields
     * returns early while it is null.
     */
    private UserBean userBean;

    /**
     * Tweet text from loadShareInfo. It is also passed to the share listener and sent by
     * uploadShareResult.
     */
    private String shareContent;
    private String shareAward;

    /**
     * Set by parseEmailPhoneSwitch. A type "12" click acts only when the two values form one of
     * the three combinations it checks.
     */
    private String emailSwitch;
    private String phoneSwitch;

    /**
     * Shared by every load that shows a progress indicator. Whichever response comes back first
     * hides it.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_java_personal_info);
        // Must be found before the loads below run, because each of them passes it to
        // showFullscreenProgress.
        progressBar = findViewById(R.id.progress_bar);

        // Listeners are read once at creation. A listener set on the manager later is not seen by
        // this screen.
        shareListener = IngameSdkManager.getInstance().getOnShareListener();
        logoutListener = IngameSdkManager.getInstance().getOnLogoutListener();
        rewardClickListener = IngameSdkManager.getInstance().getOnRewardClickListener();
        // Only the user-detail load chains further, to the button switches. The agreement,
        // button-URL and email/phone-switch loads run independently and only fill fields read on
        // later clicks.
        loadUserDetail();
        loadAgreement();
        loadBtnUrl();
        loadEmailPhoneSwitch();
        initViews();
        // Registered here and unregistered in onDestroy, so the two stay paired over the
        // activity's life.
        registerBindReceiver();
    }

    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 1:
            // With code 2, userBean may still be null, and parseButtonSwitches then leaves out the
            // type "12" entry.
            case 2:
                //更新成功或失败都加载按钮列表
                loadButtonSwitches();
                break;
            case 3:
                Logger.info("btnList:" + buttonList.size() + ",type1:" + moneyHideFlag + ",type2:" + logoutHideFlag + ",type3:" + closeHideFlag + ",type4:" + bindVisitorHideFlag + ",type5:" + bindAccountHideFlag + ",type6:" + headHideFlag);
                // Each flag equal to "1" hides its view. Nothing here sets a view visible again,
                // so a later refresh that returns "0" leaves an already hidden view gone.
                if (moneyHideFlag.equals("1")) {
                    moneyLayout.setVisibility(View.GONE);
                }
                if (logoutHideFlag.equals("1")) { //退出入口
                    logoutButton.setVisibility(View.GONE);
                }
                if (closeHideFlag.equals("1")) {
                    closeButton.setVisibility(View.GONE);
                }
                // type4 hides the bind entry when isvisitor is "0", and type5 hides it when
                // isvisitor is "1". Any other isvisitor value keeps it visible.
                if (userBean != null && ((userBean.getIsvisitor().equals("0") && bindVisitorHideFlag.equals("1")) || (userBean.getIsvisitor().equals("1") && bindAccountHideFlag.equals("1")))) { //绑定
                    bindTextView.setVisibility(View.GONE);
                }
                if (headHideFlag.equals("1")) { //头像
                    headImageView.setVisibility(View.GONE);
                }
                // Hands the freshly rebuilt list to the adapter so the grid redraws with the
                // current entries and labels.
                buttonAdapter.setData(buttonList);

                if (userBean != null) {
                    // The response can arrive after the screen has closed, and Glide.with rejects
                    // a destroyed activity, so the avatar load is skipped then.
                    if (!isActivityDestroyed(this)) {
                        Glide.with(this).load(userBean.getHead_icon()).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(headImageView);
                    }
                    usernameView.setText(userBean.getUsername());
                    nicknameView.setText(userBean.getNickname());
                    moneyNumView.setText(userBean.getCoin());

                    // The label follows the same isvisitor split that onClick uses: "0" shows the
                    // binding text and leads to a bind dialog, and any other value shows the edit
                    // text and leads to the profile editor.
                    if (userBean.getIsvisitor().equals("0")) {
                        bindTextView.setText(LanguageUtil.getValue("bindingaccount"));
                    } else {
                        bindTextView.setText(LanguageUtil.getValue("modifieddata"));
                    }
                }
                break;
            case 7:
                Logger.info("shareList:" + shareList.size());
                // Built fresh from shareList on each message 7, so repeated share taps each open a
                // new popup.
                showSharePopup();
                break;
        }
    }

    /**
     * Finds the views, sets localized texts, wires click handling, and installs the grid adapter,
     * which maps a tapped entry's type string to an action.
     */
    private void initViews() {
        parentView = findViewById(R.id.j_personal_parent_view);
        headImageView = findViewById(R.id.j_personal_head_img);
        usernameView = findViewById(R.id.j_personal_username_tv);
        nicknameView = findViewById(R.id.j_personal_nickname_tv);
        bindTextView = findViewById(R.id.j_personal_bind_tv);
        moneyLayout = findViewById(R.id.j_personal_money_rl);
        TextView moneyTv = findViewById(R.id.j_personal_money_tv);
        moneyNumView = findViewById(R.id.j_personal_money_num_tv);
        rechargeTextView = findViewById(R.id.j_personal_recharge_tv);
        RecyclerView recyclerView = findViewById(R.id.j_personal_recycler);
        logoutButton = findViewById(R.id.j_personal_logout_btn);
        closeButton = findViewById(R.id.j_personal_close_btn);

        moneyTv.setText(LanguageUtil.getValue("money"));
        rechargeTextView.setText(LanguageUtil.getValue("topUp"));
        logoutButton.setText(LanguageUtil.getValue("exit"));
        closeButton.setText(LanguageUtil.getValue("close"));

        headImageView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        bindTextView.setOnClickListener(this);
        rechargeTextView.setOnClickListener(this);

        // Three columns, so entries wrap every third button; for example, seven entries give rows
        // of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        buttonAdapter = new IndexAdapter(this);
        buttonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Logger.info("点击了第" + (pos + 1) + "项");
                Intent intent = null;
                if (buttonList.get(pos).getNickname().equals("1")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaNoticeListActivity.class);
                } else if (buttonList.get(pos).getNickname().equals("2")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaServiceActivity.class);
                } else if (buttonList.get(pos).getNickname().equals("3")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaTwitterBtnActivity.class);
                    // The target page URL is read from preferences under TWITTER_URL, with an
                    // empty string when the key is absent.
                    intent.putExtra("url", UPreferences.getString(JavaPersonalInfoActivity.this, "TWITTER_URL", ""));
                    startActivity(intent);
                    return;
                } else if (buttonList.get(pos).getNickname().equals("4")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaIngameBtnActivity.class);
                    // Same pattern as type "3", but reading the INGAME_URL preference key.
                    intent.putExtra("url", UPreferences.getString(JavaPersonalInfoActivity.this, "INGAME_URL", ""));
                    startActivity(intent);
                    return;
                } else if (buttonList.get(pos).getNickname().equals("5")) {
                    // Both share requests start together. The popup opens only when the switch
                    // response posts 7, while the tweet text comes from the info response.
                    loadShareSwitch();
                    loadShareInfo();
                    return;
                } else if (buttonList.get(pos).getNickname().equals("6")) {
                    showAgreementDialog();
                    return;
                } else if (buttonList.get(pos).getNickname().equals("7")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaFaqListActivity.class);
                } else if (buttonList.get(pos).getNickname().equals("8")) {
                    //隐藏浮窗
                    finish();
                    SdkConfig.Whethertohide = "1";
                    IngameSdkManager.getInstance().hideFloatWindow(JavaPersonalInfoActivity.this);
                    return;
                } else if (buttonList.get(pos).getNickname().equals("9")) {
                    //问卷

                    if (userBean == null) {
                        return;
                    }
                    // Status "0" opens the questionnaire. Any other status shows the
                    // already-submitted toast instead.
                    if (userBean.getQuestionnairestatus().equals("0")) {
                        //未提交
                        intent = new Intent(JavaPersonalInfoActivity.this, JavaQuestActivity.class);
                    } else {
                        //已提交
                        ToastUtil.showToast(JavaPersonalInfoActivity.this, LanguageUtil.getValue("submitted"));
                        return;
                    }
                } else if (buttonList.get(pos).getNickname().equals("10")) {
                    //奖励
                    if (rewardClickListener != null) {
                        Logger.info("回调给游戏方奖励一览被点击");
                        rewardClickListener.onRewardClick();
                    }
                    // An empty role-server list shows the tips52 toast and keeps the player on
                    // this screen.
                    if (GameConfig.roleServerList.size() > 0) {
                        intent = new Intent(JavaPersonalInfoActivity.this, JavaRewardActivity.class);
                    } else {
                        ToastUtil.showToast(JavaPersonalInfoActivity.this, LanguageUtil.getValue("tips52"));
                        return;
                    }
                } else if (buttonList.get(pos).getNickname().equals("11")) {
                    // Example: when SCREEN_CONTROL is "0", the list shows screenControlUrl with
                    // tips21. A click calls screenControl("off") and switches the entry to curlUrl
                    // with tips22, the pair parseButtonSwitches uses for any other value.
                    // Otherwise the reverse happens with "on".
                    String control = UPreferences.getString(JavaPersonalInfoActivity.this, "SCREEN_CONTROL");


                    Logger.info("control:" + control);
                    if ("0".equals(control)) {
                        IngameSdkManager.getInstance().screenControl(JavaPersonalInfoActivity.this, "off");
                        buttonList.get(pos).setUserId(curlUrl);
                        buttonList.get(pos).setSessionToken(LanguageUtil.getValue("tips22"));
                    } else {
                        IngameSdkManager.getInstance().screenControl(JavaPersonalInfoActivity.this, "on");
                        buttonList.get(pos).setUserId(screenControlUrl);
                        buttonList.get(pos).setSessionToken(LanguageUtil.getValue("tips21"));
                    }
                    // Re-sends the same list so the adapter redraws the toggled entry's URL and
                    // label.
                    buttonAdapter.setData(buttonList);
                    return;
                } else if (buttonList.get(pos).getNickname().equals("12")) {
                    if (userBean == null) {
                        return;
                    }

                    // With email "0" and phone "0", the dialog appears only when both email and
                    // phone are empty. With "0" and "1", only the email is checked, and with "1"
                    // and "0", only the phone. Any other pair returns without action.
                    if (!StringUtils.isEmpty(emailSwitch) && emailSwitch.equals("0") && !StringUtils.isEmpty(phoneSwitch) && phoneSwitch.equals("0")) {
                        if (StringUtils.isEmpty(userBean.getEmail()) && StringUtils.isEmpty(userBean.getPhone())) {
                            // The dialog's confirm button opens the profile editor with userBean,
                            // so the player can add the missing contact first.
                            showModifyDialog();
                            return;
                        } else {
                            intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                        }
                    } else if (!StringUtils.isEmpty(emailSwitch) && emailSwitch.equals("0") && !StringUtils.isEmpty(phoneSwitch) && phoneSwitch.equals("1")) {
                        if (StringUtils.isEmpty(userBean.getEmail())) {
                            showModifyDialog();
                            return;
                        } else {
                            intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                        }
                    } else if (!StringUtils.isEmpty(emailSwitch) && emailSwitch.equals("1") && !StringUtils.isEmpty(phoneSwitch) && phoneSwitch.equals("0")) {
                        if (StringUtils.isEmpty(userBean.getPhone())) {
                            showModifyDialog();
                            return;
                        } else {
                            intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyPwdActivity.class);
                            intent.putExtra("user", userBean);
                        }
                    } else {
                        return;
                    }
                } else if (buttonList.get(pos).getNickname().equals("13")) {
                    //游戏列表
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaGameListActivity.class);
                } else {
                    // Types with no case here, which parseButtonSwitches still lists without a URL
                    // or label, do nothing when tapped.
                    return;
                }

                // Every branch that reaches this line has assigned intent, because branches
                // without a target return earlier.
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(buttonAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        if (v.getId() == R.id.j_personal_logout_btn) {
            Logger.info("点击了退出登录");
            // isLuckGame "0" hands logout to the SDK exit dialog. Other types clear the cache and
            // open a login screen here; screenType "1" selects which one.
            if (GameConfig.isLuckGame.equals("0")){
                IngameSdkManager.getInstance().showExitDialog(this);
            } else {
                ClearCacheUtil.clearAllCache(JavaPersonalInfoActivity.this);
                if (GameConfig.screenType.equals("1")) {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaLoginDialogNewActivity.class);
                } else {
                    intent = new Intent(JavaPersonalInfoActivity.this, JavaLoginActivity.class);
                }
                // The login screen starts before this one finishes, and the logout listener fires
                // only after both calls.
                startActivity(intent);
                finish();

                if (logoutListener != null) {
                    logoutListener.onLogout();
                }
            }
        } else if (v.getId() == R.id.j_personal_close_btn) {
            Logger.info("点击了关闭");
            finish();
        } else if (v.getId() == R.id.j_personal_bind_tv) {
            Logger.info("点击了绑定");
            if (userBean == null) {
                return;
            }
            // Visitors ("0") get the bind dialog. Other accounts get the profile editor with the
            // current userBean attached.
            if (userBean.getIsvisitor().equals("0")) {
                //绑定
                intent = new Intent(JavaPersonalInfoActivity.this, JavaBindDialogNewActivity.class);
            } else {
                //用户修改资料
                intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyUserDialogActivity.class);
                intent.putExtra("user", userBean);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.j_personal_recharge_tv) {
            Logger.info("点击了充值");
            intent = new Intent(JavaPersonalInfoActivity.this, JavaRechargeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.j_personal_head_img) {
            Logger.info("点击了头像");
            if (userBean == null) {
                return;
            }
            if (userBean.getIsvisitor().equals("0")) {
                //绑定
                intent = new Intent(JavaPersonalInfoActivity.this, JavaBindIngameUserDialogActivity.class);
                // Unlike the bind text, a visitor tapping the avatar opens a different bind dialog
                // and passes bindingType "2".
                intent.putExtra("bindingType", "2");
            } else {
                //用户修改资料
                intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyUserDialogActivity.class);
                intent.putExtra("user", userBean);
            }
            startActivity(intent);
        }
    }

    /**
     * Listens for the bind broadcast action. The receiver is kept in a field so onDestroy can
     * unregister the same instance.
     */
    private void registerBindReceiver() {
        bindReceiver = new BindIngameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galriren.ingamelibrary.bindFloatReceiver");
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out. Older
        // versions use the two-argument registration.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(bindReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(bindReceiver, intentFilter);
    }

    private void refreshUserInfo() {
        loadUserDetail();
    }

    /**
     * Inner and non-static, so it can call refreshUserInfo on this activity.
     */
    public class BindIngameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            Logger.info("收到绑定playhub成功广播 message:" + msg);
            // Only a "success" message reloads. The reload reruns the whole user-detail and
            // button-switch chain, so the labels, flags and grid reflect the new binding.
            if (msg.equals("success")) {
                refreshUserInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showAgreementDialog() {
        // The size is in pixels, derived from the screen. Example: on a 1080×2340 screen,
        // layoutType "1" gives 980×1990; otherwise 350 is taken from the width and 100 from the
        // height, giving 730×2240.
        CustomDialog.Builder builder = new CustomDialog.Builder(JavaPersonalInfoActivity.this);
        int width;
        int height;
        if ("1".equals(GameConfig.layoutType)) {
            width = DensityUtil.getScreenWidth(JavaPersonalInfoActivity.this) - 100;
            height = DensityUtil.getScreenHeight(JavaPersonalInfoActivity.this) - 350;
        } else {
            width = DensityUtil.getScreenWidth(JavaPersonalInfoActivity.this) - 350;
            height = DensityUtil.getScreenHeight(JavaPersonalInfoActivity.this) - 100;
        }
        agreementDialog = builder.style(R.style.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.agreement_dialog_layout)
                .addViewOnclick(R.id.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info("点击了用户协议关闭");
                        agreementDialog.dismiss();
                    }
                }).build();
        agreementDialog.show();

        TextView titleView = agreementDialog.findViewById(R.id.agreement_dialog_title_tv);
        TextView contentView = agreementDialog.findViewById(R.id.agreement_dialog_content_tv);
        Button closeButton = agreementDialog.findViewById(R.id.agreement_dialog_close_btn);

        // Heading and body come from the reused BannerInfo fields. The body is parsed as HTML, and
        // the scrolling movement method lets long text scroll inside the TextView.
        titleView.setText(agreement != null ? agreement.getImageUrl() : "");
        contentView.setText(agreement != null ? Html.fromHtml(agreement.getTitle()) : "");
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        closeButton.setText(LanguageUtil.getValue("close"));
    }

    private void showModifyDialog() {
        // Sizes are fractions of the screen, truncated to int. Example: on a 1080×2340 screen,
        // layoutType "1" gives 972×702; otherwise the dialog is 648×1404.
        CustomDialog.Builder builder = new CustomDialog.Builder(JavaPersonalInfoActivity.this);
        int width;
        int height;
        if ("1".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(JavaPersonalInfoActivity.this) * 0.9);
            height = (int) (DensityUtil.getScreenHeight(JavaPersonalInfoActivity.this) * 0.3);
        } else {
            width = (int) (DensityUtil.getScreenWidth(JavaPersonalInfoActivity.this) * 0.6);
            height = (int) (DensityUtil.getScreenHeight(JavaPersonalInfoActivity.this) * 0.6);
        }
        Logger.info("showModifyDialogwidth:"+width+",height:"+height);
        modifyDialog = builder.style(R.style.Theme_AppCompat_Dialog)
                .widthpx(width)
                .heightpx(height)
                .cancelTouchout(true)
                .view(R.layout.modify_dialog_layout)
                .addViewOnclick(R.id.modify_dialog_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info("点击了取消");
                        modifyDialog.dismiss();
                    }
                }).addViewOnclick(R.id.modify_dialog_sure_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info("点击了确认");
                        // Confirm dismisses before starting the editor, so returning to this
                        // screen does not show the dialog again.
                        modifyDialog.dismiss();

                        Intent intent = new Intent(JavaPersonalInfoActivity.this, JavaModifyUserDialogActivity.class);
                        intent.putExtra("user", userBean);
                        startActivity(intent);
                    }
                }).build();
        modifyDialog.show();

        TextView contentView = modifyDialog.findViewById(R.id.modify_dialog_content_tv);
        TextView cancelTextView = modifyDialog.findViewById(R.id.modify_dialog_cancel_tv);
        TextView sureTextView = modifyDialog.findViewById(R.id.modify_dialog_sure_tv);

        contentView.setText(LanguageUtil.getValue("tips34"));
        cancelTextView.setText(LanguageUtil.getValue("cancel"));
        sureTextView.setText(LanguageUtil.getValue("tips35"));
    }

    private void shareToTwitter() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(shareContent)));
            // Request code 2000 is the value onActivityResult checks to recognize the tweet
            // result.
            this.startActivityForResult(intent, 2000);
        } catch (final ActivityNotFoundException e) {
            Logger.info("Can't send tweet!");
        }
    }

    /**
     * Button-switch flags set by parseButtonSwitches and compared against "1" in notifyCallback.
     * They are assigned only on a code-200 response, which is also the only path that posts
     * message 3.
     */
    private String moneyHideFlag;
    private String logoutHideFlag;
    private String closeHideFlag;
    private String bindVisitorHideFlag;
    private String bindAccountHideFlag;
    private String headHideFlag;
    /**
     * The two URL variants for the type "11" toggle entry. Both get the same prefixing and subUrl
     * step as other button URLs.
     */
    private String screenControlUrl;
    private String curlUrl;

    /**
     * Read from the SDK manager in onCreate. Each may be null, and every use checks for that.
     */
    private OnShareListener shareListener;
    private OnLogoutListener logoutListener;
    private OnRewardClickListener rewardClickListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tweet request code is handled. Any result other than RESULT_OK, including a
        // user cancel, counts as failure.
        if (requestCode == 2000) {
            Logger.info("twitter 分享回调 resultCode：" + resultCode);
            if (resultCode == RESULT_OK) {
                Logger.info("分享成功");
                ToastUtil.showToast(JavaPersonalInfoActivity.this, LanguageUtil.getValue("1901"));
                if (shareListener != null) {
                    shareListener.onSharedStatus(0, shareAward, "twitter",shareContent);
                }

                // The listener hears every result. The server is told only when isLuckGame is "0".
                // Status 0 means success and 1 means failure, both here and in uploadShareResult.
                if (!GameConfig.isLuckGame.equals("0")) {
                    return;
                }
                //上传分享结果
                uploadShareResult(0);
            } else {
                Logger.info("分享失败");
                ToastUtil.showToast(JavaPersonalInfoActivity.this, LanguageUtil.getValue("1902"));
                if (shareListener != null) {
                    shareListener.onSharedStatus(1, shareAward, "twitter",shareContent);
                }

                if (!GameConfig.isLuckGame.equals("0")) {
                    return;
                }
                //上传分享结果
                uploadShareResult(1);
            }
        }
    }

    /**
     * Posts the share outcome with user and server ids read from preferences, using empty strings
     * when absent. The token is signed after every other field is put, so sign sees them all. The
     * response and errors are only logged.
     */
    private void uploadShareResult(int shareStatus) {
        String userId = UPreferences.getString(JavaPersonalInfoActivity.this, "USER_ID_KEY", "");
        Logger.info("userId ：" + userId);
        String serverId = UPreferences.getString(JavaPersonalInfoActivity.this, "SERVER_ID_KEY", "");
        Logger.info("serverId ：" + serverId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("shareContent", shareContent);
        params.put("shareStatus", String.valueOf(shareStatus));
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/sdk/userShareDo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("e :" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("uploadShareResult response :" + s);
            }
        });
    }

    /**
     * Treats a null, finishing or destroyed activity as gone. isDestroyed exists only from API 17,
     * so older devices rely on isFinishing alone.
     */
    public static boolean isActivityDestroyed(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    private void loadBtnUrl() {
        NetUtil.getBtnUrl(JavaPersonalInfoActivity.this);
    }

    /**
     * Fetches the tweet text and award for the stored user id. An error or an empty body leaves
     * the previous values in place.
     */
    private void loadShareInfo() {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(JavaPersonalInfoActivity.this, "USER_ID_KEY", "");
        Logger.info("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/sdk/getShareInfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_SHARE_INFO e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("GET_SHARE_INFO response :" + s);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(s)) {
                    parseShareInfo(s);
                }
            }
        });
    }

    /**
     * Only code "200" updates the fields. Another code, a malformed body or a missing data object,
     * whose JSONException is caught, leaves shareContent and shareAward unchanged.
     */
    private void parseShareInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject != null) {
                    shareContent = StringUtils.tryGetString(jsonObject, "content", "");
                    shareAward = StringUtils.tryGetString(jsonObject, "award", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty target list replaces shareList and posts 7. A null or empty list, or a parse
     * error, is routed into onError, which logs and hides the progress bar again, so no popup
     * opens.
     */
    private void loadShareSwitch() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/sdk/getShareSwitch").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_SHARE_SWITCH e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("GET_SHARE_SWITCH response :" + s);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(s)) {
                    try {
                        List<AccountInfo> list = parseShareList(s);
                        if (list != null && list.size() > 0) {
                            shareList.clear();
                            shareList.addAll(list);
                            messageHandler.sendEmptyMessage(7);
                        } else {
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns null for any code other than "200". For "200" it builds one AccountInfo per array
     * element, so an empty array yields an empty list, which the caller treats like failure.
     */
    private List<AccountInfo> parseShareList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        StringUtils.tryGetString(jsonObject, "msg", "");

        if (code.equals("200")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null) {
                List<AccountInfo> infoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AccountInfo accountInfo = new AccountInfo();
                    jsonObject = jsonArray.getJSONObject(i);

                    // The raw url passes through StringUtils.subUrl before the server prefix is
                    // added, the same way button URLs are built.
                    accountInfo.setAccountId("https://www.sdkserver.example/" + StringUtils.subUrl(StringUtils.tryGetString(jsonObject, "url", "")));
                    accountInfo.setPhone(StringUtils.tryGetString(jsonObject, "type", ""));
                    infoList.add(accountInfo);
                }

                return infoList;
            }
        }

        return null;
    }

    /**
     * Builds the popup from shareList each time it is called. Tapping any entry dismisses it, and
     * only entries of type "3" start the tweet first.
     */
    private void showSharePopup() {
        View contentView = LayoutInflater.from(JavaPersonalInfoActivity.this).inflate(R.layout.pop_share_layout, null);
        TextView titleView = contentView.findViewById(R.id.pop_share_title_tv);
        RecyclerView recyclerView = contentView.findViewById(R.id.pop_share_recycler_view);
        TextView cancelTv = contentView.findViewById(R.id.pop_share_cancel_tv);

        titleView.setText(LanguageUtil.getValue("share"));
        cancelTv.setText(LanguageUtil.getValue("unshare"));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopup.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(JavaPersonalInfoActivity.this, LinearLayoutManager.HORIZONTAL, false));

        LoginAdapter accountAdapter = new LoginAdapter(JavaPersonalInfoActivity.this);
        accountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Logger.info("点击了第" + pos + "项");

                // Types other than "3" only close the popup.
                if (shareList.get(pos).getPhone().equals("3")) {
                    //twitter分享
                    shareToTwitter();
                }

                sharePopup.dismiss();
            }
        });
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setData(shareList);

        sharePopup = new PopupWindow(JavaPersonalInfoActivity.this);
        sharePopup.setContentView(contentView);
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtil.darkenBackground(JavaPersonalInfoActivity.this, 1.0f);
            }
        });
        // The dismiss listener restores 1.0f, so every way of closing the popup, including outside
        // touches and the cancel text, undoes the dimming applied here.
        SystemUtil.darkenBackground(JavaPersonalInfoActivity.this, 0.6f);

        // 设置PopupWindow的背景
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // 显示PopupWindow
        sharePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        sharePopup.setAnimationStyle(R.style.PopupAnimation);
        // 设置PopupWindow是否能响应外部点击事件
        sharePopup.setOutsideTouchable(true);
        // Outside-touch and focus are set after showAtLocation, so the update call that follows is
        // what applies them to the window already showing.
        sharePopup.setFocusable(true);
        // 更新popupWindow的状态
        sharePopup.update();
    }

    private BindIngameReceiver bindReceiver;

    /**
     * Errors and empty bodies are only logged. agreement keeps its previous value, which is null
     * on first load.
     */
    private void loadAgreement() {
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/login/getAgreement").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_AGREEMENT e :" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("GET_AGREEMENT response :" + s);
                if (!StringUtils.isEmpty(s)) {
                    parseAgreement(s);
                }
            }
        });
    }

    /**
     * Needs code "200" and both the data and useragreement objects. A missing one throws a
     * JSONException, which is caught and leaves agreement unchanged. Of the stored fields, this
     * class reads only title and content.
     */
    private void parseAgreement(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONObject useragreemnet = data.getJSONObject("useragreement");
                    if (useragreemnet != null) {
                        agreement = new BannerInfo();

                        agreement.setTarget(StringUtils.tryGetString(useragreemnet, "id", ""));
                        agreement.setLink(StringUtils.tryGetString(useragreemnet, "gameid", ""));
                        agreement.setType(StringUtils.tryGetString(useragreemnet, "type", ""));
                        agreement.setSign(StringUtils.tryGetString(useragreemnet, "is_use", ""));
                        agreement.setTitle(StringUtils.tryGetString(useragreemnet, "content", ""));
                        agreement.setImageUrl(StringUtils.tryGetString(useragreemnet, "title", ""));
                        agreement.setDescription(StringUtils.tryGetString(useragreemnet, "agreementtype", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every outcome posts a message: an error or an empty body posts 2 directly, and a body goes
     * to parseUserDetail, which posts 1 or 2. The button-switch request therefore always follows.
     */
    private void loadUserDetail() {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(JavaPersonalInfoActivity.this, "USER_ID_KEY", "");
        Logger.info("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/sdk/getUserDetail").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_USER_DETAIL e :" + e.toString());
                hideFullscreenProgress(progressBar);
                messageHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("GET_USER_DETAIL response :" + s);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(s)) {
                    parseUserDetail(s);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * serverId is sent only when a non-empty one is stored. Errors and empty bodies post nothing,
     * so the grid and flags stay as they were.
     */
    private void loadButtonSwitches() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();

        if (!StringUtils.isEmpty(UPreferences.getString(JavaPersonalInfoActivity.this, "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(JavaPersonalInfoActivity.this, "SERVER_ID_KEY", ""));
        }

        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/sdk/getIndexBtnSwitch").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("response :" + s);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(s)) {
                    parseButtonSwitches(s);
                }
            }
        });

    }

    /**
     * Clears buttonList before reading typearr. If that array is missing, the JSONException leaves
     * the list empty and no message 3 is posted.
     */
    synchronized void parseButtonSwitches(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");

                moneyHideFlag = StringUtils.tryGetString(data, "type1", "");
                logoutHideFlag = StringUtils.tryGetString(data, "type2", "");
                closeHideFlag = StringUtils.tryGetString(data, "type3", "");
                bindVisitorHideFlag = StringUtils.tryGetString(data, "type4", "");
                bindAccountHideFlag = StringUtils.tryGetString(data, "type5", "");
                headHideFlag = StringUtils.tryGetString(data, "type6", "");

                buttonList.clear();

                JSONArray jsonArray = data.getJSONArray("typearr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    data = jsonArray.getJSONObject(i);
                    String url = "https://www.sdkserver.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "url", ""));
                    String type = StringUtils.tryGetString(data, "type", "");

                    // Both toggle URLs are stored whenever a type "11" item appears, even before
                    // the entry is built, because the click handler swaps between them later.
                    if(type.equals("11")){
                        screenControlUrl = url;
                        curlUrl = StringUtils.tryGetString(data, "curl", "");
                        curlUrl = "https://www.sdkserver.example/" + StringUtils.subUrl(curlUrl);
                    }

                    // Type "12" is listed only when userBean is loaded and its sourceType is
                    // "ingame". Every other type is listed, and unknown types are added with only
                    // their type set.
                    if (!type.equals("12") || (userBean != null && userBean.getSourceType().equals("ingame"))) {
                        UserInfo userInfo = new UserInfo();

                        // Read per item. Only type "11" uses it, to pick which URL and label the
                        // toggle starts with.
                        String control = UPreferences.getString(JavaPersonalInfoActivity.this, "SCREEN_CONTROL");

                        Logger.info("control:" + control);
                        userInfo.setNickname(type);

                        if (type.equals("1")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("announcement"));
                        } else if (type.equals("2")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("server"));
                        } else if (type.equals("3")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("twitter"));
                        } else if (type.equals("4")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("homePage"));
                        } else if (type.equals("5")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("share"));
                        } else if (type.equals("6")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("agreement"));
                        } else if (type.equals("7")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("faq"));
                        } else if (type.equals("8")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("Hidden floating window"));
                        } else if (type.equals("9")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("questionnaire"));
                        } else if (type.equals("10")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("Reward"));
                        } else if (type.equals("11")) {
                            // A control value of "0" starts the toggle on screenControlUrl with
                            // tips21. Any other value, including an absent key, starts it on
                            // curlUrl with tips22.
                            if ("0".equals(control)) {
                                userInfo.setUserId(screenControlUrl);
                                userInfo.setSessionToken(LanguageUtil.getValue("tips21"));
                            } else {
                                userInfo.setUserId(curlUrl);
                                userInfo.setSessionToken(LanguageUtil.getValue("tips22"));
                            }
                        } else if (type.equals("12")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("tips33"));
                        } else if (type.equals("13")) {
                            userInfo.setUserId(url);
                            userInfo.setSessionToken(LanguageUtil.getValue("tips87"));
                        }

                        buttonList.add(userInfo);
                    }
                }

                // Posted only on code "200", after all flags and entries are set, so
                // notifyCallback never sees a partly built list from this parse.
                messageHandler.sendEmptyMessage(3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors and empty bodies are only logged. The switches keep their earlier values, which are
     * null on first load.
     */
    private void loadEmailPhoneSwitch() {
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.sdkserver.example/api/Sdk/emailPhoneSwitch").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("EMAIL_PHONE_SWITCH e :" + e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.info("EMAIL_PHONE_SWITCH response :" + s);
                if (!StringUtils.isEmpty(s)) {
                    parseEmailPhoneSwitch(s);
                }
            }
        });
    }

    /**
     * Only code "200" with a data object updates the switches. Missing keys become empty strings,
     * which match none of the combinations the type "12" click acts on.
     */
    private void parseEmailPhoneSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    emailSwitch = StringUtils.tryGetString(data, "email", "");
                    phoneSwitch = StringUtils.tryGetString(data, "phone", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On code "200", replaces userBean with a new object filled from data, publishes it, and posts
     * 1. Another code or a JSON error posts 2, so the button chain continues either way.
     */
    private void parseUserDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            StringUtils.tryGetString(jsonObject, "msg", "");

            if (code.equals("200")) {
                userBean = new UserBean();

                JSONObject data = jsonObject.getJSONObject("data");

                userBean.setUserId(StringUtils.tryGetString(data, "userId", ""));
                userBean.setUsername(StringUtils.tryGetString(data, "username", ""));
                userBean.setNickname(StringUtils.tryGetString(data, "nickname", ""));
                userBean.setCoin(StringUtils.tryGetString(data, "coin", ""));
                userBean.setHead_icon(StringUtils.tryGetString(data, "head_icon", ""));
                userBean.setEmail(StringUtils.tryGetString(data, "email", ""));
                userBean.setPhone(StringUtils.tryGetString(data, "phone", ""));
                userBean.setTruename(StringUtils.tryGetString(data, "truename", ""));
                userBean.setIdcode(StringUtils.tryGetString(data, "idcode", ""));
                userBean.setBorn(StringUtils.tryGetString(data, "born", ""));
                userBean.setIsvisitor(StringUtils.tryGetString(data, "isvisitor", ""));
                userBean.setQuestionnairestatus(StringUtils.tryGetString(data, "questionnairestatus", ""));
                userBean.setSourceType(StringUtils.tryGetString(data, "sourceType", ""));

                // Shares the loaded user through a static field in GameConfig, so code outside
                // this activity can read the same object.
                GameConfig.currentUser = userBean;

                messageHandler.sendEmptyMessage(1);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            messageHandler.sendEmptyMessage(2);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the instance stored by registerBindReceiver before the base class tears the
        // activity down.
        unregisterReceiver(bindReceiver);
        super.onDestroy();
    }
}
