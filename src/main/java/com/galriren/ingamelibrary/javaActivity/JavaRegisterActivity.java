/*
 * A registration screen that gets its data from two signed form POSTs. On create it binds the
 * views and asks the server which of the email and phone fields to show. The confirm button checks
 * the trimmed inputs and, if they pass, posts them. Network replies are parsed in the request
 * callbacks and passed to messageHandler as message codes. notifyCallback handles codes 3 (show
 * the server's message), 4 (registration succeeded) and 5 (apply the field switches). The username
 * to phone fields carry the checked values from validateInput to submitRegister.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.CheckUtils;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

public class JavaRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw switch values from the emailPhoneSwitch reply, set only when its code is "200". In
     * notifyCallback case 5, "0" shows the matching field and any other value hides it.
     */
    private String emailSwitch;
    private String phoneSwitch;

    private EditText idInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText phoneInput;
    private TextView hintView;
    private ProgressBar progressBar;

    /**
     * Written by validateInput on every confirm click and read by onClick right after, so they
     * always hold the text from the latest attempt.
     */
    private String username, password, confirmPassword, email, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_register);
        // Looked up before any request starts, because both request paths show or hide this bar
        // from their callbacks.
        progressBar = findViewById(IdRes.progress_bar);
        initViews();
        // Runs after initViews so the email, phone and hint views exist when message 5 arrives;
        // this call only starts the request.
        requestEmailPhoneSwitch();
    }

    /**
     * A "200" code sends the bare message 4. Any other code sends 3 with the server's msg as obj,
     * and a missing code counts as "" and so as failure. Malformed JSON is only printed, and the
     * progress bar has already been hidden by the caller.
     */
    private void parseRegisterResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String returnCode = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (returnCode.equals("200")) {
                messageHandler.sendEmptyMessage(4);
            } else {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the form fields and the inherited deviceId to the common parameter map, signs it and
     * posts it. The progress bar shown here is hidden in both callbacks, so it never outlives the
     * request.
     */
    private void submitRegister(String username, String password, String confirmPassword, String email, String phone) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", username);
        params.put("ingamePassword", password);
        params.put("confirmPassword", confirmPassword);
        params.put("email", email);
        params.put("phone", phone);
        params.put("deviceId", deviceId);
        // The signature is computed before checkParamToken is added, so the token is not part of
        // the signed set.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        String url = "https://api.portal.example/api/login/register";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        // A network failure only logs and clears the progress bar; the user gets
                        // no toast.
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        hideFullscreenProgress(progressBar);
                        parseRegisterResponse(response);
                    }
                });
    }

    /**
     * Only a "200" code with a data object stores both switches and sends 5; any other code sends
     * 6. A missing or non-object data makes getJSONObject throw, which is caught below, so no
     * message is sent and the switches stay unset.
     */
    private void parseEmailPhoneSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String returnCode = StringUtils.tryGetString(jsonObject, "code", "");
            // The msg value is read and discarded here.
            StringUtils.tryGetString(jsonObject, "msg", "");
            if (returnCode.equals("200")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    emailSwitch = StringUtils.tryGetString(dataObject, "email", "");
                    phoneSwitch = StringUtils.tryGetString(dataObject, "phone", "");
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
     * Checks run in order and the first failure picks the toast key. For example, password "abc"
     * with confirm "abc" passes the three empty checks, fails leng6to20 and shows key "1105". An
     * empty email or phone is accepted; a filled one must pass its format check, and for phone
     * either of the two number checks is enough.
     */
    private boolean validateInput() {
        username = idInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();
        String toastKey;
        if (StringUtils.isEmpty(username)) {
            toastKey = "1100";
        } else if (StringUtils.isEmpty(password)) {
            toastKey = "1101";
        } else if (StringUtils.isEmpty(confirmPassword)) {
            toastKey = "1102";
        } else if (!StringUtils.leng6to20(password)) {
            toastKey = "1105";
        } else if (!password.equals(confirmPassword)) {
            toastKey = "1107";
        } else if (!StringUtils.isEmpty(email) && !CheckUtils.checkEmail(email)) {
            toastKey = "1108";
        } else {
            if (StringUtils.isEmpty(phone)) {
                return true;
            }
            if (CheckUtils.isMobileNumNew(phone) || CheckUtils.isMobileNumJapan(phone)) {
                return true;
            } else {
                // Passed to LanguageUtil.getValue like the numeric keys above.
                toastKey = "phone is error";
            }
        }
        // Reached only on a failed check; every passing path returns true earlier.
        ToastUtil.showToast(this, LanguageUtil.getValue(toastKey));
        return false;
    }

    /**
     * Sends only the common signed parameters and shows no progress bar. On error it only logs, so
     * the email and phone fields keep the visibility they had from the layout.
     */
    private void requestEmailPhoneSwitch() {
        Map<String, String> params = CommonParams.getParams();
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        String url = "https://api.portal.example/api/Sdk/emailPhoneSwitch";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("response :" + response);
                        // An empty reply is skipped, so no switch message is sent.
                        if (!StringUtils.isEmpty(response)) {
                            parseEmailPhoneSwitch(response);
                        }
                    }
                });
    }

    private void initViews() {
        LinearLayout titleBackLayout = findViewById(IdRes.j_title_back_ll);
        TextView titleTextView = findViewById(IdRes.j_title_tv);
        hintView = findViewById(IdRes.j_register_hint_tv);
        idInput = findViewById(IdRes.j_register_id_edt);
        passwordInput = findViewById(IdRes.j_register_pwd_edt);
        confirmPasswordInput = findViewById(IdRes.j_register_confirm_pwd_edt);
        emailInput = findViewById(IdRes.j_register_email_edt);
        phoneInput = findViewById(IdRes.j_register_phone_edt);
        Button confirmButton = findViewById(IdRes.j_register_confirm_btn);

        // Layout type "2" narrows every input, the hint and the button with the inherited width
        // helper.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(idInput);
            setViewWidth70Percent(passwordInput);
            setViewWidth70Percent(confirmPasswordInput);
            setViewWidth70Percent(emailInput);
            setViewWidth70Percent(phoneInput);
            setViewWidth70Percent(hintView);
            setViewWidth70Percent(confirmButton);
        }
        // All visible text comes from LanguageUtil keys rather than fixed strings.
        titleTextView.setText(LanguageUtil.getValue("register"));
        idInput.setHint(LanguageUtil.getValue("ID"));
        passwordInput.setHint(LanguageUtil.getValue("passWord"));
        confirmPasswordInput.setHint(LanguageUtil.getValue("suerPassword"));
        emailInput.setHint(LanguageUtil.getValue("email"));
        phoneInput.setHint(LanguageUtil.getValue("phone"));
        confirmButton.setText(LanguageUtil.getValue("register"));
        titleBackLayout.setVisibility(View.VISIBLE);
        // The back row and the confirm button share this activity's onClick, which tells them
        // apart by view id.
        titleBackLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 4:
                // On success it shows a toast and then records a "register" behaviour with JSON
                // extras, except for the listed game ids. The activity finishes in every case.
                ToastUtil.showToast(this, LanguageUtil.getValue("1111"));
                // Registration behaviour is not reported for these channels
                if (!GameConfig.gameId.equals("googleSLG7817020049") && !GameConfig.gameId.equals("huaweiSLG7817020049")
                        && !GameConfig.gameId.equals("googleSLG2241120048") && !GameConfig.gameId.equals("huaweiSLG2241120048")
                        && !GameConfig.gameId.equals("googleslg4962510218") && !GameConfig.gameId.equals("huaweislg4962510218")) {
                    JSONObject extras = new JSONObject();
                    try {
                        // Seconds since the epoch, cast to int.
                        extras.put("executionTime", (int) (System.currentTimeMillis() / 1000));
                        extras.put("completionStatus", "0");
                        extras.put("sourceType", "ingame");
                    } catch (JSONException e) {
                        // If a put fails the error is only printed, and the partly filled extras
                        // are still recorded.
                        e.printStackTrace();
                    }
                    IngameSdkManager.getInstance().recordUserBehavior("register", extras.toString());
                }
                finish();
                break;
            // Example: email "0" and phone "1" shows email, hides phone and sets hint tips13;
            // neither "0" hides both and clears the hint.
            case 5:
                if (emailSwitch.equals("0")) {
                    emailInput.setVisibility(View.VISIBLE);
                } else {
                    emailInput.setVisibility(View.GONE);
                }
                if (phoneSwitch.equals("0")) {
                    phoneInput.setVisibility(View.VISIBLE);
                } else {
                    phoneInput.setVisibility(View.GONE);
                }
                if (emailSwitch.equals("0") && phoneSwitch.equals("0")) {
                    hintView.setText(LanguageUtil.getValue("tips1"));
                } else if (emailSwitch.equals("0")) {
                    hintView.setText(LanguageUtil.getValue("tips13"));
                } else if (phoneSwitch.equals("0")) {
                    hintView.setText(LanguageUtil.getValue("tips14"));
                } else {
                    hintView.setText("");
                }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_back_ll) {
            finish();
        } else if (v.getId() == IdRes.j_register_confirm_btn) {
            // submitRegister runs only when validation passed, using the fields that validateInput
            // has just refreshed.
            if (validateInput()) {
                submitRegister(username, password, confirmPassword, email, phone);
            }
        }
    }

}
