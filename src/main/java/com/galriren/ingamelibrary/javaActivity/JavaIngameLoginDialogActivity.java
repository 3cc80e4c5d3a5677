/*
 * Shows a dialog-style activity with a sign-in panel and a sign-up panel that talk to the SDK
 * server through signed form posts. onCreate binds both panels and then starts two config
 * requests; their callbacks store server switches in fields and post message codes 5 and 12 to the
 * inherited messageHandler, so notifyCallback applies them to the views afterwards. Sign-in runs
 * onClick → doLogin → handleLoginResponse, which saves the account to preferences and login
 * history and reports to the OnLoginListener taken from IngameSdkManager. Sign-up runs
 * validateRegisterInput → doRegister → handleRegisterResponse, which signs in with the same
 * credentials, carried in the registerUsername and registerPassword fields.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.ColorRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.SessionInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginHistoryAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnLoginListener;
import com.galriren.ingamelibrary.util.DialogAgreementUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.LoginHistoryUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity: messageHandler, which routes posted messages to
 * notifyCallback, plus deviceId, resizeView and the full-screen progress helpers.
 */
public class JavaIngameLoginDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView loginTv;
    private EditText loginIdEdt;
    private EditText loginPwdEdt;
    private TextView forgetPwdTv;
    private TextView registerTv;
    private Button loginBtn;
    private TextView agreementTv;
    private TextView privacyPolicyTv;
    private TextView andTv;
    private CheckBox agreementCbox;
    private TextView endTv;
    /**
     * Day count as text from the free-login config; it is shown in the free-login label and parsed
     * with Integer.parseInt after a successful login when the free-login box is checked.
     */
    private String freeLoginDays;
    /**
     * Each switch string holds "0" to show its feature; notifyCallback hides or leaves hidden the
     * matching views for any other value.
     */
    private String freeLoginSwitch;
    private String userAgreementSwitch;
    private String privacyPolicySwitch;
    private String registerSwitch;
    private String forgetSwitch;
    /**
     * Set to "ingame" by the sign-in button; handleLoginResponse records a register event only
     * when this is non-empty and not "ingame".
     */
    private  String loginType;
    /**
     * "1" means the agreement box is checked and "2" means it is not; it starts at "1" because the
     * box is set checked in initLoginViews.
     */
    private String agreeStatus = "1";

    private RelativeLayout loginRl;
    private RelativeLayout registerRl;
    private EditText registerIdEdt;
    private EditText registerPwdEdt;
    private EditText registerConfirmPwdEdt;
    private Button registerConfirmBtn;
    /**
     * These three hold the trimmed sign-up inputs written by validateRegisterInput;
     * handleRegisterResponse reads the first two again to sign in after a successful sign-up.
     */
    private String registerUsername;
    private String registerPassword;
    private String registerConfirmPassword;
    private ProgressBar progressBar;
    private OnLoginListener onLoginListener;
    private CheckBox freeLoginCbx;
    private Button registerTestBtn;
    /**
     * A new window is built on every showHistoryPopup call; picking a row dismisses it.
     */
    private PopupWindow historyPopup;
    /**
     * When this is "1", notifyCallback hides the sign-in button; other values leave it as laid
     * out.
     */
    private String ingameLoginSwitch;
    private TextView freeLoginTv;

    /**
     * Binds the sign-in panel, sizes the root, sets localized texts, prefills the newest saved
     * account and attaches the click, check and focus listeners.
     */
    private void initLoginViews(){
        RelativeLayout rl = findViewById(IdRes.j_ild_root_rl);
        ImageView back = findViewById(IdRes.j_ild_back_img);
        loginTv = findViewById(IdRes.j_ild_login_tv);
        registerTv = findViewById(IdRes.j_ild_register_tv);
        loginRl = findViewById(IdRes.j_ild_login_rl);
        registerRl = findViewById(IdRes.j_ild_register_rl);
        RelativeLayout sevther = findViewById(IdRes.j_ild_7_and_forget_rl);
        forgetPwdTv = findViewById(IdRes.j_ild_forget_pwd_tv);
        agreementCbox = findViewById(IdRes.j_lap_cbox);
        agreementTv = findViewById(IdRes.j_lap_agreement_tv);
        andTv = findViewById(IdRes.j_lap_and_tv);
        privacyPolicyTv = findViewById(IdRes.j_lap_privacy_policy_tv);
        endTv = findViewById(IdRes.j_lap_end_tv);
        loginIdEdt = findViewById(IdRes.j_ild_id_edt);
        loginPwdEdt = findViewById(IdRes.j_ild_pwd_edt);
        loginBtn = findViewById(IdRes.j_ild_login_btn);
        freeLoginCbx = findViewById(IdRes.j_ild_7_cbx);
        freeLoginTv = findViewById(IdRes.j_ild_7_tv);

        // Layout type "2" passes the fraction pair 0.52 and 0.75 to the inherited resizeView; any
        // other value passes 0.80 and 0.55.
        if("2".equals(GameConfig.layoutType)){
            resizeView(rl,new Float(.52),new Float(.75));
        }else{
            resizeView(rl,new Float(.80),new Float(.55));
        }
        loginTv.setText(LanguageUtil.getValue("loginIn"));
        registerTv.setText(LanguageUtil.getValue("register"));
        forgetPwdTv.setText(LanguageUtil.getValue("forgetPassword"));
        loginIdEdt.setHint(LanguageUtil.getValue("ID"));
        loginPwdEdt.setHint(LanguageUtil.getValue("passWord"));
        loginBtn.setText(LanguageUtil.getValue("loginIn"));
        agreementTv.setText(LanguageUtil.getValue("tips16"));
        privacyPolicyTv.setText(LanguageUtil.getValue("tips18"));
        // Prefills from the first history entry; an empty name or password leaves that field blank
        // so its hint shows.
        JSONObject sessionJson = LoginHistoryUtil.getFirstHistory(this);
        if(sessionJson!=null){
            String name = StringUtils.tryGetString(sessionJson,"INGAME_USERNAME","");
            String pwd = StringUtils.tryGetString(sessionJson,"INGAME_PWD","");
            if(!StringUtils.isEmpty(name)){
                loginIdEdt.setText(name);
            }
            if(!StringUtils.isEmpty(pwd)){
                loginPwdEdt.setText(pwd);
            }
        }
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        back.setOnClickListener(this);
        // The box is checked before the listener is attached, so agreeStatus keeps its default "1"
        // without a callback.
        agreementCbox.setChecked(true);
        agreementCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreeStatus = b?"1":"2";
            }
        });
        // The popup opens only when the history has two or more entries; a single entry is already
        // prefilled above, so nothing more is offered.
        loginIdEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    Logger.debug("用户名输入框获取焦点，判断是否有历史记录");
                    JSONArray array = LoginHistoryUtil.getHistory(JavaIngameLoginDialogActivity.this);
                    if(array!=null&&array.length()>1){
                        Logger.debug("有历史记录");
                        showHistoryPopup(LoginHistoryUtil.arrayToList(array));
                    }else{
                        Logger.debug("无历史记录");
                    }
                }
            }
        });
    }

    /**
     * Binds the sign-up panel; the test-account button is shown only when both isLuckGame and
     * testUserSwitch equal "0", and it sends testUser "1" instead of "0".
     */
    private void initRegisterViews(){
        registerIdEdt = findViewById(IdRes.j_ild_register_id_edt);
        registerPwdEdt = findViewById(IdRes.j_ild_register_pwd_edt);
        registerConfirmPwdEdt = findViewById(IdRes.j_ild_register_confirm_pwd_edt);
        registerConfirmBtn = findViewById(IdRes.j_ild_register_confirm_btn);
        registerTestBtn = findViewById(IdRes.j_ild_register_test_btn);
        Logger.debug("isLuckGame:"+GameConfig.isLuckGame+"testUserSwitch:"+GameConfig.testUserSwitch);
        if(GameConfig.isLuckGame.equals("0") && GameConfig.testUserSwitch.equals("0")){
            registerTestBtn.setVisibility(View.VISIBLE);
        }else{
            registerTestBtn.setVisibility(View.GONE);
        }
        registerIdEdt.setHint(LanguageUtil.getValue("ID"));
        registerPwdEdt.setHint(LanguageUtil.getValue("passWord"));
        registerConfirmPwdEdt.setHint(LanguageUtil.getValue("suerPassword"));
        registerConfirmBtn.setText(LanguageUtil.getValue("register"));
        registerTestBtn.setText(LanguageUtil.getValue("tips38"));
        registerConfirmBtn.setOnClickListener(this);
        registerTestBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and the views must be bound before
        // the two fetches start because their results are applied to those views.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_ingame_login_dialog);
        progressBar = findViewById(IdRes.progress_bar);
        // The listener is read once here; a listener set on the manager later is not seen by this
        // activity.
        onLoginListener = IngameSdkManager.getInstance().getOnLoginListener();
        //初始化视图
        initLoginViews();
        initRegisterViews();
        fetchLoginPageSwitch();
        fetchFreeLoginConfig();
    }

    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what){
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                finish();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 5:
                // The switch fields read here are assigned in parseLoginPageSwitch just before
                // message 5 is posted, so they are set by the time this case runs.
                if(registerSwitch.equals("0")){
                    registerTv.setVisibility(View.VISIBLE);
                }else{
                    registerTv.setVisibility(View.GONE);
                }
                if(forgetSwitch.equals("0")){
                    forgetPwdTv.setVisibility(View.VISIBLE);
                }else{
                    forgetPwdTv.setVisibility(View.GONE);
                }
                // The checkbox and trailing text appear when either document is enabled; that
                // visibility also decides whether onClick enforces agreement before sign-in.
                if(userAgreementSwitch.equals("0")||privacyPolicySwitch.equals("0")){
                    agreementCbox.setVisibility(View.VISIBLE);
                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText(LanguageUtil.getValue("tips19"));
                }
                if(userAgreementSwitch.equals("0")){
                    agreementTv.setVisibility(View.VISIBLE);
                    agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                if(privacyPolicySwitch.equals("0")){
                    privacyPolicyTv.setVisibility(View.VISIBLE);
                    privacyPolicyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                // The joining word appears only when both document links are shown; these views
                // are only ever made visible in this class, never hidden again.
                if(userAgreementSwitch.equals("0")&&privacyPolicySwitch.equals("0")){
                    andTv.setVisibility(View.VISIBLE);
                    andTv.setText(LanguageUtil.getValue("tips17"));
                }
                if(ingameLoginSwitch.equals("1")){
                    loginBtn.setVisibility(View.GONE);
                }
                break;
            case 10:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 11:
                // The event is skipped for six fixed game ids; for all others it is recorded with
                // sourceType "ingame".
                if(!GameConfig.gameId.equals("googleSLG7817020049")&&!GameConfig.gameId.equals("huaweiSLG7817020049")&&!GameConfig.gameId.equals("googleSLG2241120048")&&!GameConfig.gameId.equals("huaweiSLG2241120048")&&!GameConfig.gameId.equals("googleslg4962510218")&&!GameConfig.gameId.equals("huaweislg4962510218")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The time is in whole seconds: for example, 1,234,567 ms becomes 1234
                        // after dividing by 1000 and casting to int.
                        jsonObject.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        jsonObject.put("completionStatus", "0");
                        jsonObject.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register",jsonObject.toString());
                }
                break;
            case 12:
                // With switch "0", the label is the day count followed by the localized "tips37"
                // text, for example "7" plus that text; any other value hides both the box and the
                // label.
                if(freeLoginSwitch.equals("0")){
                    freeLoginCbx.setVisibility(View.VISIBLE);
                    freeLoginTv.setVisibility(View.VISIBLE);
                    freeLoginTv.setText(freeLoginDays+LanguageUtil.getValue("tips37"));
                }else{
                    freeLoginCbx.setVisibility(View.GONE);
                    freeLoginTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==IdRes.j_ild_back_img){
            finish();
        }else if(v.getId()==IdRes.j_ild_login_tv){
            loginRl.setVisibility(View.VISIBLE);
            registerRl.setVisibility(View.GONE);
            loginTv.setTextColor(getResources().getColor(ColorRes.text_light_black));
            loginTv.setTypeface(null, Typeface.BOLD);
            registerTv.setTextColor(getResources().getColor(ColorRes.text_content));
            registerTv.setTypeface(null, Typeface.NORMAL);
        }else if(v.getId()==IdRes.j_ild_register_tv){
            loginRl.setVisibility(View.GONE);
            registerRl.setVisibility(View.VISIBLE);
            registerTv.setTextColor(getResources().getColor(ColorRes.text_light_black));
            registerTv.setTypeface(null, Typeface.BOLD);
            loginTv.setTextColor(getResources().getColor(ColorRes.text_content));
            loginTv.setTypeface(null, Typeface.NORMAL);
        }else if(v.getId()==IdRes.j_ild_forget_pwd_tv){
            startActivity(new Intent(this,JavaForgetPwdActivity.class));
        }else if(v.getId()==IdRes.j_ild_login_btn){
            // Agreement is enforced only while the checkbox is visible; with agreeStatus "2" the
            // sign-in stops after a toast and no request is sent.
            if(agreementCbox.getVisibility()==View.VISIBLE){
                if(agreeStatus.equals("2")){
                    ToastUtil.showToast(this, LanguageUtil.getValue("1007"));
                    return;
                }
            }
            String userId = loginIdEdt.getText().toString().trim();
            String pwd = loginPwdEdt.getText().toString().trim();
            loginType = "ingame";
            doLogin(userId,pwd);
        }else if(v.getId()==IdRes.j_lap_agreement_tv){
            // Document type "2" opens the user agreement and "3" opens the privacy policy in the
            // shared agreement dialog.
            DialogAgreementUtil.showAgreementDialog(this,"2");
        }else if(v.getId()==IdRes.j_lap_privacy_policy_tv){
            DialogAgreementUtil.showAgreementDialog(this,"3");
        }else if(v.getId()==IdRes.j_ild_register_confirm_btn){
            // Validation also stores the trimmed inputs in the register fields, which are then
            // passed on; the last argument is the testUser flag, "0" here and "1" for the test
            // button below.
            if(!validateRegisterInput()){
                return;
            }
            doRegister(registerUsername, registerPassword, registerConfirmPassword,"0");
        }else if(v.getId()==IdRes.j_ild_register_test_btn){
            if(!validateRegisterInput()){
                return;
            }
            doRegister(registerUsername, registerPassword, registerConfirmPassword,"1");
        }
    }

    /**
     * 显示删除历史记录弹窗
     *
     * @param adapter 历史记录适配器
     * @param sessionInfos 账号历史记录
     * @param position 选中位置
     */
    private void showDeleteHistoryDialog(LoginHistoryAdapter adapter, List<SessionInfo> sessionInfos, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LanguageUtil.getValue("tips71"));
        builder.setPositiveButton(LanguageUtil.getValue("sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除某条历史记录
                LoginHistoryUtil.removeHistory(JavaIngameLoginDialogActivity.this,sessionInfos.get(position).getSessionId());
                adapter.removeItem(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageUtil.getValue("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 账号选择弹窗
     *
     * @param sessionInfos 账号历史记录
     */
    private void showHistoryPopup(final List<SessionInfo> sessionInfos) {

        Logger.debug("showSelectServerPop UConstant.roleServerList:"+GameConfig.roleServerList.size());

        View view = LayoutInflater.from(this).inflate(LayoutRes.layout_select_server_pop, null);
        RecyclerView recyclerView_roleServer = view.findViewById(IdRes.layout_select_server_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView_roleServer.setLayoutManager(layoutManager);
        final LoginHistoryAdapter adapter = new LoginHistoryAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == IdRes.item_lh_root_rl) {
                    //点击了历史记录某选择
                    Logger.debug("点击了历史记录" + position+"选择");
                    // A picked row fills the id field with getSessionId and the password field
                    // with getSessionKey.
                    loginIdEdt.setText(sessionInfos.get(position).getSessionId());
                    loginPwdEdt.setText(sessionInfos.get(position).getSessionKey());
                    historyPopup.dismiss();

                } else if (view.getId() == IdRes.item_lh_close_img) {
                    //点击了历史记录某关闭
                    Logger.debug("点击了历史记录" + position+"关闭");
                    showDeleteHistoryDialog(adapter, sessionInfos, position);//显示删除选择的历史记录弹窗
                }

            }
        });
        recyclerView_roleServer.setAdapter(adapter);
        adapter.setData(sessionInfos);

        // The popup is as wide as the id field and drops down under it; the background drawable is
        // set before showing.
        historyPopup = new PopupWindow(this);
        historyPopup.setContentView(view);
        //popupwindow设置宽
        historyPopup.setWidth(loginIdEdt.getWidth());
        //popupwindow设置高
        historyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景图片
        historyPopup.setBackgroundDrawable(new BitmapDrawable());
        historyPopup.showAsDropDown(loginIdEdt);
        //点击外边可dismiss
        historyPopup.setOutsideTouchable(true);
        historyPopup.setFocusable(true);

        // Outside-touch and focus are set after showAsDropDown, so update() is called to apply
        // them to the window that is already showing.
        historyPopup.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Sends the entered credentials with loginType "0"; this request value is separate from the
     * loginType field. Both callbacks hide the progress bar, but onError only logs, so the
     * listener hears nothing on a network failure.
     */
    private void doLogin(final String username, final String password) {
        showFullscreenProgress(progressBar);
        Map<String, String> map = CommonParams.getParams();
        map.put("ingameUsername", username);
        map.put("ingamePassword", password);
        map.put("loginType", "0");
        map.put("deviceId",deviceId);
        // The signature is computed over the map before checkParamToken is added, so the token
        // itself is not part of the signed input.
        String sign = ParamSignUtil.sign(map);
        map.put("checkParamToken",sign);
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/login/login")
                .params(map).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                //响应中含有token，不输出响应内容
                Logger.debug("login response received");
                hideFullscreenProgress(progressBar);
                handleLoginResponse(response,username,password);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    /**
     * Only code "200" counts as success. The data object must contain cancellationInfo, or
     * getJSONObject throws a JSONException; the catch below then only prints it, so neither the UI
     * nor the listener is told.
     */
    private void handleLoginResponse(String response,final String ingameUsername,final String ingamePassword) {
        try {
            JSONObject json = new JSONObject(response);
            String code = StringUtils.tryGetString(json,"code","");
            String msg = StringUtils.tryGetString(json,"msg","");
            if(code.equals("200")){
                JSONObject dataJsonObject = json.getJSONObject("data");
                String userId = StringUtils.tryGetString(dataJsonObject,"userId","");
                String userName = StringUtils.tryGetString(dataJsonObject,"username","");
                StringUtils.tryGetString(dataJsonObject,"nickname","");
                StringUtils.tryGetString(dataJsonObject,"coin","");
                StringUtils.tryGetString(dataJsonObject,"head_icon","");
                String token = StringUtils.tryGetString(dataJsonObject,"token","");
                String isnew = StringUtils.tryGetString(dataJsonObject,"isnew","");
                String emailStatus = StringUtils.tryGetString(dataJsonObject,"emailStatus","");
                String userIdentity = StringUtils.tryGetString(dataJsonObject,"userIdentity","");
                JSONObject cjo = dataJsonObject.getJSONObject("cancellationInfo");//注销信息
                // The cancellation values are stored in shared GameConfig fields, so other code
                // reading GameConfig sees this account's state.
                GameConfig.cancellationStatus = StringUtils.tryGetString(cjo,"cancellationStatus","");
                GameConfig.cancelDay = StringUtils.tryGetString(cjo,"day","");
                GameConfig.cancelHour = StringUtils.tryGetString(cjo,"hour","");
                GameConfig.cancelMin = StringUtils.tryGetString(cjo,"min","");
                Logger.debug("cancellationStatus:"+GameConfig.cancellationStatus+",cancelDay:"+GameConfig.cancelDay+",cancelHour:"+GameConfig.cancelHour+",cancelMin:"+GameConfig.cancelMin);
                Logger.debug("isnew:"+isnew+",loginType:"+loginType);
                //注册事例
                if(isnew.equals("1")&&!StringUtils.isEmpty(loginType)&&!loginType.equals("ingame")){
                        if(!GameConfig.gameId.equals("googleSLG7817020049")&&!GameConfig.gameId.equals("huaweiSLG7817020049")&&!GameConfig.gameId.equals("googleSLG2241120048")&&!GameConfig.gameId.equals("huaweiSLG2241120048")&&!GameConfig.gameId.equals("googleslg4962510218")&&!GameConfig.gameId.equals("huaweislg4962510218")){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                                jsonObject.put("completionStatus", "0");
                                String sourceType = "";
                                if(loginType.equals("huawei")){
                                    sourceType = "huawei";
                                }else if(loginType.equals("twitter")){
                                    sourceType = "twitter";
                                }else if(loginType.equals("google")){
                                    sourceType = "google";
                                }else if(loginType.equals("visitor")){
                                    sourceType = "visitor";
                                }
                                if(!sourceType.isEmpty()){
                                    jsonObject.put("sourceType", sourceType);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            IngameSdkManager.getInstance().recordUserBehavior("register",jsonObject.toString());
                        }

                }
                // User details and the history entry are saved before the cancellation check, so
                // they are kept even when the account turns out to be cancelled.
                UPreferences.putString(this, "USER_ID_KEY", userId);
                UPreferences.putString(this, "USER_NAME_KEY", userName);
                UPreferences.putString(this, "EMAIL_STATUS_KEY", emailStatus);
                UPreferences.putString(this, "USER_IDENTITY_KEY", userIdentity);
                LoginHistoryUtil.putHistory(this, ingameUsername, ingamePassword);
                // A free-login expiry is stored only when the box is checked and a day count
                // arrived; Integer.parseInt throws NumberFormatException on non-numeric text, and
                // only JSONException is caught here.
                if(freeLoginCbx.isChecked()&&StringUtils.isNotEmpty(freeLoginDays)){
                    int freeDays = Integer.parseInt(freeLoginDays);
                    long freeTime = Util.getEndTime(System.currentTimeMillis(),freeDays);
                    UPreferences.putLong(this,"TOKEN_FAILURE_TIME",freeTime);
                }
                // For a cancelled account, the token is not saved and the listener is not called;
                // the activity shows a toast and closes.
                if(GameConfig.cancellationStatus.equals("1")){//注销状态
                    ToastUtil.showToast(this, LanguageUtil.getValue("2309"));
                    finish();
                }else{
                    // The token is saved before message 3 closes the activity and before onSuccess
                    // passes the server message and token to the listener.
                    UPreferences.putString(this, "TOKEN", token);
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                    if(onLoginListener!=null){
                        onLoginListener.onSuccess(msg,token);
                    }
                }
            }else{
                // Failure posts message 4 for a toast and passes the server code and message to
                // onFail; the activity stays open.
                Message message = Message.obtain();
                message.what = 4;
                message.obj = msg;
                messageHandler.sendMessage(message);
                if(onLoginListener!=null){
                    onLoginListener.onFail(code,msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the sign-up form with both passwords, the device id and the testUser flag, signed the
     * same way as in doLogin; errors only log and hide the progress bar.
     */
    private void doRegister(final String username, final String password, final String confirmPassword,String testUser) {
        showFullscreenProgress(progressBar);
        Map<String, String> map = CommonParams.getParams();
        map.put("ingameUsername",username);
        map.put("ingamePassword",password);
        map.put("confirmPassword",confirmPassword);
        map.put("deviceId",deviceId);
        map.put("testUser",testUser);
        String sign = ParamSignUtil.sign(map);
        map.put("checkParamToken",sign);
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/login/register")
                .params(map).build().execute(new StringCallback() {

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
     * On code "200", message 11 records the register event, and then sign-in starts with the
     * stored register fields, not with values from the response.
     */
    private void handleRegisterResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String code = StringUtils.tryGetString(json,"code","");
            String msg = StringUtils.tryGetString(json,"msg","");
            if(code.equals("200")){
                messageHandler.sendEmptyMessage(11);
                doLogin(registerUsername, registerPassword);
            }else{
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
     * Checks run in order and the first failure picks the toast key, for example "abc"/"abc"/"abc"
     * passes the three empty checks but fails leng6to20 and shows key "1105". Returns true only
     * when every check passes.
     */
    private boolean validateRegisterInput() {
        registerUsername = registerIdEdt.getText().toString().trim();
        registerPassword = registerPwdEdt.getText().toString().trim();
        registerConfirmPassword = registerConfirmPwdEdt.getText().toString().trim();
        String code = "";
        if(StringUtils.isEmpty(registerUsername)){
            code = "1100";
        }else if(StringUtils.isEmpty(registerPassword)){
            code = "1101";
        }else if(StringUtils.isEmpty(registerConfirmPassword)){
            code = "1102";
        }else if(!StringUtils.leng6to20(registerPassword)){
            code = "1105";
        }else if(!registerPassword.equals(registerConfirmPassword)){
            code = "1107";
        }else{
            return true;
        }
        ToastUtil.showToast(this,LanguageUtil.getValue(code));
        return false;
    }

    /**
     * Runs only when GameConfig.areaId is non-empty; otherwise message 12 is never posted and the
     * free-login views keep their layout visibility.
     */
    private void fetchFreeLoginConfig(){

        if(StringUtils.isNotEmpty(GameConfig.areaId)){
            Map<String, String> map = CommonParams.getParams();
            map.put("areaId", GameConfig.areaId);
            String sign = ParamSignUtil.sign(map);
            map.put("checkParamToken",sign);
            OkHttpUtils.post()
                    .url("https://sdk-api.example/api/sdk/getFreeLoginConfig")
                    .params(map).build().execute(new StringCallback() {

                @Override
                public void onResponse(String response, int id) {
                    Logger.debug("GET_FREE_LOGIN_CONFIG response :" + response);
                    if(!StringUtils.isEmpty(response)){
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
        }else{
            Logger.debug("UConstant.areaId为空----------");
        }
    }

    /**
     * On code "200", stores the day count and switch and then posts 12; a missing data object
     * throws a JSONException, which the caller catches and prints.
     */
    private void parseFreeLoginConfig(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = StringUtils.tryGetString(jsonObject,"code","");
        StringUtils.tryGetString(jsonObject,"msg","");
        if(code.equals("200")){
            JSONObject data = jsonObject.getJSONObject("data");
            freeLoginDays = StringUtils.tryGetString(data,"daysnum","");
            freeLoginSwitch = StringUtils.tryGetString(data,"switch","");
            //通知UI
            messageHandler.sendEmptyMessage(12);
        }
    }
    /**
     * 获取登录界面开关
     */
    private void fetchLoginPageSwitch() {



        Map<String, String> map = CommonParams.getParams();
        String sign = ParamSignUtil.sign(map);
        map.put("checkParamToken",sign);
        OkHttpUtils.post()
                .url("https://sdk-api.example/api/Sdk/getLoginPageSwitch")
                .params(map).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("GET_LOGIN_PAGE_SWITCH response :" + response);
                if(!StringUtils.isEmpty(response)){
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
     * Stores all five switches before posting 5, so notifyCallback reads filled fields; a
     * non-"200" code posts 6 instead.
     */
    private void parseLoginPageSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject,"code","");
            StringUtils.tryGetString(jsonObject,"msg","");
            if(code.equals("200")){
                JSONObject data = jsonObject.getJSONObject("data");
                if(data!=null){
                    registerSwitch = StringUtils.tryGetString(data,"register","");
                    forgetSwitch = StringUtils.tryGetString(data,"forget","");
                    userAgreementSwitch = StringUtils.tryGetString(data,"useragreement","");
                    privacyPolicySwitch = StringUtils.tryGetString(data,"privacypolicy","");
                    ingameLoginSwitch = StringUtils.tryGetString(data,"ingameLogin","");
                    //通知UI
                    messageHandler.sendEmptyMessage(5);
                }
            }else{
                //请求失败
                messageHandler.sendEmptyMessage(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
