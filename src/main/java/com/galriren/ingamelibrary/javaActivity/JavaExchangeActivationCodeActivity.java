/*
 * Lets the user redeem an activation code on a chosen game server. onCreate reads a DeviceInfo
 * extra named reward, and initViews wires the title, the server selector and the confirm button.
 * The selector opens a popup list of GameConfig.roleServerList and stores the tapped index in
 * selectedServer. The confirm button does nothing until a server is chosen, then asks for
 * confirmation before useActivationCode posts a signed request. The reward's device model carries
 * the user id and its device id the gift code id.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.ServerAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import b.a.a.Logger;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaExchangeActivationCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView serverSelectView;
    private ProgressBar progressBar;
    /**
     * Must be in the launching intent; onCreate dereferences it straight away.
     */
    private DeviceInfo reward;
    /**
     * Stays -1 until a popup row is tapped. It indexes GameConfig.roleServerList, so that list
     * must still hold this position when the code is redeemed.
     */
    private int selectedServer = -1;
    /**
     * Replaced with a new window each time showServerPopup runs.
     */
    private PopupWindow serverPopup;


    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout backLL = findViewById(R.id.j_title_back_ll);
        ImageView rightIv = findViewById(R.id.j_title_right_img);
        TextView titleTv = findViewById(R.id.j_title_tv);
        TextView hintTv = findViewById(R.id.j_exchange_ac_hint_tv);
        serverSelectView = findViewById(R.id.j_exchange_ac_select_tv);
        Button sureBtn = findViewById(R.id.j_exchange_ac_sure_btn);
        TextView exchangeTv = findViewById(R.id.j_exchange_ac_explain_tv);

        backLL.setVisibility(View.VISIBLE);

        // The title, hint and selector all start with the same tips53 text; the selector's text is
        // replaced once a server is picked.
        titleTv.setText(LanguageUtil.getValue("tips53"));
        hintTv.setText(LanguageUtil.getValue("tips53"));
        serverSelectView.setText(LanguageUtil.getValue("tips53"));
        sureBtn.setText(LanguageUtil.getValue("tips54"));
        exchangeTv.setText(LanguageUtil.getValue("tips55"));

        backLL.setOnClickListener(this);
        serverSelectView.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * Builds a new list each time from GameConfig.roleServerList and anchors it under the
     * selector. It is sized to the screen width minus 50dp, and its height wraps its content.
     */
    private void showServerPopup() {

        Logger.debug("showSelectServerPop UConstant.roleServerList:" + GameConfig.roleServerList.size());

        View view = LayoutInflater.from(this).inflate(R.layout.layout_select_server_pop, null);
        RecyclerView recycler = view.findViewById(R.id.layout_select_server_recycler);
        //设置列表样式
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ServerAdapter serverAdapter = new ServerAdapter(this);

        serverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // By the time a row can be tapped, serverPopup already refers to this window,
                // since it is assigned below before showing.
                serverPopup.dismiss();
                selectedServer = position;
                Logger.debug("selectPosition:" + selectedServer);
                // Each server's password field is shown as its label. Its account field is what
                // useActivationCode sends as serverId.
                serverSelectView.setText(GameConfig.roleServerList.get(position).getPassword());

            }
        });

        recycler.setAdapter(serverAdapter);
        serverAdapter.setServers(GameConfig.roleServerList);
        //设置悬浮框大小自适应
        serverPopup = new PopupWindow(JavaExchangeActivationCodeActivity.this);
        serverPopup.setContentView(view);
        serverPopup.setWidth(DensityUtil.getScreenWidth(JavaExchangeActivationCodeActivity.this)
                - DensityUtil.dip2px(JavaExchangeActivationCodeActivity.this, 50.0F));
        serverPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        serverPopup.setBackgroundDrawable(new BitmapDrawable());
        serverPopup.showAsDropDown(serverSelectView, 0, 0, Gravity.BOTTOM);
        //设置点击返回也可以关闭popupwindow
        serverPopup.setOutsideTouchable(true);
        serverPopup.setFocusable(true);
        serverPopup.update();
    }

    /**
     * Only the positive button goes on to useActivationCode; cancelling just closes the dialog.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(JavaExchangeActivationCodeActivity.this);
        builder.setMessage(LanguageUtil.getValue("tips47"));
        builder.setPositiveButton(LanguageUtil.getValue("sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
                useActivationCode();
            }
        });
        builder.setNegativeButton(LanguageUtil.getValue("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The progress bar stays up until either callback hides it.
     */
    private void useActivationCode() {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", reward.getDeviceModel());
        params.put("giftcodeId", reward.getDeviceId());
        // selectedServer cannot be -1 here, because onClick opens the confirm dialog only after a
        // server has been chosen.
        params.put("serverId", GameConfig.roleServerList.get(selectedServer).getAccount());
        // The signature is computed after userId, giftcodeId and serverId are in, and it is added
        // last under checkParamToken.
        String unmd5Sign = ParamSignUtil.sign(params);
        params.put("checkParamToken", unmd5Sign);

        Logger.debug("userId:" + reward.getDeviceModel() + ",giftcodeId:" +
                reward.getDeviceId() + ",serverId:" + GameConfig.roleServerList.get(selectedServer).getAccount());

        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url("https://api.acme.example/api/sdk/useActivationCode");
        RequestCall requestCall = postFormBuilder.params(params).build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.error("USE_ACTIVATION_CODE e :" + e.toString());
                hideFullscreenProgress(progressBar);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.debug("USE_ACTIVATION_CODE response :" + response);
                hideFullscreenProgress(progressBar);
                // An empty body only hides the progress bar, with no toast.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                        // Code "200" closes the screen, but the server's msg is toasted for every
                        // parsed reply, success or not.
                        if ("200".equals(code)) {
                            finish();
                        }
                        ToastUtil.showToast(JavaExchangeActivationCodeActivity.this, msg);
                    } catch (JSONException e) {
                        // Malformed JSON is sent to onError, which logs and hides the progress bar
                        // again.
                        onError(null, new Exception(), 0);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.j_title_back_ll) {
            finish();
        } else if (view.getId() == R.id.j_exchange_ac_select_tv) {
            showServerPopup();
        } else if (view.getId() == R.id.j_exchange_ac_sure_btn) {
            // Without a selected server the confirm button does nothing.
            if (selectedServer != -1) {
                showConfirmDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_exchange_activation_code);

        Intent intent = getIntent();
        // The cast assumes the extra is a DeviceInfo. A missing extra makes the next line fail.
        reward = (DeviceInfo) intent.getSerializableExtra("reward");
        Logger.debug("userId:" + reward.getDeviceModel() + ",rewardId:" + reward.getDeviceId());

        initViews();
    }
}
