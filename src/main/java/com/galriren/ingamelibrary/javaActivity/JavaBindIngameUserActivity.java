/*
 * Shows a form that links the current user to an in-game account. The account is either an
 * existing one (isNew "1") or a new one (isNew "0"), where a new one adds a confirm password and,
 * when the server allows, email and phone fields. onCreate reads the bindingType extra and the
 * bind listener, builds the views, then asks the server whether email and phone entry is on; the
 * answer fills serverEmail and serverPhone and is applied to the fields through message code 5.
 * The confirm button posts the signed fields to the bind endpoint, and parseBindResponse informs
 * the listener, saves account data and posts code 3 or 4 to notifyCallback.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

/**
 * 绑定Ingame账号
 */

public class JavaBindIngameUserActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView changeTv;
    private EditText usernameEdt, passwordEdt, confirmPasswordEdt, emailEdt, phoneEdt;
    /**
     * serverEmail and serverPhone stay null until the switch request succeeds; a value of "0" is
     * what lets the matching field appear in new-account mode.
     */
    private String inputUsername, inputPassword, inputConfirmPassword, inputEmail, serverEmail, serverPhone;//邮箱 手机
    /**
     * Read from the launching intent; "2" opens the form in new-account mode, and initViews calls
     * equals on it, so the extra must be present.
     */
    private String bindingType;
    // sent as isNew, toggled between "1" and "0" by the change text
    private String bindingMode = "1";
    /**
     * Fetched once in onCreate and may be null, in which case bind results only reach the toast
     * and preferences.
     */
    private OnBindListener bindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_bind_ingame_user);
        progressBar = findViewById(IdRes.progress_bar);
        bindingType = getIntent().getStringExtra("bindingType");
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        initViews();
        // Runs after initViews so the edit fields exist before code 5 can change their visibility.
        requestEmailPhoneSwitch();
    }

    @Override
    public void notifyCallback(Message msg) {
        // Handles the what codes posted by the parse methods: 3 for success, 4 for failure, 5 once
        // the switch values are set; any other code, including the 6 posted when the switch
        // request returns a non-200 code, does nothing.
        switch (msg.what) {
            case 3://成功
                ToastUtil.showToast(this, (String) msg.obj);
                // RESULT_OK is set before finish so the launching screen receives it along with
                // the close.
                setResult(RESULT_OK);
                finish();
                sendBindSuccessBroadcast();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 5:
                // Code 5 is posted only after both server values are assigned, so they are
                // non-null here; for example serverEmail "0" with bindingMode "1" still hides the
                // email field until the user switches to new-account mode.
                if (serverEmail.equals("0") && bindingMode.equals("0")) {
                    emailEdt.setVisibility(View.VISIBLE);
                } else {
                    emailEdt.setVisibility(View.GONE);
                }
                if (serverPhone.equals("0") && bindingMode.equals("0")) {
                    phoneEdt.setVisibility(View.VISIBLE);
                } else {
                    phoneEdt.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.j_title_back_ll ||
                view.getId() == IdRes.j_title_right_img) {
            finish();
        } else if (view.getId() == IdRes.j_bind_ingame_change_tv) {
            // Moving from existing ("1") to new ("0") shows the confirm field plus email and phone
            // where the server value is "0"; the "0".equals form tolerates a tap that comes before
            // the switch response.
            if (bindingMode.equals("1")) {
                confirmPasswordEdt.setVisibility(View.VISIBLE);

                if ("0".equals(serverEmail)) {
                    emailEdt.setVisibility(View.VISIBLE);
                }
                if ("0".equals(serverPhone)) {
                    phoneEdt.setVisibility(View.VISIBLE);
                }
                bindingMode = "0";
                changeTv.setText(LanguageUtil.getValue("clickBindOld"));
            } else {
                // Returning to existing-account mode hides every extra field whatever the server
                // settings are.
                confirmPasswordEdt.setVisibility(View.GONE);
                emailEdt.setVisibility(View.GONE);
                phoneEdt.setVisibility(View.GONE);
                bindingMode = "1";
                changeTv.setText(LanguageUtil.getValue("clickBindNew"));
            }
        } else if (view.getId() == IdRes.j_bind_ingame_sure_btn) {
            // Values are trimmed, and hidden fields are read too, so text typed before switching
            // back to existing-account mode is still sent.
            inputUsername = usernameEdt.getText().toString().trim();
            inputPassword = passwordEdt.getText().toString().trim();
            inputConfirmPassword = confirmPasswordEdt.getText().toString().trim();
            inputEmail = emailEdt.getText().toString().trim();
            String inputPhone = phoneEdt.getText().toString().trim();
            submitBind(inputUsername, inputPassword, inputConfirmPassword, inputEmail, inputPhone, bindingMode);

        }
    }

    /**
     * 请求服务器是否开启邮箱手机绑定 /api/Sdk/emailPhoneSwitch
     */
    private void requestEmailPhoneSwitch() {
        // The signature is computed before checkParamToken is added, so the token itself is not
        // part of the signed set.
        Map<String, String> params = CommonParams.getParams();
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils.post()
                .url("https://www.api-service.example/api/Sdk/emailPhoneSwitch")
                .params(params)
                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // A failed request only logs, leaving serverEmail and serverPhone
                                // null, so the change-text handler alone governs the extra fields.
                                Logger.error("e :" + e.toString());
                            }

                            @Override
                            public void onResponse(String userInfo, int i) {
                                Logger.debug("response :" + userInfo);
                                // Empty bodies are ignored and leave the switch values unset.
                                if (!StringUtils.isEmpty(userInfo)) {
                                    parseEmailPhoneSwitchResponse(userInfo);
                                }
                            }
                        }
                );

    }

    /**
     * 接口返回值解析
     */
    private void parseEmailPhoneSwitchResponse(String responseJson) {
        try {
            JSONObject rootJson = new JSONObject(responseJson);
            String code = StringUtils.tryGetString(rootJson, "code", "");
            String message = StringUtils.tryGetString(rootJson, "msg", "");
            // Only code "200" sets the switch values; a missing key reads as "", which never
            // equals "0", so that field stays hidden; a missing data object throws and is caught
            // below.
            if (code.equals("200")) {
                JSONObject jsonobject = rootJson.getJSONObject("data");
                if (jsonobject != null) {
                    serverEmail = StringUtils.tryGetString(jsonobject, "email", "");
                    serverPhone = StringUtils.tryGetString(jsonobject, "phone", "");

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
     * Shows the progress bar, then builds the request from the common parameters, the stored user
     * id, the form values, isNew and deviceId, signs it and posts it. account and password are
     * final so the callback can hand them on to be saved.
     */
    private void submitBind(final String account, final String password, String confirmPassword, String email, String phone, String isNew) {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("id", "8");
        params.put("isNew", isNew);
        params.put("ingameUsername", account);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        // serverId is added only when isLuckGame is "0" and a non-empty id is stored, and it goes
        // in before signing so checkParamToken covers it.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                params.put("serverId", serverId);
            }
        }
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils.post()
                .url("https://www.api-service.example/api/login/bindUser")
                .params(params)
                .build()
                .execute(
                        new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                // On a network failure only the progress bar is hidden; the
                                // listener is not told and no message is shown.
                                Logger.error("e :" + e.toString());
                                hideFullscreenProgress(progressBar);

                            }

                            @Override
                            public void onResponse(String userInfo, int i) {
                                Logger.debug("response :" + userInfo);
                                hideFullscreenProgress(progressBar);
                                // The body is passed on unchecked; one that is not valid JSON ends
                                // in the caught JSONException, so nothing is shown to the user.
                                parseBindResponse(userInfo, account, password);
                            }
                        }
                );

    }

    /**
     * 接口返回值解析
     */
    private void parseBindResponse(String responseJson, String username, String password) {
        // On code "200" the listener gets the token and award, credentials and ids are saved, and
        // code 3 carries the server's msg; any other code calls bindFail and posts code 4 with
        // msg.
        try {
            JSONObject rootJson = new JSONObject(responseJson);
            Message msg;
            String code = StringUtils.tryGetString(rootJson, "code", "");
            String message = StringUtils.tryGetString(rootJson, "msg", "");
            if (code.equals("200")) {
                JSONObject jsonobject = rootJson.getJSONObject("data");
                String userId = StringUtils.tryGetString(jsonobject, "userId", "");
                String userName = StringUtils.tryGetString(jsonobject, "username", "");
                String nickName = StringUtils.tryGetString(jsonobject, "nickname", "");
                String coin = StringUtils.tryGetString(jsonobject, "coin", "");
                String headIcon = StringUtils.tryGetString(jsonobject, "head_icon", "");
                String token = StringUtils.tryGetString(jsonobject, "token", "");
                String award = StringUtils.tryGetString(jsonobject, "award", "");

                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

                // The typed username and password are what is stored here, not the username
                // returned by the server.
                UPreferences.putString(this, "INGAME_USERNAME", username);
                UPreferences.putString(this, "INGAME_PWD", password);
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);

                // Both branches assign msg, so the single send below always has a message.
                msg = Message.obtain();
                msg.what = 3;
                msg.obj = message;
            } else {

                if (bindListener != null) {
                    bindListener.bindFail();
                }

                msg = Message.obtain();
                msg.what = 4;
                msg.obj = message;
            }
            messageHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        LinearLayout backLl = (LinearLayout) findViewById(IdRes.j_title_back_ll);
        TextView titleTv = (TextView) findViewById(IdRes.j_title_tv);
        ImageView closeImg = (ImageView) findViewById(IdRes.j_title_right_img);
        LinearLayout mainLl = (LinearLayout) findViewById(IdRes.j_bind_ingame_content_ll);

        changeTv = (TextView) findViewById(IdRes.j_bind_ingame_change_tv);
        usernameEdt = (EditText) findViewById(IdRes.j_bind_ingame_id_edt);
        passwordEdt = (EditText) findViewById(IdRes.j_bind_ingame_pwd_edt);
        confirmPasswordEdt = (EditText) findViewById(IdRes.j_bind_ingame_confirm_pwd_edt);
        emailEdt = (EditText) findViewById(IdRes.j_bind_ingame_email_edt);
        phoneEdt = (EditText) findViewById(IdRes.j_bind_ingame_phone_edt);
        Button sureBtn = (Button) findViewById(IdRes.j_bind_ingame_sure_btn);

        // Layout type "2" narrows the content to 70 percent width and shows the close icon; any
        // other type shows the back row instead. Both views get the click listener, and either one
        // ends up in finish.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(mainLl);
            closeImg.setVisibility(View.VISIBLE);
            closeImg.setImageResource(DrawableRes.bzly_close_img);
        } else {
            backLl.setVisibility(View.VISIBLE);
        }

        titleTv.setText(LanguageUtil.getValue("ingameBinding"));
        changeTv.setText(LanguageUtil.getValue("clickBindNew"));
        usernameEdt.setHint(LanguageUtil.getValue("ID"));
        passwordEdt.setHint(LanguageUtil.getValue("passWord"));
        confirmPasswordEdt.setHint(LanguageUtil.getValue("suerPassword"));
        emailEdt.setHint(LanguageUtil.getValue("email"));
        phoneEdt.setHint(LanguageUtil.getValue("phone"));
        sureBtn.setText(LanguageUtil.getValue("sureBind"));

        // bindingType "2" starts in new-account mode with only the confirm field visible; email
        // and phone are decided later by code 5, which reads the bindingMode set here.
        if (bindingType.equals("2")) {
            confirmPasswordEdt.setVisibility(View.VISIBLE);
            bindingMode = "0";
            changeTv.setText(LanguageUtil.getValue("clickBindOld"));
        }

        backLl.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    private void sendBindSuccessBroadcast() {
        Intent action = new Intent();
        // Listeners for this action learn that the bind succeeded; the extra always carries
        // "success".
        action.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        action.putExtra("message", "success");
        sendBroadcast(action);
        Logger.debug("发送 绑定ingame成功广播");
    }
}
