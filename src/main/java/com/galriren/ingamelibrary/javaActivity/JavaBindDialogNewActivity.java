/*
 * Shows a dialog-style screen that lists account binding methods fetched from the server and lets
 * the user bind the current account through an in-game account dialog, Twitter sign-in or Google
 * sign-in. The list request starts in onCreate; its response fills AccountInfo items whose fields
 * are reused (phone holds the type code, email the title, accountId the icon URL, avatar the jump
 * URL) and hands them to the adapter. Third-party sign-ins end in bindOpenIdAccount, whose result
 * is saved to preferences, reported to the OnBindListener and routed as message 3 or 4 to
 * notifyCallback, which sets bindSuccess and marks the matching item. After a bind, the reward
 * text either claims the reward directly or opens the profile editor, depending on the stored
 * email status.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginNewAdapter;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnUserChangeListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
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

public class JavaBindDialogNewActivity extends BaseActivity implements View.OnClickListener {
    private LoginNewAdapter adapter;
    /**
     * Filled only by parseBindTypes and indexed by adapter click positions, so its order must
     * match the order the adapter shows; cleared and refilled on every successful list response.
     */
    private List<AccountInfo> bindTypeList = new ArrayList<>();
    private OnUserChangeListener userChangeListener;
    private ProgressBar progressBar;
    private TwitterLoginUtils twitterLoginUtils;
    private OnBindListener bindListener;
    /**
     * Set by message 3 or by a successful return from request 1003; once true, item clicks only
     * show a toast and the reward text becomes usable.
     */
    private boolean bindSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_bind_dialog_new);
        // Both listeners are read once here and may be null, which is why every use below checks
        // them first.
        userChangeListener = IngameSdkManager.getInstance().getOnUserChangeListener();
        bindListener = IngameSdkManager.getInstance().getOnBindListener();
        // Views must be bound before the request starts, because the request shows progressBar
        // immediately and its result is later fed to adapter.
        initViews();
        requestBindTypeSwitch();
    }

    private void initViews() {
        progressBar = findViewById(IdRes.progress_bar);
        ImageView closeImg = findViewById(IdRes.j_bdn_close_img);
        TextView titleTv = findViewById(IdRes.j_bdn_title_tv);
        TextView hintTv = findViewById(IdRes.j_bdn_hint_tv);
        RecyclerView recycler = findViewById(IdRes.j_bdn_recycler);
        TextView rewardTv = findViewById(IdRes.j_bdn_reward_tv);
        RelativeLayout mMainRl = findViewById(IdRes.j_bdn_root_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rewardTv.getLayoutParams();
        float rewardHeight;
        // Layout type "2" uses a 27dp reward bar and passes 0.52f and 0.75f to resizeView; every
        // other value, including an unset one, uses 45dp with 0.8f and 0.55f.
        if("2".equals(GameConfig.layoutType)){
            rewardHeight=27f;
            resizeView(mMainRl,0.52f,0.75f);
        }else {
            rewardHeight=45f;
            resizeView(mMainRl,0.8f,0.55f);
        }
        layoutParams.height = DensityUtil.dip2px(this,rewardHeight);
        rewardTv.setLayoutParams(layoutParams);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new LoginNewAdapter(this);
        adapter.setShowTitle(true);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Blocks a second bind in the same screen; the toast text comes from the language
                // table.
                if (bindSuccess) {
                    ToastUtil.showToast(JavaBindDialogNewActivity.this, LanguageUtil.getValue("tips72"));
                    return;
                }
                // Dispatches on the type code stored in phone; parsed items always have a non-null
                // phone because tryGetString defaults to an empty string, and any code other than
                // "10", "3" or "7" does nothing.
                if (bindTypeList.get(position).getPhone().equals("10")) {
                    Intent intent = new Intent(JavaBindDialogNewActivity.this, JavaBindIngameUserDialogActivity.class);
                    intent.putExtra("bindingType", "1");
                    // Request code 1003 is matched in onActivityResult, where only RESULT_OK
                    // counts as a successful bind.
                    startActivityForResult(intent,1003);
                }else if(bindTypeList.get(position).getPhone().equals("3")) {
                    startTwitterLogin();
                }else if(bindTypeList.get(position).getPhone().equals("7")) {
                    // The result arrives in onActivityResult under 1002 and is passed back to
                    // GoogleSignInManager there.
                    GoogleSignInManager.startSignIn(JavaBindDialogNewActivity.this,1002);
                }
            }
        });
        recycler.setAdapter(adapter);
        titleTv.setText(LanguageUtil.getValue("tips65"));
        hintTv.setText(LanguageUtil.getValue("tips61"));
        rewardTv.setText(LanguageUtil.getValue("tips64"));
        closeImg.setOnClickListener(this);
        rewardTv.setOnClickListener(this);
    }

    private void requestBindTypeSwitch() {
        // Both callbacks below hide the progress again, so every path out of the request clears
        // it.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("isNew","1");
        // The signature is computed over the map after isNew is added, so it must stay the last
        // put; a parameter added afterwards would not be covered.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils
                .post()
                .url("https://www.nimbusplay.example/api/sdk/bindTypeSwitch")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("BIND_TYPE_SWITCH e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("BIND_TYPE_SWITCH response :" + response);
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                parseBindTypes(response);
                            } catch (JSONException e) {
                                // A malformed body reuses the error path, which logs and hides the
                                // progress a second time without side effects.
                                this.onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Only code "200" replaces the list; any other code leaves the current list and adapter
     * untouched. A missing "data" array throws and is handled by the caller's catch.
     */
    synchronized void parseBindTypes(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        String code = StringUtils.tryGetString(json, "code", "");
        String msg = StringUtils.tryGetString(json, "msg", "");
        if (code.equals("200")) {
            bindTypeList.clear();
            JSONArray data_array = json.getJSONArray("data");
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject obj = data_array.getJSONObject(i);
                String url = StringUtils.tryGetString(obj, "url", "");
                String type = StringUtils.tryGetString(obj, "type", "");
                String title = StringUtils.tryGetString(obj, "title", "");
                String jumpUrl = StringUtils.tryGetString(obj, "jumpurl", "");
                AccountInfo accountInfo = new AccountInfo();
                // The icon URL is rebuilt by prefixing the fixed host to whatever
                // StringUtils.subUrl returns for the server's url field.
                accountInfo.setAccountId("https://www.nimbusplay.example/" + StringUtils.subUrl(url));
                accountInfo.setEmail(title);
                accountInfo.setPhone(type);
                accountInfo.setAvatar(jumpUrl);
                bindTypeList.add(accountInfo);
            }
            // The adapter is not touched here; the refresh is posted as message 100, which
            // notifyCallback handles by giving the list to the adapter.
            messageHandler.sendEmptyMessage(100);
        }
    }

    @Override
    public void notifyCallback(final Message msg) {
        super.notifyCallback(msg);
        // Code 100 refreshes the list, 3 is a successful bind and 4 a failed one; other codes are
        // left to the base class.
        switch (msg.what) {
            case 100:
                Logger.debug("loginBtnBeanList:" + bindTypeList.size());
                adapter.setData(bindTypeList);
                break;
            // On success the toast shows the server message, the broadcast goes out, then
            // bindSuccess is set before the list is re-marked so later clicks are already blocked.
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                sendBindSuccessBroadcast();
                bindSuccess = true;
                markCurrentBindType();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 把与当前账号身份一致的绑定方式标记为已绑定
     */
    private void markCurrentBindType() {
        // handleBindResult stores USER_IDENTITY_KEY before posting message 3, so this reads the
        // identity returned by the bind that just finished.
        String emailStatus = UPreferences.getString(this, "USER_IDENTITY_KEY", "");
        for (AccountInfo item : bindTypeList) {
            // The stored identity is compared with each item's type code; for example an identity
            // of "7" marks the item whose type is "7" and leaves the others as they were.
            if (item.getPhone().equals(emailStatus)) {
                item.setVerified(true);
            }
        }
        adapter.setData(bindTypeList);
    }

    /**
     * 发送绑定成功的广播
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        // Receivers registered for this action learn of the bind; the extra "message" is always
        // "success".
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定成功广播");
    }

    /**
     * Posts a third-party identity to the login endpoint for the stored user; uid is sent as both
     * uid and token, and empty strings are sent for fields the caller lacks.
     */
    private void bindOpenIdAccount(String target, String uid, String nickName, String email, String icon, String gender, String bindType) {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ："+userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("target", target);
        params.put("uid", uid);
        params.put("token", uid);
        params.put("nickname", nickName);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindType);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // A server id is added only when isLuckGame is "0" and a non-empty id has been stored;
        // otherwise the field is omitted.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                params.put("serverId", serverId);
            }
        }
        // Signed last so that the optional serverId is covered by the signature.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        Logger.debug("target:" + target + ",token:" + uid + ",nickname:" + nickName + ",email:" + email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindType+",userId:"+userId);
        OkHttpUtils
                .post()
                .url("https://www.nimbusplay.example/api/login/openidLogin")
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
                        // Called even for an empty body; new JSONObject then throws inside
                        // handleBindResult and the failure is only printed, with no toast or
                        // listener call.
                        handleBindResult(response);
                    }
                });
    }

    /**
     * Parses the bind response, updates the stored session on code "200" and posts message 3 or 4
     * carrying the server's msg text for notifyCallback to show.
     */
    private void handleBindResult(String response) {
        try {
            Message msg;
            JSONObject json = new JSONObject(response);
            String code = StringUtils.tryGetString(json, "code", "");
            String msg1 = StringUtils.tryGetString(json, "msg", "");
            if (code.equals("200")) {
                JSONObject obj = json.getJSONObject("data");
                String userId = StringUtils.tryGetString(obj, "userId", "");
                String username = StringUtils.tryGetString(obj, "username", "");
                String nickname = StringUtils.tryGetString(obj, "nickname", "");
                String coin = StringUtils.tryGetString(obj, "coin", "");
                String head_icon = StringUtils.tryGetString(obj, "head_icon", "");
                String token = StringUtils.tryGetString(obj, "token", "");
                String award = StringUtils.tryGetString(obj, "award", "");
                String emailStatus = StringUtils.tryGetString(obj, "emailStatus", "");
                String userIdentity = StringUtils.tryGetString(obj, "userIdentity", "");
                UserBean bean = new UserBean();
                bean.setUserId(userId);
                bean.setUsername(username);
                bean.setNickname(nickname);
                bean.setCoin(coin);
                bean.setHead_icon(head_icon);
                bean.setToken(token);
                // The listener receives the new token and award before preferences are written.
                if(bindListener!=null){
                    bindListener.bindSuccess(token,award);
                }
                // Preferences are written before the message is posted, so markCurrentBindType and
                // a later reward tap see the new user id, email status and identity.
                UPreferences.putString(this, "TOKEN", token);
                UPreferences.putString(this, "USER_ID_KEY", userId);
                UPreferences.putString(this, "USER_NAME_KEY", username);
                UPreferences.putString(this, "EMAIL_STATUS_KEY", emailStatus);
                UPreferences.putString(this, "USER_IDENTITY_KEY", userIdentity);
                msg = Message.obtain();
                msg.what = 3;
                msg.obj = msg1;
            } else {
                if(bindListener!=null){
                    bindListener.bindFail();
                }
                msg = Message.obtain();
                msg.what = 4;
                msg.obj = msg1;
            }
            // One send covers both branches; an exception before this line means no message is
            // posted at all.
            messageHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_bdn_close_img) {
            finish();
        }else if(v.getId()==IdRes.j_bdn_reward_tv){
            // The reward is only offered after a bind in this screen; the prompt text comes from
            // the language table.
            if(!bindSuccess){
                ToastUtil.showToast(this,LanguageUtil.getValue("1212"));
                return;
            }
            String emailStatus = UPreferences.getString(this, "EMAIL_STATUS_KEY", "");
            // Email status "1" claims the reward at once; any other value, including empty, opens
            // the profile editor and closes this screen.
            if(emailStatus.equals("1")){
                receiveEmailReward();
            }else{
                Intent intent = new Intent(this,JavaModifyUserDialogActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Requests the reward for the stored user and server; on code "200" it tells the user-change
     * listener "0" and closes, otherwise it reports "1" and stays open.
     */
    private void receiveEmailReward() {
        Logger.debug("绑定过邮箱直接领奖 hasEmailReward");
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        // Unlike bindOpenIdAccount, serverId is sent even when it is empty.
        params.put("serverId", serverId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils
                .post()
                .url("https://www.nimbusplay.example/api/Sdk/receiveAward")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideFullscreenProgress(progressBar);
                        Logger.error("RECEIVE_AWARD e :" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("RECEIVE_AWARD response :" + response);
                        hideFullscreenProgress(progressBar);
                       if(!StringUtils.isEmpty(response)) {
                           try {
                               JSONObject json = new JSONObject(response);
                               String code = StringUtils.tryGetString(json, "code", "");
                               String msg = StringUtils.tryGetString(json, "msg", "");
                               // The server message is shown for both outcomes before the code is
                               // checked.
                               ToastUtil.showToast(JavaBindDialogNewActivity.this, msg);
                               if ("200".equals(code)) {
                                   if (userChangeListener != null) {
                                       userChangeListener.userChangeInfoMessage("0");
                                   }
                                   finish();
                               } else {
                                   if (userChangeListener != null) {
                                       userChangeListener.userChangeInfoMessage("1");
                                   }
                               }
                           } catch (JSONException e) {
                               this.onError(null, new Exception(), 0);
                               e.printStackTrace();
                           }
                       }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from the in-game bind dialog changes nothing.
        if(requestCode==1003&&resultCode==RESULT_OK){
            Logger.debug("nimbusplay绑定成功返回");
            bindSuccess = true;
            markCurrentBindType();
        }else if(requestCode==1002){
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data,1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String id, String name, String email) {
                    Logger.debug("谷歌授权成功 name:" + name + ",email:" + email + ",id:" + id);
                    // Google binds send id as uid, no icon or gender, and bind type "2".
                    bindOpenIdAccount("google", id, name, email, "", "", "2");
                }

                @Override
                public void onSignInFailed() {
                    Logger.debug("谷歌授权失败");
                }
            });
        }else if (requestCode == 140) {
            Logger.debug("twitter登录 -- step6");
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a fresh TwitterLoginUtils on every tap, replacing the previous one, and registers the
     * callback that turns a successful session into a bind request.
     */
    private void startTwitterLogin() {
        Logger.debug("twitter登录 -- step1");
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> loginResult) {
                Logger.debug("twitter登录 -- step2");
                TwitterSession value = loginResult.data;
                String userName = value.getUserName();
                long userId = value.getUserId();
                Logger.debug("twitter登录 -- userName:" + userName + ",userId:" + userId);
                // The numeric Twitter user id becomes the uid string, for example 12345 becomes
                // "12345", with bind type "2" like the Google path.
                bindOpenIdAccount("twitter", String.valueOf(userId), userName, "", "", "", "2");
            }

            @Override
            public void failure(TwitterException exception) {
                Logger.debug("twitter登录 -- failure step5");
            }

        });
    }
}
