/*
 * A compact, resized variant of the bind form that asks only for account, password and, in
 * new-account mode, a confirm password, with no email or phone switch request. The bindingType
 * extra picks the starting mode, and the change text toggles bindingMode between "1" (existing
 * account) and "0" (new). The confirm button signs and posts the fields to the bind endpoint, and
 * parseBindResponse informs the bind listener and saves more of the returned account data than the
 * full-screen form does. It then posts code 3 or 4, which toasts the server message and on success
 * finishes with RESULT_OK and broadcasts the bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class JavaBindIngameUserDialogActivity extends BaseActivity implements View.OnClickListener {
    private TextView changeTv;
    private EditText usernameEdt, passwordEdt, confirmPasswordEdt;
    private ProgressBar progressBar;
    private String inputUsername, inputPassword;
    // sent as isNew, toggled between "1" and "0" by the change text
    private String bindingMode = "1";
    /**
     * Read from the launching intent; "2" opens in new-account mode, and initViews calls equals on
     * it, so the extra must be present.
     */
    private String bindingType;
    /**
     * May be null, in which case bind results only reach the toast and preferences.
     */
    private OnBindListener bindListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_bind_ingame_user_dialog);
        progressBar = findViewById(IdRes.progress_bar);
        bindingType = getIntent().getStringExtra("bindingType");
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        initViews();
    }

    @Override
    public void notifyCallback(Message msg) {
        // Only codes 3 and 4 arrive here, since this screen makes no switch request.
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
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The back image is the only exit that gets a click listener on this screen.
        if (view.getId() == IdRes.j_biud_back_img) {
            finish();
        } else if (view.getId() == IdRes.j_biud_change_tv) {
            // Only the confirm field follows the mode; its text is read on submit whether it is
            // visible or not.
            if (bindingMode.equals("1")) {
                confirmPasswordEdt.setVisibility(View.VISIBLE);
                bindingMode = "0";
                changeTv.setText(LanguageUtil.getValue("clickBindOld"));
            } else {
                confirmPasswordEdt.setVisibility(View.GONE);
                bindingMode = "1";
                changeTv.setText(LanguageUtil.getValue("clickBindNew"));
            }
        } else if (view.getId() == IdRes.j_biud_sure_btn) {
            inputUsername = usernameEdt.getText().toString().trim();
            inputPassword = passwordEdt.getText().toString().trim();
            String inputConfirmPassword = confirmPasswordEdt.getText().toString().trim();
            // The trimmed values are passed with the current bindingMode, which becomes isNew in
            // the request.
            submitBind(inputUsername, inputPassword, inputConfirmPassword, bindingMode);

        }
    }

    /**
     * Builds the same request as the full-screen form except for email and phone: common
     * parameters, stored user id, form values, isNew and deviceId. The map is signed only after
     * every entry, including the optional serverId, is in place.
     */
    private void submitBind(final String account, final String password, String confirmPassword, String isNew) {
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
        params.put("deviceId", deviceId);

        // Both passwords are masked as *** in this log line while the other fields are printed.
        Logger.debug("userId:" + userId + ",id:8,isNew:" + isNew + ",ingameUsername:" + account
                + ",ingamePassword:***,confirmPassword:***,deviceId:" + deviceId);

        // serverId is added only when isLuckGame is "0" and a non-empty id is stored.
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
                                // On failure only the progress bar is hidden; the listener gets no
                                // call and no toast appears.
                                Logger.error("e :" + e.toString());
                                hideFullscreenProgress(progressBar);

                            }

                            @Override
                            public void onResponse(String userInfo, int i) {
                                Logger.debug("response :" + userInfo);
                                hideFullscreenProgress(progressBar);
                                // account and password are final so this callback can pass them on
                                // to be stored on success.
                                parseBindResponse(userInfo, account, password);

                            }
                        }
                );

    }


    /**
     * 接口返回值解析
     */
    private void parseBindResponse(String responseJson, String username, String password) {
        // On code "200" the listener receives token and award, and seven values are saved: the
        // typed username and password plus the returned token, userId, username, emailStatus and
        // userIdentity. Any other code calls bindFail, and in both cases the server's msg travels
        // in the message.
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
                String emialStatus = StringUtils.tryGetString(jsonobject, "emailStatus", "");
                String userIdentity = StringUtils.tryGetString(jsonobject, "userIdentity", "");

                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }

                UPreferences.putString(this, "INGAME_USERNAME", username);
                UPreferences.putString(this, "INGAME_PWD", password);
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);
                // USER_NAME_KEY holds the server's username while INGAME_USERNAME holds the typed
                // one, so the two can differ.
                UPreferences.putString(this, "USER_NAME_KEY", userName);
                UPreferences.putString(this, "EMAIL_STATUS_KEY", emialStatus);
                UPreferences.putString(this, "USER_IDENTITY_KEY", userIdentity);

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
            // A JSON error, such as a missing data object on code "200", skips this send, so no
            // toast appears; the progress bar has already been hidden.
            messageHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(IdRes.j_biud_root_rl);
        ImageView backImg = (ImageView) findViewById(IdRes.j_biud_back_img);
        TextView titleTv = (TextView) findViewById(IdRes.j_biud_title_tv);
        LinearLayout contentLl = (LinearLayout) findViewById(IdRes.j_biud_content_ll);
        changeTv = (TextView) findViewById(IdRes.j_biud_change_tv);
        usernameEdt = (EditText) findViewById(IdRes.j_biud_id_edt);
        passwordEdt = (EditText) findViewById(IdRes.j_biud_pwd_edt);
        confirmPasswordEdt = (EditText) findViewById(IdRes.j_biud_confirm_pwd_edt);
        Button sureBtn = (Button) findViewById(IdRes.j_biud_sure_btn);

        // Layout type "2" passes 0.52 by 0.75 to resizeView as x and y scale, and any other type
        // passes 0.8 by 0.55.
        float xScale = 0;
        float yScale = 0;
        if ("2".equals(GameConfig.layoutType)) {
            xScale = 0.52f;
            yScale = 0.75f;
        } else {
            xScale = 0.8f;
            yScale = 0.55f;
        }
        resizeView(rootLayout, xScale, yScale);

        titleTv.setText(LanguageUtil.getValue("ingameBinding"));
        changeTv.setText(LanguageUtil.getValue("clickBindNew"));
        usernameEdt.setHint(LanguageUtil.getValue("ID"));
        passwordEdt.setHint(LanguageUtil.getValue("passWord"));
        confirmPasswordEdt.setHint(LanguageUtil.getValue("suerPassword"));
        sureBtn.setText(LanguageUtil.getValue("sureBind"));

        // bindingType "2" starts in new-account mode with the confirm field shown and the change
        // text offering the way back.
        if (bindingType.equals("2")) {
            confirmPasswordEdt.setVisibility(View.VISIBLE);
            bindingMode = "0";
            changeTv.setText(LanguageUtil.getValue("clickBindOld"));
        }

        backImg.setOnClickListener(this);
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
