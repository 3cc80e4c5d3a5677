/*
 * Runs a login and registration screen with two panels, an account login form and a register form,
 * switched by two tab labels. onCreate binds the views, then sends five independent signed POST
 * requests: the third-party login buttons, the agreement texts, the page switches, the email/phone
 * field switches and the remember-login setting. Each parser stores its result in fields and then
 * sends a message id, and notifyCallback applies those fields to the views, so the fields must be
 * assigned before their message is sent. Account, visitor, Twitter and Google logins and
 * registration all end in handleLoginResponse or handleRegisterResponse. A successful login stores
 * the token and user id, calls the OnLoginListener taken from IngameSdkManager, and message 3
 * closes the screen.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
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
 * @Description 登录界面
 */

public class JavaLoginDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Login tab label. Clicking it shows loginRl, hides registerRl and gives it the highlight
     * colour. It starts highlighted because the login panel is the first one shown.
     */
    private TextView loginTv; //account标签
    private TextView registerTv; //register标签
    private Button loginBtn; //登录按钮
    private Button registerConfirmBtn; //注册按钮
    private Button registerTestBtn; //测试服注册按钮
    private RecyclerView recyclerView; //其他登录方式列表
    private TextView agreementTv; //用户协议
    private TextView privacyPolicyTv; //隐私协议
    private EditText idEdt; //输入 ID
    private EditText pwdEdt; //输入密码
    /**
     * Read only when a login succeeds. If it is checked and freeLoginDays is non-empty, a token
     * expiry time is stored. It is shown or hidden by message 12 according to freeLoginSwitch.
     */
    private CheckBox rememberCheckBox; //免登陆
    private TextView freeLoginTipTv; //免登陆天数 提示语
    private CheckBox agreementCheckBox; // 用户协议checkbox
    private LinearLayout agreementLayout; // 用户协议
    /**
     * "1" while the agreement box is checked and "2" while it is unchecked. It starts as "1" to
     * match setChecked(true) in initLoginViews. Both login paths refuse to go on only when it is
     * "2" and the box is visible.
     */
    private String agreementState = "1";
    /**
     * Filled once by requestLoginButtons and then handed to the adapter, so a click position
     * indexes this same list. Each entry reuses AccountInfo fields as parseLoginButtons assigns
     * them, and the phone field holds the button type code.
     */
    private List<AccountInfo> loginButtons = new ArrayList<>(); // 按钮列表

    private RelativeLayout loginRl;
    private RelativeLayout registerRl;

    /**
     * Set just before each login request to "ingame", "visitor", "twitter", "google" or "huawei".
     * handleLoginResponse reads it to decide whether to record a register behavior for a new user
     * and which sourceType to give it.
     */
    private String loginType;
    private LoginAdapter loginTypeAdapter;
    private ProgressBar progressBar;

    private OnLoginListener onLoginListener;
    /**
     * Created in onResume only when it is still null. startTwitterLogin and the request code 140
     * branch of onActivityResult both do nothing while it is null.
     */
    private TwitterLoginUtils twitterLoginUtils;

    private TextView forgetPwdTv;//忘记密码
    private TextView andTv;//和
    private TextView endTv;//结尾提示
    /**
     * Replaced on every call to showAgreementDialog. The close button handler dismisses whichever
     * dialog this field holds at that moment.
     */
    private CustomDialog agreementDialog; // 用户协议
    /**
     * This and the next four switches are assigned only by parseLoginPageSwitch and stay null
     * until that response arrives. Only case 5 of notifyCallback reads them, and that message is
     * sent after all five are assigned. "0" means shown; for accountLoginSwitch, "1" hides the
     * login button.
     */
    private String registerSwitch;//注册开关
    private String forgetSwitch;//忘记密码开关
    private String userAgreementSwitch;//用户协议开关
    private String privacyPolicySwitch;//隐私协议开关
    private String accountLoginSwitch;//账号登录开关
    /**
     * Codes passed to showAgreementDialog. "1" selects userAgreement, and any other value selects
     * privacyPolicy.
     */
    private String userAgreementType = "1";//用户协议类型
    private String privacyPolicyType = "2";//隐私政策类型
    /**
     * Filled by parseAgreements with BannerInfo fields reused: title holds the HTML body
     * ("content") and imageUrl holds the heading ("title"). showAgreementDialog reads them the
     * same way and shows empty text while they are null.
     */
    private BannerInfo userAgreement;//用户协议
    private BannerInfo privacyPolicy;//隐私协议

    /**
     * "0" shows the matching register field. Both are assigned by parseEmailPhoneSwitch before
     * message 8, the only place they are read.
     */
    private String emailFieldEnabled;//是否启用邮箱
    private String phoneFieldEnabled;//是否启用手机号

    private TextView registerHintTv;
    private EditText registerIdEdt; //输入账号
    private EditText registerPwdEdt; //输入密码
    private EditText registerConfirmPwdEdt; //确认密码
    private EditText registerEmailEdt; //输入邮箱
    private EditText registerPhoneEdt; //输入手机号
    /**
     * These five are copied from the register inputs by validateRegisterInput and then passed to
     * registerAccount. After a successful registration, handleRegisterResponse reuses
     * registerUsername and registerPassword to log in.
     */
    private String registerUsername;
    private String registerPassword;
    private String registerConfirmPassword;
    private String registerEmail;
    private String registerPhone;

    /**
     * Day count as a string from the remember-login config. handleLoginResponse passes it to
     * Integer.parseInt, so it must be a decimal integer when the remember box is checked. It stays
     * null when the request is skipped or fails, and then no expiry is stored.
     */
    private String freeLoginDays; // 免登陆天数
    private String freeLoginSwitch; // 免登陆开关

    /**
     * Both panels are bound before any request is sent, because every response path ends in
     * notifyCallback and touches these views. The five requests do not depend on each other and
     * may complete in any order; each writes its own fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_login_dialog);

        progressBar = findViewById(IdRes.progress_bar);
        // Read once here. It may be null, so both uses in handleLoginResponse check for null
        // first.
        onLoginListener = IngameSdkManager.getInstance().getOnLoginListener();

        initLoginViews();
        initRegisterViews();

        requestLoginButtons();
        requestAgreements();
        requestLoginPageSwitch();
        requestEmailPhoneSwitch();
        requestFreeLoginConfig();
    }

    private void initLoginViews() {
        RelativeLayout loginView = findViewById(IdRes.j_login_dialog_root_rl);
        loginTv = findViewById(IdRes.j_login_dialog_login_tv);
        registerTv = findViewById(IdRes.j_login_dialog_register_tv);
        loginRl = findViewById(IdRes.j_login_dialog_login_rl);
        registerRl = findViewById(IdRes.j_login_dialog_register_rl);
        RelativeLayout forgetPwdRl = findViewById(IdRes.j_login_dialog_7_and_forget_rl);
        forgetPwdTv = findViewById(IdRes.j_login_dialog_forget_pwd_tv);
        agreementTv = findViewById(IdRes.j_login_dialog_agreement_tv);
        andTv = findViewById(IdRes.j_login_dialog_and_01);
        privacyPolicyTv = findViewById(IdRes.j_login_dialog_privacy_policy_tv);
        endTv = findViewById(IdRes.j_login_dialog_end_tv);
        idEdt = findViewById(IdRes.j_login_dialog_id_edt);
        pwdEdt = findViewById(IdRes.j_login_dialog_pwd_edt);
        loginBtn = findViewById(IdRes.j_login_dialog_login_btn);
        rememberCheckBox = findViewById(IdRes.j_login_dialog_7_cbx);
        freeLoginTipTv = findViewById(IdRes.j_login_dialog_7_tv);
        agreementCheckBox = findViewById(IdRes.j_login_dialog_cbox);
        agreementLayout = findViewById(IdRes.j_login_dialog_agreement_ll);
        TextView otherLoginsTv = findViewById(IdRes.j_login_other_tv);
        recyclerView = findViewById(IdRes.j_login_dialog_recyclerview);
        RecyclerView.LayoutManager layoutManager = null;
        // Layout type "2" shrinks the root to half width and three quarters height and uses one
        // horizontal row of buttons. Every other value uses 0.8 by 0.62 and a five-column grid.
        // Message 1 may later replace the grid with a row.
        if ("2".equals(GameConfig.layoutType)){ // 横屏
            resizeView(loginView,0.5f,0.75f);
            layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);//横向Recycle
        }else {
            resizeView(loginView,0.8f,0.62f);
            layoutManager = new GridLayoutManager(this,5);
        }

        recyclerView.setLayoutManager(layoutManager);
        loginTv.setTextColor(getResources().getColor(ColorRes.color_0CBCED));
        loginTv.setText(LanguageUtil.getValue("loginIn"));
        registerTv.setText(LanguageUtil.getValue("register"));
        forgetPwdTv.setText(LanguageUtil.getValue("forgetPassword"));
        idEdt.setHint(LanguageUtil.getValue("ID"));
        pwdEdt.setHint(LanguageUtil.getValue("passWord"));
        loginBtn.setText(LanguageUtil.getValue("loginIn"));
        agreementTv.setText(LanguageUtil.getValue("tips16"));
        privacyPolicyTv.setText(LanguageUtil.getValue("tips18"));
        otherLoginsTv.setText(LanguageUtil.getValue("otherLoginType"));
        // Prefills the form from the values loginWithAccount saved after its last server response,
        // so the last credentials sent are shown again.
        String userName = UPreferences.getString(this, "INGAME_USERNAME", "");
        String password = UPreferences.getString(this, "INGAME_PWD", "");
        if (!StringUtils.isEmpty(userName)) {
            idEdt.setText(userName);
        }
        if (!StringUtils.isEmpty(password)) {
            pwdEdt.setText(password);
        }
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        // Starts checked so the view agrees with agreementState's initial "1". The listener keeps
        // the two in step after that.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementState = isChecked ? "1" : "2";
            }
        });

        loginTypeAdapter = new LoginAdapter(this);
        //设置显示标题
        loginTypeAdapter.setShowTitle(true);
        // Every third-party button first passes the same agreement check as the account login
        // button, then dispatches on its type code. A code other than "9", "5", "3" or "7" does
        // nothing.
        loginTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");
                // The check applies only while the agreement box is visible. Message 5 shows it
                // only when a switch allows it; before that its visibility comes from the layout.
                if (agreementCheckBox.getVisibility() == View.VISIBLE && agreementState.equals("2")) {

                    ToastUtil.showToast(JavaLoginDialogActivity.this, LanguageUtil.getValue("pleaseRead"));
                    return;

                }
                // The type code is read from the phone field, because parseLoginButtons stores the
                // server "type" there. For example, an entry whose type is "5" starts a visitor
                // login.
                if (loginButtons.get(position).getPhone().equals("9")) {
                    Logger.debug("选择了华为登录");
                    loginType = "huawei";
                    handleHuaweiLogin();

                } else if (loginButtons.get(position).getPhone().equals("5")) {
                    Logger.debug("选择了游客登录");
                    loginType = "visitor";
                    loginAsVisitor();

                } else if (loginButtons.get(position).getPhone().equals("3")) {
                    Logger.debug("选择了twitter登录");
                    loginType = "twitter";
                    startTwitterLogin();

                } else if (loginButtons.get(position).getPhone().equals("7")) { //google登录
                    Logger.debug("选择了google登录");
                    loginType = "google";
                    // Request code 1002 must match the value that onActivityResult checks, because
                    // that is where the Google result is taken up and turned into an openid login.
                    GoogleSignInManager.startSignIn(JavaLoginDialogActivity.this, 1002);
                }
            }
        });
        // The adapter starts empty. Message 1 calls setData once the button list has loaded.
        recyclerView.setAdapter(loginTypeAdapter);

    }

    private void initRegisterViews() {
        registerHintTv = findViewById(IdRes.j_ld_register_hint_tv);
        TextView registerStarHintTv = findViewById(IdRes.j_ld_register_star_hint_tv);
        registerIdEdt = findViewById(IdRes.j_ld_register_id_edt);
        registerPwdEdt = findViewById(IdRes.j_ld_register_pwd_edt);
        registerConfirmPwdEdt = findViewById(IdRes.j_ld_register_confirm_pwd_edt);
        registerEmailEdt = findViewById(IdRes.j_ld_register_email_edt);
        registerPhoneEdt = findViewById(IdRes.j_ld_register_phone_edt);
        registerConfirmBtn = findViewById(IdRes.j_ld_register_confirm_btn);
        registerTestBtn = findViewById(IdRes.j_ld_register_test_btn);
        Logger.debug("isLuckGame:" + GameConfig.isLuckGame + "testUserSwitch:" + GameConfig.testUserSwitch);

        //测试服注册按钮是否显示
        if (GameConfig.isLuckGame.equals("0") && GameConfig.testUserSwitch.equals("0")) {
            // Shown only when both GameConfig.isLuckGame and GameConfig.testUserSwitch equal "0".
            // Otherwise the button is hidden and the confirm button is pinned to the bottom of its
            // parent. Both values must be non-null here because equals is called on them.
            registerTestBtn.setVisibility(View.VISIBLE);
        } else {
            registerTestBtn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) registerConfirmBtn.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            registerConfirmBtn.setLayoutParams(layoutParams);
        }

        registerIdEdt.setHint(LanguageUtil.getValue("ID"));
        registerPwdEdt.setHint(LanguageUtil.getValue("passWord"));
        registerConfirmPwdEdt.setHint(LanguageUtil.getValue("suerPassword"));
        registerEmailEdt.setHint(LanguageUtil.getValue("email"));
        registerPhoneEdt.setHint(LanguageUtil.getValue("phone"));
        registerConfirmBtn.setText(LanguageUtil.getValue("register"));
        registerTestBtn.setText(LanguageUtil.getValue("tips38"));
        registerStarHintTv.setText(LanguageUtil.getValue("tips58"));

        // The confirm and test buttons share one branch in onClick. The only difference is the
        // testUser value sent.
        registerConfirmBtn.setOnClickListener(this);
        registerTestBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The two tab ids swap which panel is visible and which
        // label carries the highlight colour.
        if (v.getId() == IdRes.j_login_dialog_login_tv) {
            loginRl.setVisibility(View.VISIBLE);
            registerRl.setVisibility(View.GONE);
            loginTv.setTextColor(getResources().getColor(ColorRes.color_0CBCED));
            registerTv.setTextColor(getResources().getColor(ColorRes.text_content));

        } else if (v.getId() == IdRes.j_login_dialog_register_tv) {
            loginRl.setVisibility(View.GONE);
            registerRl.setVisibility(View.VISIBLE);
            registerTv.setTextColor(getResources().getColor(ColorRes.color_0CBCED));
            loginTv.setTextColor(getResources().getColor(ColorRes.text_content));

        } else if (v.getId() == IdRes.j_login_dialog_forget_pwd_tv) {
            Intent intent = new Intent(this, JavaForgetPwdActivity.class);
            startActivity(intent);

        } else if (v.getId() == IdRes.j_login_dialog_login_btn) {
            // Same agreement gate as the third-party buttons. The account login is refused only
            // while the box is visible and unchecked.
            if (agreementCheckBox.getVisibility() == View.VISIBLE && agreementState.equals("2")) {

                ToastUtil.showToast(JavaLoginDialogActivity.this, LanguageUtil.getValue("pleaseRead"));
                return;

            }
            //登录按钮
            String username = idEdt.getText().toString().trim();
            String password = pwdEdt.getText().toString().trim();
            // The username and password are trimmed, so surrounding spaces are never sent or
            // saved. loginType is set before the request so that handleLoginResponse sees "ingame"
            // and records no register behavior.
            loginType = "ingame";
            loginWithAccount(username, password);

        } else if (v.getId() == IdRes.j_login_dialog_agreement_tv) {
            //用户协议
            showAgreementDialog(userAgreementType);

        } else if (v.getId() == IdRes.j_login_dialog_privacy_policy_tv) {
            //隐私政策
            showAgreementDialog(privacyPolicyType);

        } else if (v.getId() == IdRes.j_ld_register_confirm_btn || v.getId() == IdRes.j_ld_register_test_btn) {
            //注册账号和测试服注册
            if (!validateRegisterInput()) {
                return;
            }

            // validateRegisterInput also fills the register fields read here. testUser is "1" only
            // when the test-server button was clicked; the normal confirm button sends "0".
            String testUser = "0"; //0 正式服 1 测试服
            if (v.getId() == IdRes.j_ld_register_test_btn) {
                testUser = "1";
            }

            //注册账号
            registerAccount(registerUsername, registerPassword, registerConfirmPassword, registerEmail, registerPhone, testUser);
        }
    }

    /**
     * Builds a new dialog on each call, sized in pixels from the screen. The default takes 350 px
     * off the width and 100 px off the height. Layout type "1" swaps those margins; for example,
     * on a 1080 by 1920 screen the dialog is 980 by 1570.
     */
    private void showAgreementDialog(String type) {
        CustomDialog.Builder builder = new CustomDialog.Builder(JavaLoginDialogActivity.this);
        int width = DensityUtil.getScreenWidth(JavaLoginDialogActivity.this) - 350;
        int height = DensityUtil.getScreenHeight(JavaLoginDialogActivity.this) - 100;
        if ("1".equals(GameConfig.layoutType)) {

            width = DensityUtil.getScreenWidth(JavaLoginDialogActivity.this) - 100;
            height = DensityUtil.getScreenHeight(JavaLoginDialogActivity.this) - 350;
        }

        agreementDialog = builder.style(StyleRes.Theme_AppCompat_Dialog).widthpx(width).heightpx(height)
                .cancelTouchout(true).view(LayoutRes.agreement_dialog_layout)

                .addViewOnclick(IdRes.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debug("点击了用户协议关闭");

                        agreementDialog.dismiss();
                    }
                }).build();

        agreementDialog.show();

        // The title, content and close button are looked up on the dialog only after show().
        TextView tipTitle = agreementDialog.findViewById(IdRes.agreement_dialog_title_tv);
        TextView tipContent = agreementDialog.findViewById(IdRes.agreement_dialog_content_tv);
        Button closeBtn = agreementDialog.findViewById(IdRes.agreement_dialog_close_btn);
        String title = "";

        // Type "1" picks the user agreement and any other value the privacy policy. If the text
        // has not loaded yet, the heading and body stay empty instead of failing. The body is
        // parsed as HTML and made scrollable.
        if (type.equals("1")) {
            title = userAgreement == null ? "" : userAgreement.getImageUrl();

        } else {
            title = privacyPolicy == null ? "" : privacyPolicy.getImageUrl();
        }
        tipTitle.setText(title);
        CharSequence contents = "";
        if (type.equals("1")) {
            contents = userAgreement == null ? "" : Html.fromHtml(userAgreement.getTitle());

        } else {
            contents = privacyPolicy == null ? "" : Html.fromHtml(privacyPolicy.getTitle());
        }

        tipContent.setText(contents);
        tipContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeBtn.setText(LanguageUtil.getValue("close"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created here rather than in onCreate. The null check keeps a single instance across
        // repeated resumes.
        if (twitterLoginUtils == null) {
            twitterLoginUtils = new TwitterLoginUtils(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    /**
     * Receives the message ids sent by the response parsers and applies their results to the
     * views. Ids with no case here are ignored.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                // Case 1 runs after the button list has loaded. With five or fewer buttons, any
                // layout is replaced by one horizontal row; for example, 3 buttons in portrait
                // leave the five-column grid for a row. With 6 or more, the layout from
                // initLoginViews stays.
                Logger.debug("btnList:" + loginButtons.size());
                if (loginButtons.size() <= 5) {
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);//横向Recycle
                    recyclerView.setLayoutManager(layoutManager);

                }
                loginTypeAdapter.setData(loginButtons);
                break;

            // Case 3 means a successful login. It shows the server message and closes the screen.
            case 3:
                //登录结果
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;

            // Case 4 is a failed login and case 10 a failed registration. Both show the server
            // message and leave the screen open.
            case 4:
            case 10:
                String res = (String) msg.obj;
                ToastUtil.showToast(this, res);
                break;

            // Case 5 applies the page switches, where "0" means shown. Register and
            // forgot-password are set both ways. The agreement views are only ever made visible
            // here, so they otherwise keep the visibility the layout gives them.
            case 5:
                //用户协议和隐私政策信息 注册关闭开关、忘记密码关闭开关   0:开启 1:关闭
                if (registerSwitch.equals("0")) {
                    registerTv.setVisibility(View.VISIBLE);
                } else {
                    registerTv.setVisibility(View.GONE);
                }
                if (forgetSwitch.equals("0")) {
                    forgetPwdTv.setVisibility(View.VISIBLE);
                } else {
                    forgetPwdTv.setVisibility(View.GONE);
                }

                // The agreement checkbox and the closing text appear if either document is
                // enabled. The joining word appears only when both are, for example the agreement,
                // "and", then the policy.
                if (userAgreementSwitch.equals("0") || privacyPolicySwitch.equals("0")) {
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText(LanguageUtil.getValue("tips19"));
                }
                if (userAgreementSwitch.equals("0")) {
                    agreementTv.setVisibility(View.VISIBLE);
                    agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                if (privacyPolicySwitch.equals("0")) {
                    privacyPolicyTv.setVisibility(View.VISIBLE);
                    privacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                if (userAgreementSwitch.equals("0") && privacyPolicySwitch.equals("0")) {
                    andTv.setVisibility(View.VISIBLE);
                    andTv.setText(LanguageUtil.getValue("tips17"));
                }

                // Only "1" hides the account login button. Any other value leaves it as the layout
                // set it.
                if (accountLoginSwitch.equals("1")) {
                    loginBtn.setVisibility(View.GONE);
                }
                break;

            // Case 7 is sent when Twitter or Google authorization fails and shows a generic
            // localized message.
            case 7:
                ToastUtil.showToast(this, LanguageUtil.getValue("tips23"));
                break;

            // Case 8 shows each register field when its switch is "0" and hides it otherwise. It
            // also chooses the hint: one text when both fields are shown, another when only email
            // is shown, another when only phone is shown, and an empty hint when neither is.
            case 8:
                //邮箱手机号输入框是否显示
                if (emailFieldEnabled.equals("0")) {
                    registerEmailEdt.setVisibility(View.VISIBLE);
                } else {
                    registerEmailEdt.setVisibility(View.GONE);
                }
                if (phoneFieldEnabled.equals("0")) {
                    registerPhoneEdt.setVisibility(View.VISIBLE);
                } else {
                    registerPhoneEdt.setVisibility(View.GONE);
                }

                String tips = "";
                //邮箱和手机号都显示
                if (emailFieldEnabled.equals("0") && phoneFieldEnabled.equals("0")) {
                    tips = LanguageUtil.getValue("tips1");
                    registerHintTv.setText(tips);

                } else if (emailFieldEnabled.equals("0")) {
                    //仅显示邮箱
                    tips = LanguageUtil.getValue("tips13");
                    registerHintTv.setText(tips);

                } else if (phoneFieldEnabled.equals("0")) {
                    //仅显示手机号
                    tips = LanguageUtil.getValue("tips14");
                    registerHintTv.setText(tips);

                } else { //都不显示
                    tips = "";
                    registerHintTv.setText(tips);
                }
                break;

            // Case 11 follows a successful registration and records a "register" behavior with
            // sourceType "ingame". For the listed game ids, return skips the recording altogether.
            case 11:
                //记录注册行为
                String autoLoginTag = GameConfig.gameId;
                if (autoLoginTag.equals("googleSLG7817020049") || autoLoginTag.equals("huaweiSLG7817020049") ||
                        autoLoginTag.equals("googleSLG2241120048") || autoLoginTag.equals("huaweiSLG2241120048") ||
                        autoLoginTag.equals("googleslg4962510218") || autoLoginTag.equals("huaweislg4962510218")) {

                    return;
                }
                JSONObject registerObj = new JSONObject();
                try {
                    // Stored as Unix seconds cast to int. The value fits in an int until seconds
                    // since the epoch exceed Integer.MAX_VALUE.
                    int executionTime = (int) (System.currentTimeMillis() / 1000);
                    registerObj.put("executionTime", executionTime);
                    registerObj.put("completionStatus", "0");
                    registerObj.put("sourceType", "ingame");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                IngameSdkManager.getInstance().recordUserBehavior("register", registerObj.toString());

                break;

            // Case 12 shows the remember box and its tip only when freeLoginSwitch is "0". The tip
            // is the day count followed by the localized suffix; for example, "7" yields "7" plus
            // that text.
            case 12:
                //免登陆开关
                if (freeLoginSwitch.equals("0")) {
                    rememberCheckBox.setVisibility(View.VISIBLE);
                    freeLoginTipTv.setVisibility(View.VISIBLE);
                    freeLoginTipTv.setText(freeLoginDays + LanguageUtil.getValue("tips37"));
                } else {
                    rememberCheckBox.setVisibility(View.GONE);
                    freeLoginTipTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 请求登录按钮
     */
    private void requestLoginButtons() {
        // The progress indicator is shown here and hidden in both callbacks.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        // The signature is computed over every parameter already in the map. That is why
        // checkParamToken is put last in this and in every other request in this class.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/sdk/getLoginBtn")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("GET_LOGIN_BTN response :" + response);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        // Appends the parsed buttons and sends message 1. A non-200 code, an empty
                        // list or a JSON error goes through onError, which only logs and hides the
                        // progress again, so the list stays empty.
                        List<AccountInfo> buttons = parseLoginButtons(response);
                        if (buttons != null && buttons.size() > 0) {
                            loginButtons.addAll(buttons);
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("GET_LOGIN_BTN e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    /**
     * 解析按钮数据
     */
    synchronized List<AccountInfo> parseLoginButtons(String response) throws JSONException {
        // Returns null when code is not "200" and an empty list when "data" is empty. A missing or
        // non-array "data" throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            List<AccountInfo> buttons = new ArrayList<>();
            JSONArray data = jsonObject.getJSONArray("data");
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = data.getJSONObject(i);
                String url = StringUtils.tryGetString(item, "url", "");
                String type = StringUtils.tryGetString(item, "type", "");
                String jumpUrl = StringUtils.tryGetString(item, "jumpurl", "");
                String title = StringUtils.tryGetString(item, "title", "");
                AccountInfo loginButton = new AccountInfo();
                // Each button reuses AccountInfo fields. accountId holds the icon URL, built from
                // the site root plus StringUtils.subUrl(url); phone holds the type code; avatar
                // holds the jump URL; email holds the title.
                loginButton.setAccountId("https://www.playhub.example/" + StringUtils.subUrl(url));
                loginButton.setPhone(type);
                loginButton.setAvatar(jumpUrl);
                loginButton.setEmail(title);
                buttons.add(loginButton);

            }
            return buttons;
        }
        return null;
    }

    /**
     * 华为登录
     */
    private void handleHuaweiLogin() {
    }

    /**
     * twitter授权
     */
    private void startTwitterLogin() {
        // Does nothing when twitterLoginUtils is still null. On success the numeric Twitter user
        // id, converted to a string, is sent as both uid and token with bindtype "1". On failure
        // message 7 shows a toast. The authorization result comes back through onActivityResult
        // with request code 140.
        Logger.debug("twitter登录 -- step1");
        if (null != twitterLoginUtils) {
            twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Logger.debug("twitter登录 -- step2");
                    TwitterSession twSession = result.data;
                    String userName = twSession.getUserName();
                    long userId = twSession.getUserId();
                    Logger.debug("twitter登录 -- userName:" + userName + ",userId:" + userId);
                    loginWithOpenId("twitter", String.valueOf(userId), userName, "", "", "", "1");
                }

                @Override
                public void failure(TwitterException twitterException) {
                    Logger.debug("twitter登录 -- failure step5");
                    messageHandler.sendEmptyMessage(7);
                }
            });
        }
    }

    /**
     * 游客登录
     */
    private void loginAsVisitor() {
        // Signs in using only deviceId. On a network error only the progress indicator is hidden:
        // there is no toast and no listener call.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("deviceId", deviceId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/login/visitorLogin")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response received");
                hideFullscreenProgress(progressBar);
                handleLoginResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    /**
     * 请求登录页面开关
     */
    private void requestLoginPageSwitch() {
        // The switches are parsed only when the response is non-empty. A network error is only
        // logged, so the switch fields stay null and case 5 never runs.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/Sdk/getLoginPageSwitch")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("GET_LOGIN_PAGE_SWITCH response :" + response);

                if (!StringUtils.isEmpty(response)) {
                    parseLoginPageSwitch(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("GET_LOGIN_PAGE_SWITCH e :" + e.toString());

            }
        });
    }

    /**
     * Sends message 5 only after all five switches are assigned from "data". A non-200 code sends
     * message 6 instead. A JSON error is only printed, and no message is sent.
     */
    private void parseLoginPageSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    registerSwitch = StringUtils.tryGetString(data, "register", "");
                    forgetSwitch = StringUtils.tryGetString(data, "forget", "");
                    userAgreementSwitch = StringUtils.tryGetString(data, "useragreement", "");
                    privacyPolicySwitch = StringUtils.tryGetString(data, "privacypolicy", "");
                    accountLoginSwitch = StringUtils.tryGetString(data, "ingameLogin", "");
                    messageHandler.sendEmptyMessage(5);
                }
            } else {
                messageHandler.sendEmptyMessage(6);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户协议
     */
    private void requestAgreements() {
        // No message is sent when the texts arrive. showAgreementDialog reads userAgreement and
        // privacyPolicy directly when it is opened.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/login/getAgreement")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("GET_AGREEMENT response :" + response);

                if (!StringUtils.isEmpty(response)) {
                    parseAgreements(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("GET_AGREEMENT e :" + e.toString());

            }
        });
    }

    /**
     * 解析用户协议 隐私政策
     */
    private void parseAgreements(String response) {
        // Parses the user agreement first. If "privacypolicy" is missing, getJSONObject throws
        // after userAgreement has already been replaced, so privacyPolicy keeps its previous
        // value.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONObject useragreement = data.getJSONObject("useragreement");
                    if (useragreement != null) {
                        userAgreement = new BannerInfo();
                        userAgreement.setTarget(StringUtils.tryGetString(useragreement, "id", ""));
                        userAgreement.setLink(StringUtils.tryGetString(useragreement, "gameid", ""));
                        userAgreement.setType(StringUtils.tryGetString(useragreement, "type", ""));
                        userAgreement.setSign(StringUtils.tryGetString(useragreement, "is_use", ""));
                        userAgreement.setTitle(StringUtils.tryGetString(useragreement, "content", ""));
                        userAgreement.setImageUrl(StringUtils.tryGetString(useragreement, "title", ""));
                        userAgreement.setDescription(StringUtils.tryGetString(useragreement, "agreementtype", ""));
                    }
                    JSONObject noticeObj = data.getJSONObject("privacypolicy");
                    if (noticeObj != null) {
                        privacyPolicy = new BannerInfo();
                        privacyPolicy.setTarget(StringUtils.tryGetString(noticeObj, "id", ""));
                        privacyPolicy.setLink(StringUtils.tryGetString(noticeObj, "gameid", ""));
                        privacyPolicy.setType(StringUtils.tryGetString(noticeObj, "type", ""));
                        privacyPolicy.setSign(StringUtils.tryGetString(noticeObj, "is_use", ""));
                        privacyPolicy.setTitle(StringUtils.tryGetString(noticeObj, "content", ""));
                        privacyPolicy.setImageUrl(StringUtils.tryGetString(noticeObj, "title", ""));
                        privacyPolicy.setDescription(StringUtils.tryGetString(noticeObj, "agreementtype", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号登录
     *
     * @param username 用户名
     * @param password 密码
     */
    private void loginWithAccount(String username, String password) {
        // Sends loginType "0" for an account login. This method is also used for the automatic
        // login after a successful registration.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("loginType", "0");
        params.put("deviceId", deviceId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/login/login")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response received");
                hideFullscreenProgress(progressBar);
                // The credentials are saved on every server response, before the code is checked,
                // so the form is prefilled with them next time even after a rejected login.
                UPreferences.putString(JavaLoginDialogActivity.this, "INGAME_USERNAME", username);
                UPreferences.putString(JavaLoginDialogActivity.this, "INGAME_PWD", password);
                handleLoginResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    /**
     * 注册账号
     *
     * @param username        用户名
     * @param password        密码
     * @param confirmPassword 确认密码
     * @param email           邮箱
     * @param phone           手机号
     * @param testUser        是否测试服用户（0 不是 1 是）
     */
    private void registerAccount(String username, String password, String confirmPassword, String email, String phone, String testUser) {
        // Sends all inputs, including empty optional email and phone, together with testUser. The
        // result goes to handleRegisterResponse, and a network error only hides the progress
        // indicator.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        params.put("testUser", testUser);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/login/register")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                handleRegisterResponse(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    /**
     * 使用三方授权登录
     *
     * @param target    类型
     * @param uid       标识id
     * @param nickname  昵称
     * @param email     邮箱
     * @param icon      头像
     * @param gender    性别
     * @param bindtype  绑定类型
     */
    private void loginWithOpenId(String target, String uid, String nickname, String email, String icon, String gender, String bindtype) {
        // Serves both Twitter and Google. uid is sent unchanged as token as well.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", uid);
        params.put("token", uid); //uid与token一致
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("deviceId", deviceId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        Logger.debug("target:" + target + ",token:"  + uid +",nickname:"+nickname+",email:"+email+",icon:"+icon+",gender:"
                + gender+",bindtype:"+bindtype) ;
        OkHttpUtils.post().url("https://www.playhub.example/api/login/openidLogin")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response received");
                hideFullscreenProgress(progressBar);
                // For Twitter the login type is stored before the response code is checked, so it
                // is written even when the server rejects the login.
                if (target.equals("twitter")) {
                    //存用户信息
                    Logger.debug("twitter登录成功 存用户信息");
                    UPreferences.putString(JavaLoginDialogActivity.this, "OPEN_ID_LOGIN_TYPE", "twitter");

                }
                handleLoginResponse(response);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);

            }
        });
    }

    /**
     * 请求邮箱手机号开关
     */
    private void requestEmailPhoneSwitch() {
        // The field switches are parsed only when the response is non-empty. A network error
        // leaves both switch fields null, and case 8 never runs.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.playhub.example/api/Sdk/emailPhoneSwitch")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("EMAIL_PHONE_SWITCH response :" + response);

                if (!StringUtils.isEmpty(response)) {
                    parseEmailPhoneSwitch(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("EMAIL_PHONE_SWITCH e :" + e.toString());

            }
        });
    }

    /**
     * 解析邮箱手机号开关
     */
    private void parseEmailPhoneSwitch(String response) {
        // Message 8 is sent only after both switches are assigned. A non-200 code sends message 9,
        // and a JSON error is only printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    emailFieldEnabled = StringUtils.tryGetString(data, "email", "");
                    phoneFieldEnabled = StringUtils.tryGetString(data, "phone", "");
                    messageHandler.sendEmptyMessage(8);
                }
            } else {
                messageHandler.sendEmptyMessage(9);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求免登陆开关配置
     */
    private void requestFreeLoginConfig() {
        // The request is skipped when GameConfig.areaId is empty. Then freeLoginDays stays null,
        // case 12 never runs, and a login never stores an expiry.
        if (StringUtils.isNotEmpty(GameConfig.areaId)) {
            Map<String, String> params = CommonParams.getParams();
            params.put("areaId", GameConfig.areaId);
            params.put("checkParamToken", ParamSignUtil.sign(params));
            OkHttpUtils.post().url("https://www.playhub.example/api/sdk/getFreeLoginConfig")
                    .params(params).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.debug("GET_FREE_LOGIN_CONFIG response :" + response);

                    if (!StringUtils.isEmpty(response)) {
                        try {
                            parseFreeLoginConfig(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.error("GET_FREE_LOGIN_CONFIG e :" + e.toString());

                }
            });
        } else {
            Logger.debug("UConstant.areaId为空----------");
        }
    }

    /**
     * 解析免登陆开关配置数据
     */
    private void parseFreeLoginConfig(String response) throws JSONException {
        // Only a "200" code assigns the two fields and sends message 12. Any other code does
        // nothing. A JSON error propagates to the caller in requestFreeLoginConfig, which catches
        // it.
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if ("200".equals(code)) {
            JSONObject data = jsonObject.getJSONObject("data");
            freeLoginDays = StringUtils.tryGetString(data, "daysnum", "");
            freeLoginSwitch = StringUtils.tryGetString(data, "switch", "");
            messageHandler.sendEmptyMessage(12);
        }

    }

    /**
     * 处理登录结果
     */
    private void handleLoginResponse(String response) {
        // Shared by every login path. A "200" code stores the session and reports success, any
        // other code reports failure, and a JSON error is only printed, so neither the listener
        // nor the screen is told.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String content = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String userName = StringUtils.tryGetString(data, "username", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String iconUrl = StringUtils.tryGetString(data, "head_icon", "");
                String token = StringUtils.tryGetString(data, "token", "");
                String isNew = StringUtils.tryGetString(data, "isnew", "");

                Logger.debug("isnew:" + isNew + ",loginType:" + loginType);

                //新用户的三方登录记录注册行为
                String autoLoginTag = GameConfig.gameId;
                // A register behavior is recorded only for new users ("isnew" is "1") who came
                // through a non-empty loginType other than "ingame". Account registrations are
                // recorded by case 11 instead. The listed game ids never record it.
                if (isNew.equals("1") && !StringUtils.isEmpty(loginType) && !loginType.equals("ingame")) {
                    if (autoLoginTag.equals("googleSLG7817020049") || autoLoginTag.equals("huaweiSLG7817020049") ||
                            autoLoginTag.equals("googleSLG2241120048") || autoLoginTag.equals("huaweiSLG2241120048") ||
                            autoLoginTag.equals("googleslg4962510218") || autoLoginTag.equals("huaweislg4962510218")) {

                    } else {
                        JSONObject registerObj = new JSONObject();
                        try {
                            int executionTime = (int) (System.currentTimeMillis() / 1000);
                            registerObj.put("executionTime", executionTime);
                            registerObj.put("completionStatus", "0");
                            // Maps loginType to sourceType. Any other value leaves sourceType out
                            // of the record.
                            if (loginType.equals("huawei")) {
                                registerObj.put("sourceType", "huawei");
                            } else if (loginType.equals("twitter")) {
                                registerObj.put("sourceType", "twitter");
                            } else if (loginType.equals("google")) {
                                registerObj.put("sourceType", "google");
                            } else if (loginType.equals("visitor")) {
                                registerObj.put("sourceType", "visitor");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        IngameSdkManager.getInstance().recordUserBehavior("register", registerObj.toString());
                    }
                }

                // The token and user id are stored before the close message and the listener call,
                // so code that runs after those steps can read them from preferences.
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);
                // The expiry is stored only when the remember box is checked and a day count has
                // loaded. Util.getEndTime gets the current time in milliseconds and the day count;
                // for example, "7" passes 7.
                if (rememberCheckBox.isChecked() && StringUtils.isNotEmpty(freeLoginDays)) {
                    int timestamp = Integer.parseInt(freeLoginDays);
                    UPreferences.putLong(this, "TOKEN_FAILURE_TIME", Util.getEndTime(System.currentTimeMillis(), timestamp));
                }
                // Message 3 shows the server message and closes the screen. The listener receives
                // the same message and the token.
                Message message = Message.obtain();
                message.what = 3;
                message.obj = content;
                messageHandler.sendMessage(message);
                if (onLoginListener != null) {
                    onLoginListener.onSuccess(content,token);
                }
            } else {
                // Message 4 shows the server message, and the listener receives the code and
                // message.
                Message message = Message.obtain();
                message.what = 4;
                message.obj = content;
                messageHandler.sendMessage(message);
                if (onLoginListener != null) {
                    onLoginListener.onFail(code,content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理注册结果
     */
    private void handleRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                // On success, message 11 records the registration, and then the same username and
                // password are sent to loginWithAccount. Any other code shows the server message
                // through message 10.
                messageHandler.sendEmptyMessage(11);
                loginWithAccount(registerUsername, registerPassword);
            } else {
                Message message = Message.obtain();
                message.what = 10;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证注册时输入的信息
     */
    private boolean validateRegisterInput() {
        // The five fields are copied first, so registerAccount and handleRegisterResponse read
        // exactly what was validated here, after trimming.
        registerUsername = registerIdEdt.getText().toString().trim();
        registerPassword = registerPwdEdt.getText().toString().trim();
        registerConfirmPassword = registerConfirmPwdEdt.getText().toString().trim();
        registerEmail = registerEmailEdt.getText().toString().trim();
        registerPhone = registerPhoneEdt.getText().toString().trim();

        // The checks run in order: username, password and confirmation must be non-empty. The
        // password must then pass StringUtils.leng6to20 and equal the confirmation. The first
        // failure shows its localized message and stops.
        if (StringUtils.isEmpty(registerUsername)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1100"));
            return false;
        }

        if (StringUtils.isEmpty(registerPassword)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1101"));
            return false;
        }

        if (StringUtils.isEmpty(registerConfirmPassword)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1102"));
            return false;

        }

        if (!StringUtils.leng6to20(registerPassword)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1105"));
            return false;
        }

        if (!registerPassword.equals(registerConfirmPassword)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1107"));
            return false;

        }
        // Email and phone are optional and checked only when non-empty. A phone number passes if
        // either CheckUtils.isMobileNumNew or CheckUtils.isMobileNumJapan accepts it.
        if (!StringUtils.isEmpty(registerEmail)) {
            if (!CheckUtils.checkEmail(registerEmail)) {
                ToastUtil.showToast(this, LanguageUtil.getValue("1108"));
                return false;
            }
        }

        if(!StringUtils.isEmpty(registerPhone)) {
            if(!CheckUtils.isMobileNumNew(registerPhone) && !CheckUtils.isMobileNumJapan(registerPhone)){
                ToastUtil.showToast(this, LanguageUtil.getValue("phone is error"));
                    return false;
            }

        }


        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 matches the startSignIn call. On success the Google idToken is sent as
        // uid and token along with the name and email, and a failure shows message 7. Request code
        // 140 is forwarded to twitterLoginUtils when it exists.
        if (requestCode == 1002) {//谷歌登录
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data, 1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String idToken, String name, String email) {

                    Logger.debug("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + idToken);
                    loginWithOpenId("google", idToken, name, email, "", "", "1");

                }

                @Override
                public void onSignInFailed() {
                    Logger.debug("谷歌授权失败");
                    messageHandler.sendEmptyMessage(7);

                }
            });
        } else if (requestCode == 140) {
            Logger.debug("twitter登录 -- step6");
            if (null != twitterLoginUtils) {
                twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}
