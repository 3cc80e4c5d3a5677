/*
 * A screen that lists a user's rewards and lets them be exchanged or removed. On create it posts a
 * signed getReward request. The reply is parsed into DeviceInfo objects whose setters hold the
 * reward's JSON fields, stored in rewardList, and announced with message 1 so notifyCallback hands
 * the list to the adapter. Tapping an item branches on its status (kept in osVersion). Statuses 0,
 * 3 and 6 open the exchange screen, and its result triggers a refetch. Statuses 1 and 2 open a
 * confirm dialog, and a confirmed delete refetches when the server answers "200".
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.RewardAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b.a.a.Logger;

public class JavaRewardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the fetch callback (which refills it), the item click listener (which indexes it
     * by adapter position) and notifyCallback. Positions match because the adapter receives this
     * same list.
     */
    private List<DeviceInfo> rewardList = new ArrayList<>();
    private RewardAdapter rewardAdapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_reward);
        progressBar = findViewById(IdRes.progress_bar);
        // This only starts the request; rewardAdapter, which notifyCallback needs, is created by
        // initViews straight after in the same onCreate.
        fetchRewards();
        initViews();
    }

    /**
     * Sends the record's userid (held in deviceModel) as userId and its id (held in deviceId) as
     * giftcodeId, plus the stored server id, which defaults to "".
     */
    private void deleteActivationCode(DeviceInfo reward) {
        showFullscreenProgress(progressBar);
        String serverId = UPreferences.getString(this, "SERVER_ID_KEY", "");
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", reward.getDeviceModel());
        params.put("giftcodeId", reward.getDeviceId());
        params.put("serverId", serverId);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        String url = "https://api.portal.example/api/sdk/delActivationCode";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("DEL_ACTIVATION_CODE e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("DEL_ACTIVATION_CODE response :" + response);
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String returnCode = StringUtils.tryGetString(jsonObject, "code", "");
                                String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                                // A "200" code triggers a fresh fetch. The server's msg is shown
                                // as a toast whatever the code, even when it is empty.
                                if ("200".equals(returnCode)) {
                                    fetchRewards();
                                }
                                ToastUtil.showToast(JavaRewardActivity.this, msg);
                            } catch (JSONException e) {
                                // Malformed JSON goes through onError, which logs and hides the
                                // progress bar again.
                                onError(null, new Exception(), 0);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Posts the stored user id (default "") and refills rewardList from the reply. The progress
     * bar is hidden on every callback path.
     */
    private void fetchRewards() {
        showFullscreenProgress(progressBar);
        String userId = UPreferences.getString(this, "USER_ID_KEY", "");
        Logger.info("userId ：" + userId);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        String sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", sign);

        String url = "https://api.portal.example/api/Sdk/getReward";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("GET_REWARD e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.info("GET_REWARD response :" + response);
                        hideFullscreenProgress(progressBar);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                List<DeviceInfo> rewardBeans = parseRewards(response);
                                // Any "200" result, an empty one included, replaces rewardList. A
                                // non-200 reply (null) goes to onError, and the previous items
                                // stay shown.
                                if (rewardBeans != null) {
                                    rewardList.clear();
                                    rewardList.addAll(rewardBeans);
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

    /**
     * The reward is final so the positive listener can pass it to deleteActivationCode. Cancel
     * only dismisses the dialog.
     */
    private void showConfirmDialog(final DeviceInfo reward) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LanguageUtil.getValue("tips48"));
        builder.setPositiveButton(LanguageUtil.getValue("sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteActivationCode(reward);
            }
        });
        builder.setNegativeButton(LanguageUtil.getValue("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void initViews() {
        ImageView titleRightImageView = findViewById(IdRes.j_title_right_img);
        TextView titleTextView = findViewById(IdRes.j_title_tv);
        TextView historyTextView = findViewById(IdRes.j_reward_history_tv);
        RecyclerView recyclerView = findViewById(IdRes.j_reward_recycler);

        // Layout type "2" narrows the list with the inherited width helper.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(recyclerView);
        }
        titleRightImageView.setVisibility(View.VISIBLE);
        titleRightImageView.setBackgroundResource(DrawableRes.bzly_close_img);
        titleTextView.setText(LanguageUtil.getValue("Reward"));
        historyTextView.setText(LanguageUtil.getValue("tips4"));
        // Only the right image gets this listener here, and onClick finishes the activity for it.
        titleRightImageView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rewardAdapter = new RewardAdapter(this);
        rewardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.info("点击了第" + position + "项");
                // Statuses 0, 3 and 6 open the exchange screen; 1 and 2 ask before deleting the code
                if (rewardList.get(position).getOsVersion().equals("0") ||
                        rewardList.get(position).getOsVersion().equals("3") ||
                        rewardList.get(position).getOsVersion().equals("6")) {
                    Intent intent = new Intent(JavaRewardActivity.this, JavaExchangeActivationCodeActivity.class);
                    intent.putExtra("reward", (Serializable) rewardList.get(position));
                    // Request code 1000 is the one onActivityResult checks before refetching.
                    startActivityForResult(intent, 1000);
                } else if (rewardList.get(position).getOsVersion().equals("1") ||
                        rewardList.get(position).getOsVersion().equals("2")) {
                    // Any other status, such as "4" or "", matches neither branch, so the tap is
                    // ignored.
                    showConfirmDialog(rewardList.get(position));
                }
            }
        });
        recyclerView.setAdapter(rewardAdapter);
    }

    @Override
    public void notifyCallback(Message msg) {
        // Message 1 is sent only after rewardList has been refilled, possibly with no items.
        if (msg.what == 1) {
            Logger.info("rewardBeanList :" + rewardList.size());
            rewardAdapter.setRewards(rewardList);
        }
    }

    /**
     * Returns null for any code other than "200", including a missing one; an empty list when data
     * has no elements; otherwise one DeviceInfo per element, in array order. A missing or
     * non-array data makes getJSONArray throw, and the caller routes that to onError.
     */
    synchronized List<DeviceInfo> parseRewards(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String returnCode = StringUtils.tryGetString(jsonObject, "code", "");
        StringUtils.tryGetString(jsonObject, "msg", "");
        if (returnCode.equals("200")) {
            List<DeviceInfo> rewards = new ArrayList<>();
            JSONArray dataList = jsonObject.getJSONArray("data");
            if (dataList.length() > 0) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject dataObject = dataList.getJSONObject(i);
                    // Field mapping: id goes to deviceId and userid to deviceModel (both read by
                    // deleteActivationCode), is_use goes to osVersion (read by the click
                    // listener), and the rest go to the other setters; any missing key becomes "".
                    DeviceInfo rewardBean = new DeviceInfo();
                    rewardBean.setDeviceId(StringUtils.tryGetString(dataObject, "id", ""));
                    rewardBean.setDeviceModel(StringUtils.tryGetString(dataObject, "userid", ""));
                    rewardBean.setIp(StringUtils.tryGetString(dataObject, "giftcodeid", ""));
                    rewardBean.setUserAgent(StringUtils.tryGetString(dataObject, "addtime", ""));
                    rewardBean.setRootFlag(StringUtils.tryGetString(dataObject, "gameid", ""));
                    rewardBean.setMac(StringUtils.tryGetString(dataObject, "name", ""));
                    rewardBean.setCarrier(StringUtils.tryGetString(dataObject, "remark", ""));
                    rewardBean.setDeviceBrand(StringUtils.tryGetString(dataObject, "aname", ""));
                    rewardBean.setAppVersion(StringUtils.tryGetString(dataObject, "cclinkid", ""));
                    rewardBean.setTimeZone(StringUtils.tryGetString(dataObject, "serverid", ""));
                    rewardBean.setOsVersion(StringUtils.tryGetString(dataObject, "is_use", ""));
                    rewardBean.setNetworkType(StringUtils.tryGetString(dataObject, "start_time", ""));
                    rewardBean.setScreenSize(StringUtils.tryGetString(dataObject, "end_time", ""));
                    rewardBean.setLanguage(StringUtils.tryGetString(dataObject, "title", ""));
                    rewards.add(rewardBean);
                }
            }
            // An empty array still returns a non-null list, so the caller clears rewardList.
            return rewards;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refetched whatever resultCode is, so it is also refreshed after the exchange
        // screen is cancelled.
        if (requestCode == 1000) {
            fetchRewards();
        }
    }

    @Override
    public void onClick(View v) {
        // Either close view finishes the screen.
        if (v.getId() == IdRes.j_title_right_tv ||
                v.getId() == IdRes.j_title_right_img) {
            finish();
        }
    }

}
