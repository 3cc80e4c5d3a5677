/*
 * Shows one support contact thread and lets the user post a reply to it. onCreate reads the thread
 * id from the "id" intent extra and fetches the detail over a signed form POST. parseDetail turns
 * a "200" reply into ConfigInfo rows in historyList and posts message 1, which notifyCallback
 * hands to the HistoryAdapter. A reply goes out through submitReply, and parseSubmitResult posts
 * message 3 or 4 carrying the server's msg. On message 3 the screen clears the input and calls
 * loadDetail again, so the refreshed thread replaces the list. historyList is shared between the
 * parse and the adapter and is cleared each time a "200" reply with a data object is parsed.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.ConfigInfo;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.HistoryAdapter;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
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

import b.a.a.Logger;

public class JavaServiceHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reply input: it is read on submit and emptied after a successful submit.
     */
    private EditText descEdit;
    private HistoryAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Server id of the thread, taken from the "id" extra. It is sent with both the detail fetch
     * and each reply, so both requests address the same thread.
     */
    private String contactId;

    /**
     * Rows for the adapter: the thread's own entry first, then one row per log entry, in the order
     * the server sends them.
     */
    private List<ConfigInfo> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_service_history_detail);
        progressBar = findViewById(IdRes.progress_bar);
        contactId = getIntent().getStringExtra("id");
        // initViews runs right after this in the same onCreate. It creates the adapter that
        // message 1 later fills.
        loadDetail();
        initViews();
    }

    /**
     * Fetches the thread. It is also called after a successful reply so the new message shows up.
     * The spinner is hidden on both the success and the error path.
     */
    private void loadDetail() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("contactId", contactId);
        // The signature covers the common params plus contactId and is computed before
        // checkParamToken is added, so the token is not part of what it signs. Any parameter added
        // after this line would not be covered.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://www.support-center.example/api/contact/contactDetail");
        postFormBuilder.params(params).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                // An empty body only hides the spinner, and the list keeps whatever it showed
                // before.
                if (!StringUtils.isEmpty(response)) {
                    parseDetail(response);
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
     * Accepts only a "code" of "200". For example, a thread with a contactdetail object and a
     * contactlog array of 2 entries yields 3 rows, detail first. Any other code posts message 2. A
     * malformed body, or a missing data, contactdetail or contactlog key, throws JSONException
     * from the org.json getters. That exception is caught and only printed, so no message is
     * posted, and historyList may already have been cleared by then.
     */
    private void parseDetail(String result) {
        try {
            JSONObject jsonAllObject = new JSONObject(result);
            String code = StringUtils.tryGetString(jsonAllObject, "code", "");
            // The msg value is read and discarded here; only the submit path shows msg to the
            // user.
            StringUtils.tryGetString(jsonAllObject, "msg", "");
            if (code.equals("200")) {
                JSONObject jsonObject = jsonAllObject.getJSONObject("data");
                if (jsonObject == null) return;
                // The list is cleared only once the data object is in hand, so a non-200 reply
                // leaves the previous rows untouched.
                historyList.clear();
                JSONObject contactObject = jsonObject.getJSONObject("contactdetail");
                if (contactObject != null) {
                    ConfigInfo info = new ConfigInfo();
                    // Each JSON key is copied into the setter named on its line, with "" when the
                    // key is absent. "id" lands in appName, the same slot the list screen reads to
                    // open this page.
                    info.setAppName(StringUtils.tryGetString(contactObject, "id", ""));
                    info.setChannel(StringUtils.tryGetString(contactObject, "title", ""));
                    info.setVersion(StringUtils.tryGetString(contactObject, "saytext", ""));
                    info.setRemark(StringUtils.tryGetString(contactObject, "name", ""));
                    info.setSecret(StringUtils.tryGetString(contactObject, "email", ""));
                    info.setTag(StringUtils.tryGetString(contactObject, "mycall", ""));
                    info.setRetryCount(StringUtils.tryGetString(contactObject, "homepage", ""));
                    info.setAdId(StringUtils.tryGetString(contactObject, "company", ""));
                    info.setServerUrl(StringUtils.tryGetString(contactObject, "address", ""));
                    info.setBuildNo(StringUtils.tryGetString(contactObject, "saytime", ""));
                    info.setRegionCode(StringUtils.tryGetString(contactObject, "job", ""));
                    info.setLogLevel(StringUtils.tryGetString(contactObject, "ip", ""));
                    info.setGameId(StringUtils.tryGetString(contactObject, "filepath", ""));
                    info.setCpId(StringUtils.tryGetString(contactObject, "bid", ""));
                    info.setTheme(StringUtils.tryGetString(contactObject, "filename", ""));
                    info.setLogUrl(StringUtils.tryGetString(contactObject, "userid", ""));
                    info.setRegion(StringUtils.tryGetString(contactObject, "username", ""));
                    info.setIconUrl(StringUtils.tryGetString(contactObject, "haveread", ""));
                    info.setAppKey(StringUtils.tryGetString(contactObject, "eipport", ""));
                    info.setTimeout(StringUtils.tryGetString(contactObject, "gameid", ""));
                    info.setSdkVersion(StringUtils.tryGetString(contactObject, "serverid", ""));
                    info.setDebugMode(StringUtils.tryGetString(contactObject, "accessory", ""));
                    info.setOrientation(StringUtils.tryGetString(contactObject, "type", ""));
                    info.setLanguage(StringUtils.tryGetString(contactObject, "pid", ""));
                    info.setPackageName(StringUtils.tryGetString(contactObject, "servername", ""));
                    info.setNotifyUrl(StringUtils.tryGetString(contactObject, "havereadid", ""));
                    historyList.add(info);
                }

                // Log entries copy the same keys as the detail object except servername and
                // havereadid, which are not set on these rows.
                JSONArray jsonObjectAll = jsonObject.getJSONArray("contactlog");
                if (jsonObjectAll != null) {
                    for (int i = 0; i < jsonObjectAll.length(); i++) {
                        ConfigInfo info = new ConfigInfo();
                        JSONObject logObject = jsonObjectAll.getJSONObject(i);
                        info.setAppName(StringUtils.tryGetString(logObject, "id", ""));
                        info.setChannel(StringUtils.tryGetString(logObject, "title", ""));
                        info.setVersion(StringUtils.tryGetString(logObject, "saytext", ""));
                        info.setRemark(StringUtils.tryGetString(logObject, "name", ""));
                        info.setSecret(StringUtils.tryGetString(logObject, "email", ""));
                        info.setTag(StringUtils.tryGetString(logObject, "mycall", ""));
                        info.setRetryCount(StringUtils.tryGetString(logObject, "homepage", ""));
                        info.setAdId(StringUtils.tryGetString(logObject, "company", ""));
                        info.setServerUrl(StringUtils.tryGetString(logObject, "address", ""));
                        info.setBuildNo(StringUtils.tryGetString(logObject, "saytime", ""));
                        info.setRegionCode(StringUtils.tryGetString(logObject, "job", ""));
                        info.setLogLevel(StringUtils.tryGetString(logObject, "ip", ""));
                        info.setGameId(StringUtils.tryGetString(logObject, "filepath", ""));
                        info.setCpId(StringUtils.tryGetString(logObject, "bid", ""));
                        info.setTheme(StringUtils.tryGetString(logObject, "filename", ""));
                        info.setLogUrl(StringUtils.tryGetString(logObject, "userid", ""));
                        info.setRegion(StringUtils.tryGetString(logObject, "username", ""));
                        info.setIconUrl(StringUtils.tryGetString(logObject, "haveread", ""));
                        info.setAppKey(StringUtils.tryGetString(logObject, "eipport", ""));
                        info.setTimeout(StringUtils.tryGetString(logObject, "gameid", ""));
                        info.setSdkVersion(StringUtils.tryGetString(logObject, "serverid", ""));
                        info.setDebugMode(StringUtils.tryGetString(logObject, "accessory", ""));
                        info.setOrientation(StringUtils.tryGetString(logObject, "type", ""));
                        info.setLanguage(StringUtils.tryGetString(logObject, "pid", ""));

                        historyList.add(info);
                    }
                }
                // Posted only after both the detail row and the log rows are in historyList, so
                // the adapter receives the whole thread in one update.
                messageHandler.sendEmptyMessage(1);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the submit reply to message 3 for a "200" code and to 4 otherwise. Both carry the
     * server's msg text as obj so notifyCallback can show it. A body that is not JSON is caught
     * and printed, no message is posted, and the user sees nothing.
     */
    private void parseSubmitResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            Message message;
            if (code.equals("200")) {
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
     * Sets the title, hint and button text from LanguageUtil keys and wires both clickable views
     * to onClick. It also attaches a vertical list with a new HistoryAdapter, which notifyCallback
     * fills later.
     */
    private void initViews() {
        LinearLayout backLL = findViewById(IdRes.j_title_back_ll);
        TextView titleTV = findViewById(IdRes.j_title_tv);
        descEdit = findViewById(IdRes.j_his_detail_desc_edt);
        Button submitBtn = findViewById(IdRes.j_his_detail_submit_btn);
        RecyclerView recyclerView = findViewById(IdRes.j_his_detail_recycler_view);

        titleTV.setText(LanguageUtil.getValue("questionDetail"));
        descEdit.setHint(LanguageUtil.getValue("returnquestion"));
        submitBtn.setText(LanguageUtil.getValue("sumbit"));

        backLL.setVisibility(View.VISIBLE);
        backLL.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new HistoryAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts str as saytext on the thread named by contactId, signing the params the same way
     * loadDetail does. Unlike loadDetail it shows no spinner, and a network error is only logged.
     */
    private void submitReply(String str) {
        Map<String, String> params = CommonParams.getParams();
        params.put("contactId", contactId);
        params.put("saytext", str);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://www.support-center.example/api/contact/submitContact");
        postFormBuilder.params(params).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseSubmitResult(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("e :" + e.toString());
            }
        });
    }

    /**
     * Case 1 hands historyList to the adapter. Case 3 toasts the server message, clears the input
     * and refetches the thread. Case 4 only toasts. Codes without a case, such as 2, do nothing
     * here.
     */
    @Override
    public void notifyCallback(Message msg) {
        switch (msg.what) {
            case 1:
                //成功
                Logger.debug("historyList :" + historyList.size());
                adapter.setHistories(historyList);
                break;
            case 3:
                ToastUtil.showToast(this, (String) msg.obj);
                descEdit.setText("");
                loadDetail();
                break;
            case 4:
                ToastUtil.showToast(this, (String) msg.obj);
                break;
        }
    }

    /**
     * The back row closes the screen. The submit button sends the trimmed input text, and nothing
     * checks its length before the request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_back_ll) {
            finish();
        } else if (v.getId() == IdRes.j_his_detail_submit_btn) {
            //提交回复
            submitReply(descEdit.getText().toString().trim());
        }
    }
}
