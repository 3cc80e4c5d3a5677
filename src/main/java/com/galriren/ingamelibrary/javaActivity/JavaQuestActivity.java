/*
 * Shows a questionnaire screen. On creation it posts a signed request to the getQuest endpoint,
 * parses the reply into a ProfileInfo whose orders list holds one ProfileOrder per question, and
 * hands it to a QuestAdapter for display. The submit button checks the required answers,
 * serializes them to a JSON array and posts them to AddQuest. Each server reply becomes a Message
 * code, and notifyCallback turns those codes into toasts, closes the screen and sends a refresh
 * broadcast. The vote field is the state shared between loading, answering and submitting.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.Logger;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.ProfileInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.QuestAdapter;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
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
 * Clicks on the title icon and the submit button both arrive at onClick through
 * View.OnClickListener, and server results reach the UI as Message codes that notifyCallback
 * switches on.
 */
public class JavaQuestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed questionnaire: its name holds the server's "voteid", which is sent back as voteId on
     * submit, and its orders hold the questions. It stays null until a reply with code 200 is
     * parsed, and onClick checks for that before submitting.
     */
    private ProfileInfo vote;
    private RecyclerView recyclerView;
    private QuestAdapter adapter;
    /**
     * Shown when each request starts and hidden in both the error and the response callback, so a
     * failed request does not leave it on screen.
     */
    private ProgressBar progressBar;

    /**
     * Returns "" for empty input; otherwise every "N" character is replaced, including any inside
     * words. For example, input "N" with number "3" gives "3".
     */
    private String replacePlaceholder(String input, String number) {
        if (StringUtils.isEmpty(input)) return "";
        return input.contains("N") ? input.replace("N", number) : input;
    }

    /**
     * Produces one JSON object per question, in list order. For example, a type "2" question with
     * required "1" and text "ok" becomes {"type":"2","required":"1","answer":["ok"]}.
     */
    private String buildAnswerJson(List<ProfileInfo.ProfileOrder> dataList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("type", dataList.get(i).getProductName());
            object.put("required", dataList.get(i).getPrice());
            // Types "0" and "1" are choice questions: selected labels go in "answer" and the free
            // text goes separately in "reason". Every other type sends its text as the only
            // element of "answer".
            if (dataList.get(i).getProductName().equals("0") || dataList.get(i).getProductName().equals("1")) {
                List<String> tags = dataList.get(i).getLabels();
                // An empty or null label list leaves out the "answer" key entirely, so an
                // unanswered optional choice question still has "type", "required" and "reason".
                if (tags != null && tags.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < tags.size(); j++) {
                        array.put(tags.get(j));
                    }
                    object.put("answer", array);
                }
                object.put("reason", dataList.get(i).getCreateTime());
            } else {
                JSONArray array = new JSONArray();
                array.put(dataList.get(i).getCreateTime());
                object.put("answer", array);
            }
            jsonArray.put(object);
        }
        Logger.d("jsonArray.toString():" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Maps the AddQuest reply to a message code: 3 for success, 4 for failure, each carrying the
     * server's "msg" text for the toast.
     */
    private void handleSubmitResult(String response) {
        try {
            JSONObject respObj = new JSONObject(response);
            String code = StringUtils.tryGetString(respObj, "code", "");
            String msg = StringUtils.tryGetString(respObj, "msg", "");
            Message message;
            if (code.equals("200")) {
                String data = StringUtils.tryGetString(respObj, "data", "");
                // A 200 reply with an empty "data" returns here without sending any message, so
                // the user gets no toast and the screen stays open.
                if (StringUtils.isEmpty(data)) return;
                message = Message.obtain();
                message.what = 3;
                message.obj = msg;
            } else {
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
     * Requests the questionnaire and passes the raw reply to parseQuest. On a network error only
     * the progress bar is hidden.
     */
    private void loadQuest() {
        showFullscreenProgress(progressBar);
        Map<String, String> paramMap = CommonParams.getParams();
        // serverId is added only when one is stored, so an empty stored value is never sent.
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", "")))
            paramMap.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        // The token is computed after every other entry is in the map, so all of them are passed
        // to the signer. Adding a parameter after this line would leave it out of the signature
        // input.
        paramMap.put("checkParamToken", ParamSignUtil.sign(paramMap));
        OkHttpUtils.post()
                .url("https://www.portal.example/api/sdk/getQuest")
                .params(paramMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                        hideFullscreenProgress(progressBar);
                        parseQuest(response);
                    }
                });
    }

    /**
     * Builds vote from data.type and its "votetext" array. A missing "data", "type", "votetext" or
     * "content" key makes the org.json getters throw JSONException. That exception is caught
     * below, so nothing is sent and vote keeps its previous value.
     */
    private void parseQuest(String response) {

        try {
            JSONObject respObj = new JSONObject(response);
            String code = StringUtils.tryGetString(respObj, "code", "");
            String msg = StringUtils.tryGetString(respObj, "msg", "");
            if (code.equals("200")) {
                JSONObject respData = respObj.getJSONObject("data");
                if (respData != null) {
                    JSONObject voteObj = respData.getJSONObject("type");
                    if (voteObj != null) {
                        vote = new ProfileInfo();
                        // Server keys are stored in ProfileInfo setters whose names differ from
                        // the keys. Other methods read them back by setter name, such as getName
                        // for "voteid".
                        vote.setName(StringUtils.tryGetString(voteObj, "voteid", ""));
                        vote.setAvatarUrl(StringUtils.tryGetString(voteObj, "title", ""));
                        vote.setZone(StringUtils.tryGetString(voteObj, "votenum", ""));
                        vote.setLanguage(StringUtils.tryGetString(voteObj, "voteip", ""));
                        vote.setStatus(StringUtils.tryGetString(voteObj, "voteclass", ""));
                        vote.setCity(StringUtils.tryGetString(voteObj, "doip", ""));
                        vote.setTag(StringUtils.tryGetString(voteObj, "votetime", ""));
                        vote.setProvince(StringUtils.tryGetString(voteObj, "dotime", ""));
                        vote.setRemark(StringUtils.tryGetString(voteObj, "width", ""));
                        vote.setRank(StringUtils.tryGetString(voteObj, "height", ""));
                        vote.setNickname(StringUtils.tryGetString(voteObj, "addtime", ""));
                        vote.setSignature(StringUtils.tryGetString(voteObj, "status", ""));
                        vote.setBadge(StringUtils.tryGetString(voteObj, "previd", ""));
                        vote.setLevel(StringUtils.tryGetString(voteObj, "fenxiang", ""));
                        vote.setGender(StringUtils.tryGetString(voteObj, "content", ""));
                        vote.setScore(StringUtils.tryGetString(voteObj, "gameid", ""));
                        vote.setBirthday(StringUtils.tryGetString(voteObj, "cclinkid", ""));
                        vote.setCountry(StringUtils.tryGetString(voteObj, "douser", ""));
                        vote.setVip(StringUtils.tryGetString(voteObj, "serverid", ""));
                        vote.setHobby(StringUtils.tryGetString(voteObj, "start_time", ""));
                        vote.setPhone(StringUtils.tryGetString(voteObj, "end_time", ""));
                        JSONArray votetext = voteObj.getJSONArray("votetext");
                        if (votetext != null && votetext.length() > 0) {
                            List<ProfileInfo.ProfileOrder> orders = new ArrayList<>();
                            for (int i = 0; i < votetext.length(); i++) {
                                JSONObject order = votetext.getJSONObject(i);
                                ProfileInfo.ProfileOrder voteOrder = new ProfileInfo.ProfileOrder();
                                // Per-question mapping: "type" goes to productName, "required" to
                                // price and "reason" to createTime. buildAnswerJson and
                                // validateAnswers later read these back under those names.
                                voteOrder.setOrderId(StringUtils.tryGetString(order, "question", ""));
                                voteOrder.setProductName(StringUtils.tryGetString(order, "type", ""));
                                voteOrder.setPrice(StringUtils.tryGetString(order, "required", ""));
                                voteOrder.setRefund(StringUtils.tryGetString(order, "remark", ""));
                                voteOrder.setCreateTime(StringUtils.tryGetString(order, "reason", ""));
                                voteOrder.setStatus(StringUtils.tryGetString(order, "limit", ""));
                                voteOrder.setPayTime(StringUtils.tryGetString(order, "target", ""));
                                voteOrder.setOrderNote(StringUtils.tryGetString(order, "isreason", ""));
                                // Starts each question with an empty, non-null answer list.
                                // validateAnswers calls size() on it for choice types without a
                                // null check.
                                voteOrder.setLabels(new ArrayList<>());
                                // "content" holds the selectable options and is stored as tags,
                                // separate from the labels list that collects the user's answers.
                                JSONArray labels = order.getJSONArray("content");
                                if (labels != null && labels.length() > 0) {
                                    List<ProfileInfo.ProfileTag> voteLabels = new ArrayList<>();
                                    for (int j = 0; j < labels.length(); j++) {
                                        JSONObject voteLabel = labels.getJSONObject(j);

                                        ProfileInfo.ProfileTag voteTag = new ProfileInfo.ProfileTag();
                                        voteTag.setColor(StringUtils.tryGetString(voteLabel, "id", ""));
                                        voteTag.setLabel(StringUtils.tryGetString(voteLabel, "name", ""));
                                        voteTag.setIcon(StringUtils.tryGetString(voteLabel, "select", ""));
                                        voteLabels.add(voteTag);
                                    }
                                    voteOrder.setTags(voteLabels);
                                }
                                orders.add(voteOrder);
                            }
                            vote.setOrders(orders);
                        }
                        // Message 1 is the case in notifyCallback that passes vote to the adapter.
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                // Any code other than "200" sends message 2, for which notifyCallback has no case,
                // so the screen stays empty.
                messageHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the serialized answers with the stored user id and voteId. The reply is handled in
     * handleSubmitResult, while a network error only hides the progress bar.
     */
    private void submitAnswers(String answerList, String voteId) {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.d("userId ："+userId);
        Map<String, String> paramMap = CommonParams.getParams();
        paramMap.put("userId", userId);
        paramMap.put("answerlist", answerList);
        paramMap.put("voteId", voteId);
        if (!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY", "")))
            paramMap.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY", ""));
        // As in loadQuest, the token must be the last entry so the signer sees every parameter.
        paramMap.put("checkParamToken", ParamSignUtil.sign(paramMap));
        OkHttpUtils.post()
                .url("https://www.portal.example/api/sdk/AddQuest")
                .params(paramMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response :" + response);
                        hideFullscreenProgress(progressBar);
                        handleSubmitResult(response);
                    }
                });
    }

    /**
     * Only questions whose required value is "1" are checked. It stops at the first unanswered one
     * and returns true for an empty list.
     */
    private boolean validateAnswers(List<ProfileInfo.ProfileOrder> orderList) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getPrice().equals("1")) {
                if (orderList.get(i).getProductName().equals("0") || orderList.get(i).getProductName().equals("1"))
                {
                    // For choice types this needs getLabels() to be non-null. For other
                    // types only the reason text counts.
                    if(orderList.get(i).getLabels().size() == 0){
                    // The toast text is entry "1604" with N replaced by the 1-based position; for
                    // example, i = 2 shows "3".
                    ToastUtil.showToast(JavaQuestActivity.this,
                            replacePlaceholder(LanguageUtil.getValue("1604"), String.valueOf(i + 1)));
                    return false;
                }}else if (StringUtils.isEmpty(orderList.get(i).getCreateTime())) {
                    ToastUtil.showToast(JavaQuestActivity.this,
                            replacePlaceholder(LanguageUtil.getValue("1604"), String.valueOf(i + 1)));
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Binds the views and styles them from GameConfig.imgAndFontInfo. It also creates the adapter
     * that notifyCallback case 1 fills.
     */
    private void initViews() {
        RelativeLayout layoutRoot = findViewById(IdRes.j_quest_root_rl);
        RelativeLayout layoutTitle = findViewById(IdRes.j_title_rl);
        ImageView imgRight = findViewById(IdRes.j_title_right_img);
        TextView tvTitle = findViewById(IdRes.j_title_tv);
        recyclerView = findViewById(IdRes.j_quest_recycler_view);
        LinearLayout layoutSubmit = findViewById(IdRes.j_quest_submit_ll);
        Button btnSubmit = findViewById(IdRes.j_quest_submit_btn);

        // When layoutType is "2", the list is passed to setViewWidth70Percent instead of keeping
        // its layout width.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(recyclerView);
        }
        imgRight.setVisibility(View.VISIBLE);

        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getTitleBackground(), layoutTitle);

        Glide.with(this)
                .load(GameConfig.imgAndFontInfo.getTitleIcon())
                .into(imgRight);

        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getRootBackground(), layoutRoot);

        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getButtonBackground(), btnSubmit);

        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getSubmitBackground(), layoutSubmit);

        // Color.parseColor throws IllegalArgumentException if the configured text color is not a
        // parseable color string.
        tvTitle.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTitleTextColor()));
        btnSubmit.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getButtonTextColor()));

        tvTitle.setText(LanguageUtil.getValue("questionnaire"));

        btnSubmit.setText(LanguageUtil.getValue("sumbit"));

        imgRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestAdapter(this);
        // The header, footer and vote listeners are empty implementations, so the adapter's own
        // handling is all that runs for them.
        adapter.setHeaderListener(new QuestAdapter.QuestHeaderListener() {
        });
        adapter.setFooterListener(new QuestAdapter.QuestFooterListener() {
        });
        adapter.setVoteListener(new QuestAdapter.QuestVoteListener() {
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends an implicit broadcast with the bindFloatReceiver action and a "message" extra of
     * "success".
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.bindFloatReceiver");
        intent.putExtra("message", "success");
        sendBroadcast(intent);
        Logger.d("发送 刷新广播");
    }

    /**
     * Codes 1, 3 and 4 are the ones this class sends; 5 and 6 are handled here as well. Any other
     * code, including the 2 from a failed load, falls through to default and does nothing.
     */
    @Override
    public void notifyCallback(Message message) {
        switch (message.what) {
            case 1:
                adapter.setQuestData(vote);
                break;
            case 4:
            case 6:
                //提交失败
                ToastUtil.showToast(JavaQuestActivity.this, (String) message.obj);
                break;
            case 3:
                //提交成功
                ToastUtil.showToast(JavaQuestActivity.this, (String) message.obj);
                // Only users whose stored identity is "5" are sent on to JavaBindDialogNewActivity
                // before this screen closes.
                if (UPreferences.getString(this, "USER_IDENTITY_KEY", "").
                        equals("5")) {
                    startActivity(new Intent(this, JavaBindDialogNewActivity.class));
                }
                // finish() only schedules the close, so the broadcast on the next line is still
                // sent from this activity.
                finish();
                sendRefreshBroadcast();
                break;
            case 5:
                //显示toast  并finish
                ToastUtil.showToast(JavaQuestActivity.this, (String) message.obj);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both the title text id and the title image id close the screen, though only the image
        // gets this listener in initViews.
        if (v.getId() == IdRes.j_title_right_tv || v.getId() == IdRes.j_title_right_img) {
            finish();
        } else if (v.getId() == IdRes.j_quest_submit_btn) {

            // Submitting before the questionnaire has loaded does nothing.
            if (vote == null) return;
            List<ProfileInfo.ProfileOrder> orderList = vote.getOrders();
            for (ProfileInfo.ProfileOrder item : orderList) {
                if (item.getLabels() != null) {
                    Logger.d("answerlist:" + item.getLabels().toString() + "reason:" + item.getCreateTime());
                }
            }
            // Nothing is sent unless every required question has an answer. A JSONException while
            // building the answer array is printed and stops the submit.
            if (validateAnswers(orderList)) {
                try {
                    String answerList = buildAnswerJson(orderList);
                    submitAnswers(answerList, vote.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_quest);

        // The progress bar is looked up before loadQuest because loadQuest shows it at once.
        progressBar = findViewById(IdRes.progress_bar);
        // The request starts before initViews creates the adapter, so case 1 in notifyCallback
        // relies on the reply being handled after onCreate returns.
        loadQuest();

        initViews();
    }
}
