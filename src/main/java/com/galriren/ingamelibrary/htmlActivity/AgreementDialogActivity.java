/*
 * Builds the first-launch agreement screen from GameConfig.userAgreement and the LanguageUtil
 * button texts, sizes it by GameConfig.layoutType, and wires both buttons to the OnAgreeListener
 * held by IngameSdkManager. Each choice is reported twice, through that listener and as the
 * activity result, so a caller may rely on either one.
 */
package com.galriren.ingamelibrary.htmlActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.listener.OnAgreeListener;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.UPreferences;

/**
 * 用户协议页（首次启动）：显示初始化时取得的用户协议，同意或不同意。
 * Agreeing does what the first-time agreement dialog does (DialogAgreementUtil): reports "0" to
 * the OnAgreeListener, stores AGREEMENT_KEY "0" and calls backToken; the activity then finishes
 * with RESULT_OK. Refusing reports "1" and finishes with RESULT_CANCELED.
 */
public class AgreementDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_dialog);

        LinearLayout rootView = findViewById(R.id.agreement_root_ll);
        TextView titleTv = findViewById(R.id.agreement_title_tv);
        webView = findViewById(R.id.agreement_web_view);
        TextView disagreeTv = findViewById(R.id.agreement_disagree_tv);
        TextView agreeTv = findViewById(R.id.agreement_agree_tv);

        // "2" is the landscape value, which gets 0.5 and 0.75; any other value, including the
        // default "1", gets 0.8 for both.
        if ("2".equals(GameConfig.layoutType)) {
            resizeView(rootView, 0.5f, 0.75f);
        } else {
            resizeView(rootView, 0.8f, 0.8f);
        }

        // The title text comes from getImageUrl and the HTML body from getTitle, as in
        // DialogAgreementUtil.
        BannerInfo bannerInfo = GameConfig.userAgreement;
        // A null agreement still opens the screen, with an empty title and an empty page.
        titleTv.setText(bannerInfo != null ? bannerInfo.getImageUrl() : "");
        String content = bannerInfo != null ? bannerInfo.getTitle() : null;
        webView.loadDataWithBaseURL(null, content != null ? content : "", "text/html", "utf-8", null);

        // tips58 and tips19 are the LanguageUtil keys for the refuse and agree labels.
        disagreeTv.setText(LanguageUtil.getValue("tips58"));
        agreeTv.setText(LanguageUtil.getValue("tips19"));

        // The listener is fetched once, here; if it is null, both buttons still set the result and
        // finish.
        final OnAgreeListener onAgreeListener = IngameSdkManager.getInstance().getOnAgreeListener();
        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("点击了不同意");
                if (null != onAgreeListener) {
                    onAgreeListener.onAgreeResult("1");
                }
                // setResult must come before finish for the caller to receive it. Refusing writes
                // no preference, so AGREEMENT_KEY keeps whatever value it had before.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("点击了同意");
                // 回调结果：0表示同意，1表示不同意
                if (null != onAgreeListener) {
                    onAgreeListener.onAgreeResult("0");
                }
                UPreferences.putString(AgreementDialogActivity.this, "AGREEMENT_KEY", "0");
                IngameSdkManager.getInstance().backToken(AgreementDialogActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
