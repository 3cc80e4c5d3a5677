/*
 * Android screen where a user resets their password with a verification code sent either to their
 * email or to their phone. onCreate reads the user from the intent, and initViews picks the
 * starting channel (checkType) from the contact fields that user has. The send-code button posts
 * to one endpoint and the confirm button validates the form and then posts to another. Both
 * network callbacks parse JSON and post numbered messages to the inherited messageHandler.
 * notifyCallback turns each number into a toast, a finish, or a countdown step that reschedules
 * itself.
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
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private UserBean user;
    private TextView changeTv,sendCodeTv;
    private EditText phoneEmailEdit,codeEdit,newPwdEdit,confirmPwdEdit;
    // checkType: 1邮箱,2手机
    private String userId,checkType = "";
    /**
     * emailStr and phoneStr are updated only for the active channel, so the other one keeps its
     * previous value, and both are sent in every request.
     */
    private String emailStr = "";
    private String phoneStr = "";
    /**
     * ingamePassword, confirmPassword and code are filled by validateInput and read right after it
     * by the confirm branch of onClick.
     */
    private String ingamePassword, confirmPassword, code, emailFlag, phoneFlag;
    /**
     * Seconds left before a new code may be requested. Case 9 counts it down once per second and
     * resets it to 60 when it reaches zero.
     */
    private int countdown = 60;

    /**
     * 修改密码
     */
    private void handleModifyResponse(String response) {
        // Only the string "200" counts as success and sends message 6. Any other code, including a
        // missing one read as "", sends message 5 with msg. For example, {"code":"500","msg":"x"}
        // leads to a toast "x". Unparseable JSON is only printed, so the user gets no feedback.
        try {
            JSONObject object = new JSONObject(response);
            String code = StringUtils.tryGetString(object, "code", "");
            String msg = StringUtils.tryGetString(object, "msg", "");
            if (code.equals("200")){
                messageHandler.sendEmptyMessage(6);
            }else {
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
     * 获取验证码
     * @param type  类型 (1 邮箱,2 手机)
     */
    private void requestSendCode(String userId, String emailStr, String phoneStr, String type) {
        // The progress bar is hidden in both callbacks below, and no other code path hides it.
        showFullscreenProgress(progressBar);
        Logger.debug("userId:" + userId + ",email:" + emailStr + ",phone:" + phoneStr +",checkType:"+type);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("checktype", type);
        //校验参数token
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);
        // The request runs asynchronously. onError only logs and hides the progress bar, so a
        // failed request shows no toast, and only onResponse goes on to parse the reply.
        OkHttpUtils.post()
                .url("https://www.account-service.example/api/login/editPasswordCode")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleSendCodeResponse(response);
                    }
                });
    }

    /**
     * 修改密码
     * @param emailStr      邮箱
     * @param phoneStr      手机号
     * @param ingamePassword    新密码
     * @param confirmPassword   确认密码
     * @param code      验证码
     */
    private void requestModifyPwd(String emailStr, String phoneStr, String ingamePassword, String confirmPassword, String code) {
        showFullscreenProgress(progressBar);
        // Both passwords are masked in the log, while the code and contact values are written in
        // plain text.
        Logger.debug("设置新密码 userId：" + userId + "，emailStr:" + emailStr + "，phoneStr:" + phoneStr +
                "，ingamePassword:***,confirmPassword:***,code:" + code+ ",checkType:" + checkType);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("checktype", checkType);
        params.put("email", emailStr);
        params.put("phone", phoneStr);
        params.put("ingamePassword", ingamePassword);
        params.put("confirmPassword", confirmPassword);
        params.put("code", code);
        //校验参数token
        String checkParamToken = ParamSignUtil.sign(params);
        params.put("checkParamToken", checkParamToken);
        OkHttpUtils.post()
                .url("https://www.account-service.example/api/Login/editUserPwd")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleModifyResponse(response);
                    }
                });
    }

    private void handleSendCodeResponse(String response) {
        try {
            // On "200" the nested "data" object must exist, because getJSONObject throws if it is
            // missing; the exception is caught and then no message is sent at all.
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            if (code.equals("200")){
                JSONObject childJo = jsonObject.getJSONObject("data");
                // This userId replaces the one from the intent and is the value requestModifyPwd
                // sends later.
                userId = StringUtils.tryGetString(childJo, "userId", "");
                message = Message.obtain();
                // Message 4 both shows msg and starts the resend countdown in notifyCallback.
                message.what = 4;
                message.obj = msg;
            }else {
                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean validateInput() {
        // Only the active channel's field is read from the shared input, matching the channel the
        // code was sent to.
        if (checkType.equals("1")){
            emailStr = phoneEmailEdit.getText().toString().trim();
        }else{
            phoneStr = phoneEmailEdit.getText().toString().trim();
        }
        code = codeEdit.getText().toString().trim();
        ingamePassword = newPwdEdit.getText().toString().trim();
        confirmPassword = confirmPwdEdit.getText().toString().trim();

        String errorKey = null;

        // The checks run in order and only the first failure is reported. For example, an empty
        // code together with mismatched passwords shows only the "code is empty" text. Each error
        // key is looked up through LanguageUtil, and the returned text is what the toast shows.
        if (checkType.equals("1") && StringUtils.isEmpty(emailStr)) {
            errorKey = "1415";
        } else if (checkType.equals("2") && StringUtils.isEmpty(phoneStr)) {
            errorKey = "phone is empty";
        } else if (StringUtils.isEmpty(code)) {
            errorKey = "code is empty";
        } else if (StringUtils.isEmpty(ingamePassword)) {
            errorKey = "ingamePassword is empty";
        } else if (!StringUtils.leng6to20(ingamePassword)) {
            errorKey = "1426";
        } else if (!ingamePassword.equals(confirmPassword)) {
            errorKey = "1421";
        } else {
            // Returning true also means the fields above now hold the trimmed values that onClick
            // passes to requestModifyPwd.
            return true;
        }

        ToastUtil.showToast(this, LanguageUtil.getValue(errorKey));
        return false;
    }

    private void initViews() {
        LinearLayout backLl = findViewById(IdRes.j_title_back_ll);
        TextView titleTv = findViewById(IdRes.j_title_tv);
        changeTv = findViewById(IdRes.j_modify_change_tv);
        sendCodeTv = findViewById(IdRes.j_modify_send_code_tv);
        RelativeLayout phoneEmailRl = findViewById(IdRes.j_modify_phone_email_rl);
        RelativeLayout codeRl = findViewById(IdRes.j_modify_code_rl);
        phoneEmailEdit = findViewById(IdRes.j_modify_phone_email_edt);
        codeEdit = findViewById(IdRes.j_modify_code_edt);
        TextView hintTv = findViewById(IdRes.j_modify_hint_tv);
        newPwdEdit = findViewById(IdRes.j_modify_new_pwd_edt);
        confirmPwdEdit = findViewById(IdRes.j_modify_confirm_pwd_edt);
        Button confirmBtn = findViewById(IdRes.j_modify_confirm_btn);

        // With layout type "2", the form rows and the button are narrowed to 70% width.
        if ("2".equals(GameConfig.layoutType)){
            setViewWidth70Percent(phoneEmailRl);
            setViewWidth70Percent(codeRl);
            setViewWidth70Percent(hintTv);
            setViewWidth70Percent(newPwdEdit);
            setViewWidth70Percent(confirmPwdEdit);
            setViewWidth70Percent(confirmBtn);
        }

        // With both email and phone, email is chosen and the switch link is shown. With email
        // only, email is chosen without the link. With phone only, phone is chosen but the field
        // is not pre-filled. If neither exists, checkType stays "" and changeTv keeps its layout
        // visibility.
        if (user != null){
            if (!StringUtils.isEmpty(user.getEmail()) && !StringUtils.isEmpty(user.getPhone())) {
                changeTv.setVisibility(View.VISIBLE);
                phoneEmailEdit.setHint(LanguageUtil.getValue("emailNumber"));
                phoneEmailEdit.setText(user.getEmail());
//                1邮箱修改密码
                checkType = "1";
            }else if (!StringUtils.isEmpty(user.getEmail()) && StringUtils.isEmpty(user.getPhone())){
                changeTv.setVisibility(View.GONE);
                phoneEmailEdit.setHint(LanguageUtil.getValue("emailNumber"));
                phoneEmailEdit.setText(user.getEmail());
//                1邮箱修改密码
                checkType = "1";
            }else if (StringUtils.isEmpty(user.getEmail()) && !StringUtils.isEmpty(user.getPhone())){
                changeTv.setVisibility(View.GONE);
                phoneEmailEdit.setHint(LanguageUtil.getValue("phoneNumber"));
//                2手机修改密码
                checkType = "2";
            }
        }


        // The labels come from LanguageUtil keys, so the visible text depends on its current
        // language.
        backLl.setVisibility(View.VISIBLE);
        titleTv.setText(LanguageUtil.getValue("tips33"));
        changeTv.setText(LanguageUtil.getValue("clickchange"));
        sendCodeTv.setText(LanguageUtil.getValue("sendMessage"));
        codeEdit.setHint(LanguageUtil.getValue("suremessage"));
        hintTv.setText(LanguageUtil.getValue("tips33"));
        newPwdEdit.setHint(LanguageUtil.getValue("newPassw"));
        confirmPwdEdit.setHint(LanguageUtil.getValue("suerPassword"));
        confirmBtn.setText(LanguageUtil.getValue("sureChange"));

        // All four clickable views share onClick, which tells them apart by view id.
        backLl.setOnClickListener(this);
        changeTv.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void notifyCallback(Message message) {
        switch (message.what){
            // Send-code failure (3) and modify failure (5) both just toast the server's msg.
            case 3:
            case 5://修改密码失败
                ToastUtil.showToast(JavaModifyPwdActivity.this, (String) message.obj);
                break;
            case 4://获取验证码成功
                ToastUtil.showToast(JavaModifyPwdActivity.this, (String) message.obj);
                // Message 9 starts the countdown only after a code has actually been sent.
                messageHandler.sendEmptyMessage(9);
                break;
            case 6://修改密码成功
                ToastUtil.showToast(JavaModifyPwdActivity.this, LanguageUtil.getValue("success"));
                // The screen closes only after a successful password change.
                finish();
                break;
            case 7://显示切换
                // Uses the same selection as initViews, but driven by the two flag strings:
                // "0"/"0" gives email with the switch link, "0"/"1" gives email, and "1"/"0" gives
                // phone.
                if (emailFlag.equals("0") && phoneFlag.equals("0")){
                    changeTv.setVisibility(View.VISIBLE);
                    phoneEmailEdit.setHint(LanguageUtil.getValue("emailNumber"));
//                1邮箱
                    checkType = "1";
                }else if(emailFlag.equals("0") && phoneFlag.equals("1")){
                    changeTv.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(LanguageUtil.getValue("emailNumber"));
//                1邮箱
                    checkType = "1";
                }else if(emailFlag.equals("1") && phoneFlag.equals("0")){
                    changeTv.setVisibility(View.GONE);
                    phoneEmailEdit.setHint(LanguageUtil.getValue("phoneNumber"));
//                2手机
                    checkType = "2";
                }
                break;
            case 9:
                // Each message shows the remaining seconds and posts itself again 1000 ms later.
                // Starting from 60, the button shows 60S down to 1S and stays unclickable, and the
                // message that finds 0 makes it clickable again and restores 60.
                if (countdown == 0){
                    sendCodeTv.setClickable(true);
                    sendCodeTv.setText(LanguageUtil.getValue("sendmessage"));
                    countdown = 60;
                }else {
                    sendCodeTv.setClickable(false);
                    sendCodeTv.setText(countdown + "S");
                    countdown--;
                    messageHandler.sendEmptyMessageDelayed(9,1000);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_back_ll) {
            finish();
        }else if (v.getId() == IdRes.j_modify_change_tv) {
            // Switching to phone clears the field, and switching back refills it with the user's
            // email when there is one. The phone number is never filled in automatically.
            if (checkType.equals("1")){
                phoneEmailEdit.setText("");
                phoneEmailEdit.setHint(LanguageUtil.getValue("phoneNumber"));
//                2手机
                checkType = "2";
            }else {
                phoneEmailEdit.setText(user != null && StringUtils.isNotEmpty(user.getEmail()) ? user.getEmail() : "");
                phoneEmailEdit.setHint(LanguageUtil.getValue("emailNumber"));
//                1邮箱
                checkType = "1";
            }
        }else if (v.getId() == IdRes.j_modify_send_code_tv){
            // The current field text is captured for the active channel, and the code request is
            // sent without any emptiness check.
            if (checkType.equals("1")){
                emailStr = phoneEmailEdit.getText().toString().trim();
            }else{
                phoneStr = phoneEmailEdit.getText().toString().trim();
            }
            requestSendCode(userId, emailStr, phoneStr, checkType);
        }else if (v.getId() == IdRes.j_modify_confirm_btn){
            // The change request is sent only when every check in validateInput passes.
            if (validateInput()) {
                requestModifyPwd(emailStr, phoneStr, ingamePassword, confirmPassword, code);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_modify_pwd);

        progressBar = findViewById(IdRes.progress_bar);
        // The user comes from the "user" intent extra. When it is absent, userId stays null until
        // a send-code response supplies it.
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null){
            userId = user.getUserId();
        }

        // initViews runs after user is read, because it uses user to choose the starting channel
        // and to pre-fill the email.
        initViews();
    }
}
