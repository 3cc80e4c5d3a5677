/*
 * Shows the user-agreement or privacy dialog and sends the button results to the OnAgreeListener
 * held by IngameSdkManager. The type string selects the text source and which buttons appear. Only
 * FIRST_TIME shows both buttons, and only its agree path reports "0", stores consent and calls
 * backToken. Every other button just reports or closes. The dialog lives in a static field so the
 * anonymous click handlers can dismiss it.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.StyleRes;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.listener.OnAgreeListener;
import com.galriren.ingamelibrary.view.CustomDialog;
import com.galriren.ingamelibrary.view.DensityUtil;

public class DialogAgreementUtil {
    /**
     * Holds the most recently built dialog. Both click handlers dismiss whatever this field holds
     * when they run.
     */
    private static CustomDialog agreementDialog;
    public static final String FIRST_TIME = "1";
    public static final String USER_AGREEMENT = "2";
    public static final String PRIVACY_POLICY = "3";

    public static void showAgreementDialog(Context context, final String type) {
        // The listener is read once when the dialog opens and may be null, so each callback checks
        // for null.
        final OnAgreeListener onAgreeListener = IngameSdkManager.getInstance().getOnAgreeListener();
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        int width = 0;
        // Layout type "2" uses 80% of the screen width; any other value uses width minus 80 px. On
        // a 1080 px screen that gives 864 or 1000.
        if ("2".equals(GameConfig.layoutType)) {
            width = (int) (DensityUtil.getScreenWidth(context) * 0.8);
            Logger.log("横屏 width："+width);
        } else {
            width = DensityUtil.getScreenWidth(context) - 80;
            Logger.log("竖屏 width："+width);
        }
        agreementDialog = builder.style(StyleRes.Theme_AppCompat_Dialog)
                .widthpx(width).heightpx(WindowManager.LayoutParams.WRAP_CONTENT).cancelTouchout(false)
                .view(LayoutRes.layout_agreement_dialog)
                .addViewOnclick(IdRes.layout_agreement_dialog_disagree_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("点击了不同意");
                        if (null != onAgreeListener) {
                            // Reports "1" for any type, although only FIRST_TIME makes this button
                            // visible.
                            onAgreeListener.onAgreeResult("1");
                        }
                        agreementDialog.dismiss();
                    }
                }).addViewOnclick(IdRes.layout_agreement_dialog_agree_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("点击了同意");
                        // 回调结果：0表示同意，1表示不同意
                        if (type.equals(FIRST_TIME)) {
                            if (null != onAgreeListener) {
                                onAgreeListener.onAgreeResult("0");
                            }
                            // Only FIRST_TIME records consent and continues through backToken. For
                            // the other types this button only closes the dialog.
                            UPreferences.putString(context, "AGREEMENT_KEY", "0");
                            IngameSdkManager.getInstance().backToken(context);
                        }
                        agreementDialog.dismiss();
                    }
                }).build();

        agreementDialog.show();

        // The four text views are looked up on the shown dialog and configured below according to
        // type.
        TextView dialogTitleTv = (TextView) agreementDialog.findViewById(IdRes.layout_agreement_dialog_title_tv);
        TextView dialogContentTv = (TextView) agreementDialog.findViewById(IdRes.layout_agreement_dialog_content_tv);
        TextView disagreeTv = (TextView) agreementDialog.findViewById(IdRes.layout_agreement_dialog_disagree_tv);
        TextView agreeTv = (TextView) agreementDialog.findViewById(IdRes.layout_agreement_dialog_agree_tv);

        BannerInfo bannerInfo;
        // FIRST_TIME and USER_AGREEMENT take their text from userAgreement. Any other type,
        // including PRIVACY_POLICY, uses privacyPolicy.
        if (type.equals(FIRST_TIME) || type.equals(USER_AGREEMENT)) {
            bannerInfo = GameConfig.userAgreement;

            if (type.equals(FIRST_TIME)) {
                disagreeTv.setVisibility(View.VISIBLE);
                agreeTv.setVisibility(View.VISIBLE);
                disagreeTv.setText(LanguageUtil.getValue("tips58"));
                agreeTv.setText(LanguageUtil.getValue("tips19"));
            } else {
                disagreeTv.setVisibility(View.GONE);
                agreeTv.setVisibility(View.VISIBLE);
                agreeTv.setText(LanguageUtil.getValue("close"));
            }
        } else {
            bannerInfo = GameConfig.privacyPolicy;
            disagreeTv.setVisibility(View.GONE);
            agreeTv.setVisibility(View.VISIBLE);
            agreeTv.setText(LanguageUtil.getValue("close"));
        }

        // The title text comes from getImageUrl and the body from getTitle parsed as HTML. A
        // missing BannerInfo leaves both empty.
        dialogTitleTv.setText(bannerInfo != null ? bannerInfo.getImageUrl() : "");
        dialogContentTv.setText(bannerInfo != null ? Html.fromHtml(bannerInfo.getTitle()) : "");
        // Scrolling movement lets long agreement text scroll inside the TextView.
        dialogContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
