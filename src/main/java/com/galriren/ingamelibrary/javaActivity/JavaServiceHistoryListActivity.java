/*
 * Lists the user's past support contacts and opens one in JavaServiceHistoryDetailActivity when it
 * is tapped. onResume calls loadHistory each time the screen comes to the front, so returning from
 * the detail page refetches the list. loadHistory posts the stored user id with a signed form, and
 * parseHistory converts a "200" reply into ConfigInfo rows. A non-empty result replaces
 * historyList, and message 1 makes notifyCallback push the rows to the ClickableHistoryAdapter.
 * The item click reads historyList by position, so the list and the adapter must stay in step.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.ClickableHistoryAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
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

public class JavaServiceHistoryListActivity extends BaseActivity implements View.OnClickListener {

    private ClickableHistoryAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Rows shown by the adapter. They are replaced as a whole only when a fetch returns at least
     * one entry, so a failed or empty fetch keeps the previous rows on screen.
     */
    private List<ConfigInfo> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_service_history_list);
        progressBar = findViewById(IdRes.progress_bar);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the fetch here rather than in onCreate refreshes the list on first show and on
        // every return.
        loadHistory();
    }

    private void loadHistory() {
        showFullscreenProgress(progressBar);
        // An absent USER_ID_KEY preference sends an empty userId.
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.debug("userId ："+userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        // The params are signed before checkParamToken is added, in the same order as on the
        // detail screen.
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://www.support-center.example/api/contact/contactLogData");
        postFormBuilder.params(params).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug("response :" + response);
                hideFullscreenProgress(progressBar);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        List<ConfigInfo> list = parseHistory(response);
                        // A null (non-200) or empty result goes through onError, which logs and
                        // hides the spinner. hideFullscreenProgress was already called above, so
                        // it runs twice on this path.
                        if (list != null && list.size() > 0) {
                            historyList.clear();
                            historyList.addAll(list);
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        // A JSON failure takes the same path as an empty result.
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
     * Returns a new list for a "200" code, with one ConfigInfo per element of the data array in
     * array order, or null for any other code. An empty data array gives an empty list, and
     * missing keys inside an element become "". It throws JSONException for a body that is not
     * JSON or for a 200 reply without a data array, and the caller treats that like an empty
     * result. The method is synchronized on the activity.
     */
    synchronized List<ConfigInfo> parseHistory(String result) throws JSONException {
        JSONObject jsonObjectAll = new JSONObject(result);
        String code = StringUtils.tryGetString(jsonObjectAll, "code", "");
        StringUtils.tryGetString(jsonObjectAll, "msg", "");
        if (code.equals("200")) {
            List<ConfigInfo> list = new ArrayList<>();
            JSONArray jsonObject = jsonObjectAll.getJSONArray("data");
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject logObject = jsonObject.getJSONObject(i);
                ConfigInfo info = new ConfigInfo();
                // id goes into appName, which the item click later passes as the detail page's
                // "id" extra.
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
                info.setPackageName(StringUtils.tryGetString(logObject, "servername", ""));
                info.setNotifyUrl(StringUtils.tryGetString(logObject, "havereadid", ""));
                list.add(info);
            }

            return list;
        }
        return null;
    }

    private void initViews() {
        LinearLayout backLL = findViewById(IdRes.j_title_back_ll);
        TextView rightTV = findViewById(IdRes.j_title_right_tv);
        TextView titleTV = findViewById(IdRes.j_title_tv);
        RecyclerView recyclerView = findViewById(IdRes.j_service_history_list_recycler);
        // Layout type "2" shows the back row, hides the right text and narrows the list to 70
        // percent width. Any other value hides the back row and shows a localized close label
        // instead. Both controls lead to finish in onClick.
        if ("2".equals(GameConfig.layoutType)) {
            backLL.setVisibility(View.VISIBLE);
            rightTV.setVisibility(View.GONE);
            setViewWidth70Percent(recyclerView);
        } else {
            backLL.setVisibility(View.GONE);
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText(LanguageUtil.getValue("close"));
        }
        titleTV.setText(LanguageUtil.getValue("historyLog"));

        backLL.setOnClickListener(this);
        rightTV.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ClickableHistoryAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");
                //跳转到问题详情页面
                Intent intent = new Intent(JavaServiceHistoryListActivity.this, JavaServiceHistoryDetailActivity.class);
                // position indexes historyList, so this relies on the adapter having been given
                // this same list in the same order.
                intent.putExtra("id", historyList.get(position).getAppName());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void notifyCallback(Message msg) {
        // Message 1 is the only message this screen posts.
        if (msg.what == 1) {
            //成功加载联系历史
            Logger.debug("historyList :" + historyList.size());
            adapter.setHistories(historyList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_right_tv || v.getId() == IdRes.j_title_back_ll) {
            finish();
        }
    }
}
