/*
 * Runs password recovery in two server steps. A send-code request returns a userId, and an
 * edit-password request sends that userId together with the code the user received. On start,
 * checkAccountType asks whether email, phone or both may be used, and notifyCallback sets codeType
 * ("1" email, "2" phone), the account hint and the switch link from the reply. Each reply becomes
 * a numbered message that notifyCallback shows as a toast. A successful send starts a 60-second
 * resend countdown, and a successful edit closes the screen. Entered values live in fields shared
 * by onClick, validateInputs and the request methods.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import b.a.a.Logger;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText idEdt,accountEdt,codeEdt,newPwdEdt,confirmPwdEdt;
    private TextView changeTv,sendCodeTv;
    private ProgressBar progressBar;

    /**
     * email and phone start empty, so the channel that is not chosen is still sent as an empty
     * string. Each one is overwritten only when codeType selects it.
     */
    private String username, email="", phone="", code, newPwd, confirmPassword;
    /**
     * userId is set only by a successful send-code reply, so a submit made before that sends it
     * unset.
     */
    private String userId,emailInfo,phoneInfo;
    /**
     * Stays empty until checkAccountType's reply is handled. "1" makes the readers below treat the
     * account field as an email; any other value makes them treat it as a phone.
     */
    private String codeType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_forget_pwd);
        progressBar=findViewById(IdRes.progress_bar);

        initViews();
        // Runs after initViews because handling its reply changes changeTv and accountEdt.
        checkAccountType();
    }

    /**
     * 修改密码
     */
    private void parseEditPasswordResult(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            // Code "200" posts what 6, which shows a toast and finishes. Any other code posts what
            // 5 with the server msg as the toast text. A body that is not JSON is only printed, so
            // the user sees nothing but the progress bar going away.
            if (code.equals("200")) {
                messageHandler.sendEmptyMessage(6);
            } else {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看账号类型
     */
    private void checkAccountType() {
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        // No progress bar is shown for this call. A failure only logs, which leaves codeType
        // empty.
        OkHttpUtils.post().url("https://www.portal.example/api/Sdk/emailPhoneSwitch").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseAccountInfo(response);
                }
            }
        });
    }
    /**
     * 发送验证码
     */
    private void sendCode(String idStr, String emailStr, String phoneStr, String checkType) {
        showFullscreenProgress(progressBar);
        Logger.d("ingameUsername:" + idStr + ",email:" + emailStr + ",phone:" + phoneStr + ",checkType:" + checkType);
        Map<String, String> params = CommonParams.getParams();
        params.put("ingameUsername", idStr);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("checktype", checkType);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/login/forgetPassword").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                hideFullscreenProgress(progressBar);

                // Called even for an empty body; new JSONObject then throws, and the catch in
                // parseForgetPasswordResult swallows the exception.
                parseForgetPasswordResult(response);

            }
        });
    }


    /**
     * 设置新密码
     */
    private void submitNewPassword(String idStr, String emailStr, String phoneStr, String ingamePassword, String confirmPassword,
                                   String code) {
        showFullscreenProgress(progressBar);
        Logger.d("设置新密码 userId：" + userId + "，idStr:" + idStr + "，emailStr:" + emailStr + "，phoneStr:" + phoneStr + "，ingamePassword:***,confirmPassword:***,code:***,checkType:" + codeType);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("codeType", codeType);
        params.put("ingameUsername", idStr);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("code", code);

        // Added last so the token is computed over all eight fields above.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/login/editPassword").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response :" + response);
                hideFullscreenProgress(progressBar);

                parseEditPasswordResult(response);
            }
        });
    }


    /**
     * 解析账号信息
     */
    private void parseAccountInfo(String content) {
        try {
            JSONObject object = new JSONObject(content);
            String code = StringUtils.tryGetString(object, "code", "");
            StringUtils.tryGetString(object, "msg", "");

            if (code.equals("200")) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject != null) {
                    // emailInfo and phoneInfo are only stored here; notifyCallback case 7
                    // interprets them.
                    emailInfo = StringUtils.tryGetString(jsonObject, "email", "");
                    phoneInfo = StringUtils.tryGetString(jsonObject, "phone", "");

                    messageHandler.sendEmptyMessage(7);

                }
            } else {
                messageHandler.sendEmptyMessage(8);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证各项参数
     *
     * @return
     */
    private boolean validateInputs() {
        // Inputs are read into fields first because the confirm handler passes these same fields
        // to submitNewPassword right after a true return.
        username = idEdt.getText().toString().trim();
        // Only one of email or phone is refreshed from accountEdt, chosen by codeType.
        if (codeType.equals("1")) {
            email = accountEdt.getText().toString().trim();
        } else {
            phone = accountEdt.getText().toString().trim();
        }
        code = codeEdt.getText().toString().trim();
        newPwd = newPwdEdt.getText().toString().trim();
        confirmPassword = confirmPwdEdt.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, an empty code with a valid username and email shows only the "1405" toast.
        if (StringUtils.isEmpty(username)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1401"));

            return false;
        }else if(!StringUtils.leng6to20(username)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1426"));

            return false;

        }else if (codeType.equals("1") && StringUtils.isEmpty(email)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1402"));

            return false;
        } else if (codeType.equals("2") && StringUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("phone is empty"));

            return false;
        } else if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1405"));

            return false;
        } else if (StringUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1408"));

            return false;
        }else if(!StringUtils.leng6to20(newPwd)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1411"));

            return false;

        }else if (!newPwd.equals(confirmPassword)) {
            ToastUtil.showToast(this, LanguageUtil.getValue("1412"));

            return false;
        }
        return true;
    }

    /**
     * 解析忘记密码结果
     *
     * @param content
     */
    private void parseForgetPasswordResult(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // The returned userId is kept for the later editPassword request.
                userId = StringUtils.tryGetString(data, "userId", "");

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

    private void initViews(){
        LinearLayout backLayout=findViewById(IdRes.j_title_back_ll);
        TextView titleTv=findViewById(IdRes.j_title_tv);
        changeTv=findViewById(IdRes.j_forget_change_tv);
        sendCodeTv=findViewById(IdRes.j_forget_send_code_tv);
        idEdt=findViewById(IdRes.j_forget_id_edt);
        RelativeLayout accountLayout=findViewById(IdRes.j_forget_phone_email_rl);
        RelativeLayout codeLayout=findViewById(IdRes.j_forget_code_rl);
        accountEdt=findViewById(IdRes.j_forget_phone_email_edt);
        codeEdt=findViewById(IdRes.j_forget_code_edt);
        newPwdEdt=findViewById(IdRes.j_forget_new_pwd_edt);
        confirmPwdEdt=findViewById(IdRes.j_forget_confirm_pwd_edt);
        Button confirmBtn=findViewById(IdRes.j_forget_confirm_btn);

        // Layout type "2" narrows every input row and the confirm button to 70 % width.
        if ("2".equals(GameConfig.layoutType)){
            setViewWidth70Percent(idEdt);
            setViewWidth70Percent(accountLayout);
            setViewWidth70Percent(codeLayout);
            setViewWidth70Percent(newPwdEdt);
            setViewWidth70Percent(confirmPwdEdt);
            setViewWidth70Percent(confirmBtn);
        }

        backLayout.setVisibility(View.VISIBLE);
        titleTv.setText(LanguageUtil.getValue("forgetPassword"));
        changeTv.setText(LanguageUtil.getValue("clickchange"));
        sendCodeTv.setText(LanguageUtil.getValue("sendMessage"));
        idEdt.setHint(LanguageUtil.getValue("ID"));
        codeEdt.setHint(LanguageUtil.getValue("suremessage"));
        newPwdEdt.setHint(LanguageUtil.getValue("newingamePassword"));
        confirmPwdEdt.setHint(LanguageUtil.getValue("sureingamePassword"));
        confirmBtn.setText(LanguageUtil.getValue("sureChange"));

        backLayout.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

    }
    /**
     * Seconds left before the send-code link can be tapped again; it is reset to 60 once it
     * reaches zero.
     */
    private int countdown=60;

    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 3:
                ToastUtil.showToast(this, (String) message.obj);

                break;
            // A successful send starts the countdown at once by posting what 9.
            case 4:
                ToastUtil.showToast(this, LanguageUtil.getValue("success"));

                messageHandler.sendEmptyMessage(9);
                break;
            case 5:
                ToastUtil.showToast(this, (String) message.obj);

                break;
            case 6:
                ToastUtil.showToast(this, LanguageUtil.getValue("success"));

                finish();
                break;
            case 7:
                // A flag of "0" marks an allowed channel. Both "0" offers switching with email
                // first. Any combination not listed leaves codeType, the hint and the switch link
                // as they were.
                if (emailInfo.equals("0") && phoneInfo.equals("0")) {//显示切换项，默认邮箱
                    changeTv.setVisibility(View.VISIBLE);

                    accountEdt.setHint(LanguageUtil.getValue("emailNumber"));
                    codeType = "1";
                } else if (emailInfo.equals("0") && phoneInfo.equals("1")) {//隐藏切换项，只能用邮箱
                    changeTv.setVisibility(View.GONE);

                    accountEdt.setHint(LanguageUtil.getValue("emailNumber"));
                    codeType = "1";
                } else if (emailInfo.equals("1") && phoneInfo.equals("0")) {//隐藏切换项，只能用电话
                    changeTv.setVisibility(View.GONE);

                    accountEdt.setHint(LanguageUtil.getValue("phoneNumber"));
                    codeType = "2";
                }
                break;
            case 9:
                // Each tick shows the count, decrements it and reposts itself after 1000 ms.
                // Starting from 60, the link shows 60S down to 1S, and the tick after 1S
                // re-enables it, 60 seconds after the first tick.
                if (countdown==0){
                    sendCodeTv.setClickable(true);
                    sendCodeTv.setText(LanguageUtil.getValue("sendmessage"));
                    countdown=60;
                }else {
                    sendCodeTv.setClickable(false);
                    sendCodeTv.setText(countdown+"S");
                    countdown--;

                    messageHandler.sendEmptyMessageDelayed(9,1000);

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==IdRes.j_title_back_ll){
            finish();
        }else if (v.getId()==IdRes.j_forget_change_tv){
            // Switching clears the typed text so an email is not reused as a phone number, and
            // flips the hint and codeType together.
            if (codeType.equals("1")) {
                accountEdt.setText("");
                accountEdt.setHint(LanguageUtil.getValue("phoneNumber"));
                codeType = "2";
            } else {
                accountEdt.setText("");
                accountEdt.setHint(LanguageUtil.getValue("emailNumber"));
                codeType = "1";
            }
        }else if (v.getId()==IdRes.j_forget_send_code_tv){
            // Sending a code skips validateInputs; the current username and account text are read
            // and sent even when empty.
            username = idEdt.getText().toString().trim();
            if (codeType.equals("1")) {
                email = accountEdt.getText().toString().trim();
            } else {
                phone = accountEdt.getText().toString().trim();
            }
            sendCode(username, email, phone, codeType);

        }else if (v.getId()==IdRes.j_forget_confirm_btn){

            // Submit proceeds only when every check passes, using the fields that validateInputs
            // has just refreshed.
            if (validateInputs()) {
                submitNewPassword(username, email, phone, newPwd, confirmPassword, code);
            }
        }
    }
}
