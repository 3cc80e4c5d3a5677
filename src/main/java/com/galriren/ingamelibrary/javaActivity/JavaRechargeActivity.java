/*
 * Shows a grid of top-up amounts, checks whether the account may pay and then starts an in-game
 * payment for the chosen amount. onCreate fires three signed POST requests: the amount list, the
 * recharge agreement text, and a switch that decides whether the agreement checkbox is shown.
 * Their callbacks fill fields and post numbered messages to messageHandler, and notifyCallback
 * turns those codes into UI updates. Pressing the top-up button runs a fixed chain: agreement
 * check, then amount selection, then checkOtherPlaceCharge, then startPay, and a successful
 * payment closes the screen and sends a refresh broadcast.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.bean.ChannelInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.RechargeAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.listener.OnRechargeStateListener;
import com.galriren.ingamelibrary.pay.IngamePayManager;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaRechargeActivity extends BaseActivity implements View.OnClickListener {
    private RechargeAdapter adapter;
    private ProgressBar progressBar;
    private CustomDialog dialog;
    private TextView agreementTextView;
    /**
     * Filled by parseAgreement and read by showAgreementDialog; it stays null if the agreement
     * response is missing, not code "200" or malformed, and the dialog then shows empty text.
     */
    private BannerInfo agreement;
    private CheckBox agreementCheckBox;
    /**
     * Raw value of the "rechargeagreement" switch; only "0" makes the agreement checkbox and link
     * visible.
     */
    private String agreementStatus;
    /**
     * Amounts shown in the grid, appended from the config response; selectedPosition indexes into
     * this list.
     */
    private List<ChannelInfo> items = new ArrayList<>();
    /**
     * "1" when the agreement box is ticked and "2" when not, starting unticked; onClick only
     * checks it while the checkbox is visible.
     */
    private String agreeState = "2";
    /**
     * Stays -1 until a grid item is tapped; onClick refuses to pay while it is -1.
     */
    private int selectedPosition = -1;

    /**
     * Any JSONException, including a missing "data" or "rechargeagreement" object, is caught and
     * leaves agreement untouched.
     */
    private void parseAgreement(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String err = StringUtils.tryGetString(jsonObject, "msg", "");
            if ("200".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    JSONObject rechargeAgreement = data.getJSONObject("rechargeagreement");
                    if (rechargeAgreement != null) {
                        // The BannerInfo setters are reused as plain slots: the image URL slot
                        // holds the agreement title and the title slot holds the HTML content,
                        // which is how showAgreementDialog reads them back.
                        agreement = new BannerInfo();
                        agreement.setTarget(StringUtils.tryGetString(rechargeAgreement, "id", ""));
                        agreement.setLink(StringUtils.tryGetString(rechargeAgreement, "gameid", ""));
                        agreement.setType(StringUtils.tryGetString(rechargeAgreement, "type", ""));
                        agreement.setSign(StringUtils.tryGetString(rechargeAgreement, "is_use", ""));
                        agreement.setTitle(StringUtils.tryGetString(rechargeAgreement, "content", ""));
                        agreement.setImageUrl(StringUtils.tryGetString(rechargeAgreement, "title", ""));
                        agreement.setDescription(StringUtils.tryGetString(rechargeAgreement, "agreementtype", ""));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_recharge);
        progressBar = findViewById(IdRes.progress_bar);
        //获取充值列表
        loadRechargeConfig();
        //获取充值协议
        requestAgreement();
        //是否显示充值协议
        requestLoginPageSwitch();
        initViews();
    }
    /**
     * 获取充值列表
     */
    private void loadRechargeConfig() {
        // The spinner covers the screen until onResponse or onError hides it.
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        // The signature is computed over the common params before checkParamToken is added, so the
        // token itself is not part of what is signed.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder formBuilder = OkHttpUtils
                .post().url("https://www.payservice.example/api/sdk/getRechargeConfig");
        formBuilder.params(params);
        formBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty response only hides the spinner; nothing else happens.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<ChannelInfo> moneyList = parseRechargeList(response);
                                if (moneyList != null && moneyList.size() > 0) {
                                    // Appends rather than replaces, which is safe because this
                                    // request runs once per activity instance from onCreate.
                                    items.addAll(moneyList);
                                    // Code 1 makes notifyCallback hand the list to the adapter.
                                    messageHandler.sendEmptyMessage(1);
                                } else {
                                    // An empty list, or a null list from a non-"200" code, goes to
                                    // onError, which only logs and hides the spinner again.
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
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * Failures here are only logged, so the agreement dialog can open with no text.
     */
    private void requestAgreement() {
        Map<String, String> params = CommonParams.getParams();
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder formBuilder = OkHttpUtils
                .post().url("https://www.payservice.example/api/login/getAgreement");
        formBuilder.params(params);
        // A non-empty response is handed to parseAgreement; no message is posted, so agreement is
        // read later, when the link is tapped.
        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseAgreement(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
            }
        });
    }

    /**
     * 是否显示充值的该协议
     */
    private void requestLoginPageSwitch() {
        Map<String, String> params = CommonParams.getParams();
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder formBuilder = OkHttpUtils
                .post().url("https://www.payservice.example/api/Sdk/getLoginPageSwitch");
        formBuilder.params(params);
        // A non-empty response goes to parseLoginPageSwitch, which sets agreementStatus and posts
        // a message code.
        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseLoginPageSwitch(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
            }
        });
}

    private void parseLoginPageSwitch(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String err = StringUtils.tryGetString(jsonObject, "msg", "");
            // On "200" it stores the switch and posts code 5; any other code posts 6, which
            // notifyCallback has no case for, so the checkbox stays in its layout state.
            if ("200".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    agreementStatus = StringUtils.tryGetString(data, "rechargeagreement", "");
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
     * Called only through message 9, after checkOtherPlaceCharge has approved the account, and
     * relies on selectedPosition being a valid index into items.
     */
    private void startPay() {
        ChannelInfo channelInfo = items.get(selectedPosition);
        // The channel id slot carries the store item code parsed from "itemcode", which is what
        // the pay manager receives as the payment type.
        String paymentType = channelInfo.getChannelId();
        // The stored token defaults to an empty string when no login has saved one.
        String paymentToken = UPreferences.getString(this, "TOKEN", "");
        showFullscreenProgress(progressBar);
        //调起内购支付
        IngamePayManager.getInstance("1")
                .pay(this, "", paymentType, 0, paymentToken, "", new OnRechargeStateListener() {
                    @Override
                    public void onSuccess(String message) {
                        Logger.debug("onSuccess:"+message);
                        // Each of the three listener paths hides the spinner and posts a message
                        // rather than touching views directly; success posts 7, and failure or a
                        // state report post 8.
                        hideFullscreenProgress(progressBar);
                        Message msg = Message.obtain();
                        msg.obj = message;
                        msg.what = 7;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String info) {
                        Logger.debug("onFail:"+info);
                        hideFullscreenProgress(progressBar);
                        Message msg = Message.obtain();
                        msg.obj = info;
                        msg.what = 8;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onState(Activity payActivity, String state) {
                        Logger.debug("onState:"+state);
                        hideFullscreenProgress(progressBar);
                        // A state callback is always reported as a failure with a localized
                        // generic error, and its state string is only logged.
                        String info = LanguageUtil.getValue("recharge error");
                        Message msg = Message.obtain();
                        msg.obj = info;
                        msg.what = 8;
                        messageHandler.sendMessage(msg);
                    }
                });

    }

    @Override
    public void notifyCallback(Message msg) {
        // Codes: 1 shows the amounts, 5 applies the agreement switch, 7 reports success and
        // closes, 8 shows a failure text, 9 starts payment, 10 reports that the account may not
        // pay here.
        switch (msg.what) {
            case 1:
                Logger.debug("moneyList :"+items.size());
                adapter.setItems(items);
                break;
            case 5:
                // Only "0" reveals the agreement UI; any other value, including the empty default,
                // keeps whatever visibility the layout sets, which also turns off the agreement
                // gate in onClick.
                if ("0".equals(agreementStatus)){
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    agreementTextView.setVisibility(View.VISIBLE);
                    agreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                break;
            case 7:
                ToastUtil.showToast(this, (String) msg.obj);
                // The activity is finished before the broadcast is sent; both run in the same
                // call, so the broadcast still goes out.
                finish();
                sendRefreshBroadcast();
                break;
            case 8:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
            case 9:
                startPay();
                break;
            case 10:
                ToastUtil.showToast(this, LanguageUtil.getValue("tips20"));
                break;
        }
    }
    /**
     * Builds a fresh list (the local items shadows the field) and returns null unless the code is
     * "200"; a missing "data" array throws to the caller.
     */
    synchronized List<ChannelInfo> parseRechargeList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String resultCode = StringUtils.tryGetString(jsonObject, "code", "");
        String resultMsg = StringUtils.tryGetString(jsonObject, "msg", "");

        if ("200".equals(resultCode)) {
            List<ChannelInfo> items = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Each element becomes one grid item, so a response with three entries yields three
            // ChannelInfo objects in server order.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String id = StringUtils.tryGetString(jsonObj, "id", "");
                String money = StringUtils.tryGetString(jsonObj, "money", "");
                String gameId = StringUtils.tryGetString(jsonObj, "gameid", "");
                String hwProductNo = StringUtils.tryGetString(jsonObj, "itemcode", "");
                String virtualShellNum = StringUtils.tryGetString(jsonObj, "chargecoin", "");
                String image = StringUtils.tryGetString(jsonObj, "image", "");

                ChannelInfo channelInfo = new ChannelInfo();
                // ChannelInfo slots are reused as plain holders: desc holds the id, status holds
                // the money, icon holds the game id, id holds the item code and name holds the
                // coin amount.
                channelInfo.setChannelDesc(id);
                channelInfo.setChannelStatus(money);
                channelInfo.setChannelIcon(gameId);
                channelInfo.setChannelId(hwProductNo);
                channelInfo.setChannelName(virtualShellNum);
                // The image path is first passed through StringUtils.subUrl and then prefixed with
                // the service host to form the key slot.
                channelInfo.setChannelKey("https://www.payservice.example/" + StringUtils.subUrl(image));
                items.add(channelInfo);
            }
            return items;
        }
        return null;
    }
    /**
     * Tells any receiver registered for this action that a recharge succeeded, carrying "success"
     * in the "message" extra.
     */
    private void sendRefreshBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.debug("发送 刷新数据广播");
    }
    private void initViews() {
        RelativeLayout rlContent = findViewById(IdRes.j_recharge_parent_rl);
        RelativeLayout rlHeader = findViewById(IdRes.j_title_rl);
        TextView tvLeft = findViewById(IdRes.j_title_right_tv);
        TextView tvTitle = findViewById(IdRes.j_title_tv);
        View viewHeader = findViewById(IdRes.j_title_line);
        RelativeLayout llBottom = findViewById(IdRes.j_recharge_agreement_rl);
        agreementTextView = findViewById(IdRes.j_recharge_agreement_tv);
        agreementCheckBox = findViewById(IdRes.j_recharge_cbox);
        Button btnRecharge = findViewById(IdRes.j_recharge_btn);
        RecyclerView rvRecharge = findViewById(IdRes.j_recharge_recycler);
        // One specific game id switches the screen to an alternate skin of backgrounds and colors;
        // every other game keeps the layout's defaults.
        if (GameConfig.gameId.equals("googlePlaceCards1144620045")) {
            rlContent.setBackgroundResource(DrawableRes.zy_bg_content);
            rlHeader.setBackgroundResource(DrawableRes.zy_bg_header);
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            viewHeader.setBackgroundColor(Color.parseColor("#DDD9CA"));
            tvLeft.setTextColor(Color.parseColor("#E7DDBC"));
            tvLeft.setBackgroundResource(DrawableRes.zy_text_bg_small);
            llBottom.setBackgroundColor(Color.parseColor("#2F231B"));
            btnRecharge.setBackgroundColor(Color.parseColor("#A98E6E"));
        }
        // All visible strings come from LanguageUtil by key, so text follows the SDK language
        // setting rather than Android resources.
        tvLeft.setText(LanguageUtil.getValue("close"));
        tvTitle.setText(LanguageUtil.getValue("topUp"));
        btnRecharge.setText(LanguageUtil.getValue("topUp"));
        agreementTextView.setText(LanguageUtil.getValue("rechargeagreement"));
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        // The listener is the only writer of agreeState, keeping it in step with the box.
        agreementCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeState = isChecked ? "1" : "2";
            }
        });
        // Three amounts per row.
        rvRecharge.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RechargeAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");
                // Only the index is stored; the item itself is looked up from items when startPay
                // runs.
                selectedPosition = position;
            }
        });
        rvRecharge.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The button path needs all three conditions in order: agreement accepted when the box is
        // shown, an amount picked, then the server-side account check.
        if (v.getId() == IdRes.j_title_right_tv) {
            finish();
        } else if (v.getId() == IdRes.j_recharge_agreement_tv) {
            showAgreementDialog();
        } else if (v.getId() == IdRes.j_recharge_btn) {
            // The agreement gate only applies while the checkbox is visible, that is after message
            // 5 arrived with status "0".
            if (agreementCheckBox.getVisibility() == View.VISIBLE && "2".equals(agreeState)){
                ToastUtil.showToast(this, LanguageUtil.getValue("pleaseReadPay"));
            }else {
                if (selectedPosition != -1){
                    checkOtherPlaceCharge();
                }else {
                    ToastUtil.showToast(this, LanguageUtil.getValue("Please select the amount"));
                }
            }

        }
    }

    /**
     * Asks the server whether this user and device may recharge through this channel before any
     * payment starts.
     */
    private void checkOtherPlaceCharge(){
        showFullscreenProgress(progressBar);
        // The user id defaults to empty when none is stored; deviceId comes from the base
        // activity.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId:" + userId + ",deviceId:" + deviceId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // userId and deviceId are added before signing, so they are covered by checkParamToken.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        PostFormBuilder formBuilder = OkHttpUtils
                .post().url("https://www.payservice.example/api/sdk/checkOherPlaceCharge");
        formBuilder.params(params);
        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String err = StringUtils.tryGetString(jsonObject, "msg", "");
                        // Only data.status decides the outcome; a response without a "data" object
                        // throws, is caught, and leaves the user with no message, since the
                        // spinner is already hidden.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String status = StringUtils.tryGetString(data, "status", ""); // 0-表示该账号可在该渠道充值
                            // Status "0" posts 9, which starts payment; any other value, including
                            // a missing one, posts 10 and shows a refusal toast.
                            if ("0".equals(status)) {
                                messageHandler.sendEmptyMessage(9);
                            } else {
                                messageHandler.sendEmptyMessage(10);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }
        });
    }

    private void showAgreementDialog() {
        // A new dialog is built on each tap and stored in the field, so the close listener always
        // dismisses the one currently shown.
        dialog = new CustomDialog.Builder(this)
                .style(StyleRes.Theme_AppCompat_Dialog)
                .widthpx(DensityUtil.getScreenWidth(this) - 100)//设置宽度
                .heightpx(DensityUtil.getScreenHeight(this) - 350)//设置高度
                .cancelTouchout(true)//点击外部可取消
                .view(LayoutRes.agreement_dialog_layout)//设置布局
                .addViewOnclick(IdRes.agreement_dialog_close_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debug("点击了关闭");
                        dialog.dismiss();
                    }
                }).build();

        dialog.show();
        // The views are looked up after show(), once the dialog's layout has been inflated.
        TextView tvTitle = dialog.findViewById(IdRes.agreement_dialog_title_tv);
        TextView tvContent = dialog.findViewById(IdRes.agreement_dialog_content_tv);
        Button btnClose = dialog.findViewById(IdRes.agreement_dialog_close_btn);
        tvTitle.setText(agreement != null ? agreement.getImageUrl() : "");
        // The agreement content is rendered as HTML and scrolls inside the TextView, since long
        // text can exceed the fixed dialog height.
        tvContent.setText(agreement != null ? Html.fromHtml(agreement.getTitle()) : "");
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClose.setText(LanguageUtil.getValue("close"));
    }
}
