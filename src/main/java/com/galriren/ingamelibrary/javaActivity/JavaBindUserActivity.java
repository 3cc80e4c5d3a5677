/*
 * Shows the account-binding screen. On creation it posts a signed request for the bind types on
 * offer, parses each entry into an AccountInfo, and fills a five-column grid once message 1
 * reaches notifyCallback. Tapping a grid item acts on the entry's type string: it opens another
 * binding activity, starts a Twitter sign-in or starts a Google sign-in. The social sign-ins
 * return through callbacks or onActivityResult and feed bindOpenId, which posts the identity.
 * handleBindResponse stores the returned token and user id, tells the SDK's bind listener, and
 * sends message 3 or 4 so notifyCallback can toast, finish and broadcast. bindTypes is shared by
 * the network callback, the adapter and the click handler, so grid positions index straight into
 * it.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.login.GoogleSignInManager;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.AccountInfo;
import com.galriren.ingamelibrary.bean.UserBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.LoginAdapter;
import com.galriren.ingamelibrary.listener.OnBindListener;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.TwitterLoginUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import b.a.a.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaBindUserActivity extends BaseActivity implements View.OnClickListener {

    private LoginAdapter bindTypeAdapter;
    private ProgressBar progressBar;
    /**
     * Taken once from IngameSdkManager in onCreate; it may be null, so every use checks it first.
     */
    private OnBindListener bindListener;
    /**
     * Filled only by loadBindTypes and handed to the adapter. Click positions index into it, so it
     * must match what the grid shows. It is appended to and never cleared.
     */
    private List<AccountInfo> bindTypes = new ArrayList<>();
    /**
     * Set in startTwitterLogin and read in onActivityResult. Forwarding the sign-in result
     * therefore relies on a Twitter sign-in having been started from this instance.
     */
    private TwitterLoginUtils twitterLoginUtils;


    /**
     * 开放平台登录请求
     */
    private void bindOpenId(String target, String token, String nickname, String email, String icon, String gender,
                            String bindtype) {
        // The progress bar stays up until either network callback hides it.
        showFullscreenProgress(progressBar);
        // Empty when no user id has been stored yet; handleBindResponse writes this key after a
        // successful bind.
        String userId = UPreferences.getString(JavaBindUserActivity.this, "USER_ID_KEY", "");
        Logger.debug("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();

        params.put("target", target);
        params.put("uid", token);
        params.put("token", token);
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("icon", icon);
        params.put("gender", gender);
        params.put("bindtype", bindtype);
        params.put("userId", userId);
        params.put("deviceId", deviceId);

        // serverId is sent only when GameConfig.isLuckGame is "0" and a non-empty server id has
        // been stored.
        if (GameConfig.isLuckGame.equals("0")) {
            String serverId = UPreferences.getString(JavaBindUserActivity.this, "SERVER_ID_KEY", "");
            if (!StringUtils.isEmpty(serverId)) {
                params.put("serverId", serverId);
            }
        }

        // sign receives the map after every other field is in, and its result goes in last under
        // checkParamToken. A field put after this line would be sent alongside the signature
        // without being part of its input.
        String unmd5Sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", unmd5Sign);
        Logger.debug("target:" + target + ",token:" + token + ",nickname:" + nickname + ",email:" +
                email + ",icon:" + icon + ",gender:" + gender + ",bindtype:" + bindtype + ",userId:" + userId);
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://api.acme.example/api/login/openidLogin");
        RequestCall requestCall = postFormBuilder.params(params).build();
        // The error path only logs and hides progress, so the user sees no toast and the bind
        // listener is never told.
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                handleBindResponse(response);
            }
        });
    }

    private void bindUnsupportedType(){

    }

    /**
     * Parses the bind reply. Only code "200" counts as success; a missing code defaults to "" and
     * is treated as failure. The outcome goes to messageHandler as message 3 or 4 carrying msg, so
     * the toast and finish happen in notifyCallback. A reply that is not valid JSON, or a success
     * without a data object, throws JSONException, which is only printed: no message is sent and
     * the listener is not called.
     */
    private void handleBindResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String userId = StringUtils.tryGetString(data, "userId", "");
                String username = StringUtils.tryGetString(data, "username", "");
                String nickname = StringUtils.tryGetString(data, "nickname", "");
                String coin = StringUtils.tryGetString(data, "coin", "");
                String head_icon = StringUtils.tryGetString(data, "head_icon", "");
                String token = StringUtils.tryGetString(data, "token", "");
                String award = StringUtils.tryGetString(data, "award", "");

                UserBean userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUsername(username);
                userBean.setNickname(nickname);
                userBean.setCoin(coin);
                userBean.setHead_icon(head_icon);
                userBean.setToken(token);

                // The listener gets the token and award before they are saved, and before the UI
                // reacts.
                if (bindListener != null) {
                    bindListener.bindSuccess(token, award);
                }
                // Saving USER_ID_KEY here means the next bindOpenId reads this user id.
                UPreferences.putString(JavaBindUserActivity.this, "TOKEN", token);
                UPreferences.putString(JavaBindUserActivity.this, "USER_ID_KEY", userId);

                message = Message.obtain();
                message.what = 3;
                message.obj = msg;

            } else {
                if (bindListener != null) {
                    bindListener.bindFail();
                }
                message = Message.obtain();
                message.what = 4;
                message.obj = msg;
            }
            messageHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the common signed parameters. A non-empty list is appended to bindTypes, and
     * message 1 hands it to the adapter. Null, empty or unparsable lists go to onError, which logs
     * and hides the progress bar again.
     */
    private void loadBindTypes() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        String unmd5Sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", unmd5Sign);
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://api.acme.example/api/sdk/bindTypeSwitch");
        RequestCall requestCall = postFormBuilder.params(params).build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                // An empty body leaves the grid empty and sends no message.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<AccountInfo> itemList = parseBindTypes(response);
                        if (itemList != null && itemList.size() > 0) {
                            bindTypes.addAll(itemList);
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
        });
    }


    private void initViews() {
        LinearLayout backLL = findViewById(R.id.j_bind_user_back_ll);
        TextView titleTv = findViewById(R.id.j_bind_user_title_tv);
        TextView otherLoginTv = findViewById(R.id.j_login_other_tv);
        RecyclerView recyclerView = findViewById(R.id.j_bind_user_recycler);
        titleTv.setText(LanguageUtil.getValue("bindingTyPe"));
        otherLoginTv.setText(LanguageUtil.getValue("otherLoginType"));
        backLL.setOnClickListener(this);

        // Five bind options per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(JavaBindUserActivity.this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter starts empty; notifyCallback gives it bindTypes on message 1.
        bindTypeAdapter = new LoginAdapter(JavaBindUserActivity.this);

        bindTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");

                // The type string that parseBindTypes stored through setPhone picks the action.
                // Types other than the four checked do nothing.
                if (bindTypes.get(position).getPhone().equals("8")){
                    Intent intent = new Intent(JavaBindUserActivity.this, JavaBindIngameUserActivity.class);
                    intent.putExtra("bindingType","1");
                    // Request code 1 is matched in onActivityResult, where RESULT_OK closes this
                    // screen as well.
                    startActivityForResult(intent, 1);

                }else if (bindTypes.get(position).getPhone().equals("9")){
                    bindUnsupportedType();
                }else if (bindTypes.get(position).getPhone().equals("3")){
                    startTwitterLogin();
                }else if (bindTypes.get(position).getPhone().equals("7")){
                    //谷歌登录
                    GoogleSignInManager.startSignIn(JavaBindUserActivity.this,1002);
                }
            }

        });
        //为RecyclerView使用配置的适配器
        recyclerView.setAdapter(bindTypeAdapter);
    }

    /**
     * Announces a finished bind with an implicit broadcast on the bindFloatReceiver action, with
     * "success" as the message extra. It runs after finish() in notifyCallback and is still
     * reached, because finish only schedules teardown.
     */
    private void sendBindSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 绑定acme成功广播");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_bind_user);
        progressBar = findViewById(R.id.progress_bar);
        // Read before any request starts, so handleBindResponse sees whichever listener was
        // registered at this point.
        bindListener = IngameSdkManager.getInstance().getOnBindListener();

        // The reply reaches bindTypeAdapter only through message 1, which relies on initViews
        // having created the adapter by then.
        loadBindTypes();
        initViews();
    }

    /**
     * Builds a fresh TwitterLoginUtils and registers the callback. On success the numeric Twitter
     * user id, as text, is passed as both uid and token to bindOpenId with bindtype "2". Failure
     * only logs.
     */
    private void startTwitterLogin() {
        Logger.debug("twitter登录 -- step1");
        twitterLoginUtils = new TwitterLoginUtils(this);
        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {

            @Override
            public void failure(TwitterException exception) {
                Logger.debug("twitter登录 -- failure step5");
            }

            @Override
            public void success(Result<TwitterSession> result) {

                Logger.debug("twitter登录 -- step2");
                TwitterSession session = result.data;
                String userName = session.getUserName();
                long userId = session.getUserId();
                Logger.debug("twitter登录 -- userName:" + userName + ",userId:" + userId);
                bindOpenId("twitter", String.valueOf(userId), userName, "", "", "","2");
            }
        });
    }

    /**
     * Handles messages sent through messageHandler. Message 1 loads the grid. Message 3 toasts the
     * server message, closes the screen and broadcasts. Message 4 only toasts, so the user can try
     * another type.
     */
    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 1:
                Logger.debug("btnList :" + bindTypes.size());
                bindTypeAdapter.setData(bindTypes);
                break;

            case 3: //绑定成功
                ToastUtil.showToast(JavaBindUserActivity.this, (String) message.obj);
                //finish当前activity
                finish();
                //发送广播
                sendBindSuccessBroadcast();
                break;
            case 4: //绑定失败
                ToastUtil.showToast(JavaBindUserActivity.this, (String) message.obj);
                break;
        }
    }

    /**
     * Returns null unless code is "200", and loadBindTypes treats null like an empty list. Missing
     * keys in an entry become empty strings, but a missing data array throws. Each entry's url
     * goes through StringUtils.subUrl and is prefixed with the fixed API base into accountId. Its
     * type is stored in phone and its jumpurl in avatar, so the adapter and the click handler read
     * those fields with these meanings.
     */
    synchronized List<AccountInfo> parseBindTypes(String json) throws JSONException {
        List<AccountInfo> items = null;
        JSONObject jsonObject = new JSONObject(json);
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        if (code.equals("200")) {
            items = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String url = StringUtils.tryGetString(object, "url", "");
                String type = StringUtils.tryGetString(object, "type", "");
                String jumpurl = StringUtils.tryGetString(object, "jumpurl", "");
                AccountInfo item = new AccountInfo();
                item.setAccountId("https://api.acme.example/" + StringUtils.subUrl(url));
                item.setPhone(type);
                item.setAvatar(jumpurl);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Request code 1 closes this screen when the bind activity returns RESULT_OK. Code 1002 hands
     * the intent to GoogleSignInManager, whose success path binds with the Google id, name and
     * email. Code 140 goes to twitterLoginUtils so its callback can fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK){
            //绑定账号
            Logger.debug("acme绑定成功返回，直接关闭");
            finish();

        }else if (requestCode == 1002){
            Logger.debug("谷歌授权回调");
            GoogleSignInManager.handleActivityResult(requestCode, data,1002, new GoogleSignInManager.SignInCallback() {
                @Override
                public void onSignInSuccess(String uid, String name, String email) {
                    Logger.debug("谷歌授权成功 name:" + name +",email:" + email+",id:"+uid);
                    bindOpenId("google",uid, name, email, "", "","2");
                }

                @Override
                public void onSignInFailed() {
                    Logger.debug("谷歌授权失败");
                }
            });
        }else if (requestCode == 140){
            Logger.debug("twitter登录 -- step6");
            //twitter 登录回调
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the back area is registered with this listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_bind_user_back_ll){
            finish();
        }
    }
}
