/*
 * Builds a notice screen that shows at most two notices, one at a time, styled entirely from
 * GameConfig colors, image URLs and switches. onCreate takes a snapshot of the notice list, asks
 * NetUtil for the button routes, wires every view in initViews and only then calls
 * showNoticeContent, which relies on fields that initViews assigns. With two notices, the second
 * panel shows notice 0 first. Its back button swaps to the first panel with notice 1, and the
 * first panel's back button closes the screen and checks the saved login token. HTML progress is
 * reported through a static listener on RichTextUtils, which this class replaces.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;

import b.a.a.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to two notices copied from GameConfig.noticeList, using two stacked panels. Each
 * notice's getPayType() is the title and getPayAmount() is the HTML body.
 */
public class JavaNoticeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The index 1 views form the panel that shows the last notice, and its back button closes the
     * screen; the index 2 views form the panel shown first when there are two notices.
     */
    private TextView titleView1, titleView2;
    private ImageView backButton1, backButton2;
    private TextView noticeContent1, noticeContent2;
    private FrameLayout contentContainer1, contentContainer2;
    private ProgressBar progressBar;

    /**
     * Index 0 is shown first; index 1 is read only after the second panel's back button is
     * pressed.
     */
    private List<PayInfo> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_notice);

        // This must be assigned before showNoticeContent installs the load listener that shows and
        // hides it.
        progressBar = findViewById(IdRes.progress_bar);

        // Copied once at creation, so later changes to GameConfig.noticeList do not reach this
        // screen.
        notices.addAll(GameConfig.noticeList);

        //获取客服和推特按钮路由
        loadButtonUrl();

        initViews();

        // This must come after initViews, because it dereferences contentContainer1/2, the titles
        // and the back buttons, which are all assigned there.
        showNoticeContent();
    }

    private void loadButtonUrl(){
        NetUtil.getBtnUrl(this);
    }

    /**
     * The user counts as logged in only when TOKEN_FAILURE_TIME is not -1 and TOKEN is non-empty;
     * in every other case JavaLoginActivity is started.
     */
    private void checkLoginState(){
        long tokenFailTime = UPreferences.getLong(this, "TOKEN_FAILURE_TIME");
        String token_value = UPreferences.getString(this, "TOKEN");
        if (tokenFailTime != -1 && !StringUtils.isEmpty(token_value)) {
            Logger.log("有token或勾选了免登陆");
        } else {
            Logger.log("没有token或没勾选免登陆，需要登录");
            Intent intent = new Intent(JavaNoticeActivity.this, JavaLoginActivity.class);
            startActivity(intent);
        }
    }

    private void openService(){
        Intent intent = new Intent(JavaNoticeActivity.this, JavaServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Picks the starting panel from the notice count: one notice fills panel 1, two notices fill
     * panel 2 with notice 0. With zero or more than two notices neither branch runs, so no title
     * or content is set and both containers keep their layout visibility.
     */
    private void showNoticeContent(){
        // The listener is a static field on RichTextUtils, so this assignment replaces one set by
        // any other screen, JavaNoticeDetailActivity included.
        RichTextUtils.onHtmlLoadListener = new RichTextUtils.OnHtmlLoadListener() {
            @Override
            public void onStart() {
                showProgress(progressBar);
            }

            @Override
            public void onEnd() {
                hideProgress(progressBar);
            }
        };

        if(notices.size()==1){
            contentContainer1.setVisibility(View.VISIBLE);
            contentContainer2.setVisibility(View.GONE);
            // The clickable flags decide which back button reacts. They are set after initViews
            // calls setOnClickListener, which makes a view clickable, so this order is what keeps
            // the hidden panel's button inert.
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(notices.get(0).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeActivity.this, noticeContent1, notices.get(0).getPayAmount());
        }else if(notices.size()==2){
            contentContainer1.setVisibility(View.GONE);
            contentContainer2.setVisibility(View.VISIBLE);
            backButton1.setClickable(false);
            backButton2.setClickable(true);
            // Panel 2 opens on notice 0; notices.get(1) waits for a press on backButton2.
            titleView2.setText(notices.get(0).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeActivity.this, noticeContent2, notices.get(0).getPayAmount());
        }
    }

    private void initViews(){

        titleView1 = findViewById(IdRes.j_notice_title_1);
        titleView2 = findViewById(IdRes.j_notice_title_2);
        backButton1 = findViewById(IdRes.j_notice_back_1);
        backButton2 = findViewById(IdRes.j_notice_back_2);

        noticeContent1 = findViewById(IdRes.j_notice_content_1);
        noticeContent2 = findViewById(IdRes.j_notice_content_2);
        // Back buttons show only when noticeCloseSwitch is "0". The service and Twitter buttons below
        // follow contactSwitch and twitterSwitch "0" in the same way.
        if(GameConfig.noticeCloseSwitch.equals("0")){
            backButton1.setVisibility(View.VISIBLE);
            backButton2.setVisibility(View.VISIBLE);
        }else {
            backButton1.setVisibility(View.GONE);
            backButton2.setVisibility(View.GONE);
        }

        TextView serviceTv1 = findViewById(IdRes.j_notice_service_1);
        TextView serviceTv2 = findViewById(IdRes.j_notice_service_2);
        TextView twitterTv1 = findViewById(IdRes.j_notice_twitter_1);
        TextView twitterTv2 = findViewById(IdRes.j_notice_twitter_2);
        if(GameConfig.contactSwitch.equals("0")){
            serviceTv1.setVisibility(View.VISIBLE);
            serviceTv2.setVisibility(View.VISIBLE);
        }else {
            serviceTv1.setVisibility(View.GONE);
            serviceTv2.setVisibility(View.GONE);
        }
        if(GameConfig.twitterSwitch.equals("0")){
            twitterTv1.setVisibility(View.VISIBLE);
            twitterTv2.setVisibility(View.VISIBLE);
        }else {
            twitterTv1.setVisibility(View.GONE);
            twitterTv2.setVisibility(View.GONE);
        }

        RelativeLayout parentLayout = findViewById(IdRes.j_notice_parent_rl);
        RelativeLayout borderLayout = findViewById(IdRes.j_notice_border_rl);

        // Color.parseColor throws IllegalArgumentException for any string it cannot parse, so each
        // imgAndFontInfo color used here must be a valid color string.
        titleView1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));
        titleView2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));

        noticeContent1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));
        noticeContent2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeTextColor()));

        serviceTv1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeButtonTextColor()));
        serviceTv2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeButtonTextColor()));

        twitterTv1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeButtonTextColor()));
        twitterTv2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getNoticeButtonTextColor()));

        // 根据布局改变公告区域的宽高
        if ("2".equals(GameConfig.layoutType)) {
            // Writing "2".equals keeps a null layoutType on the else branch, whereas the switch
            // checks above call equals on the GameConfig value and therefore need it non-null.
            resizeView(borderLayout ,0.72f, 0.8f);
        } else {
            resizeView(borderLayout, 0.8f, 0.72f);
        }

        // 加载公告背景图片
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getNoticeBgUrl(), parentLayout);
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getNoticeBorderBgUrl(), borderLayout);

        Glide.with(this).load(GameConfig.imgAndFontInfo.getNoticeBackImgUrl()).into(backButton1);
        Glide.with(this).load(GameConfig.imgAndFontInfo.getNoticeBackImgUrl()).into(backButton2);

        // A CustomTarget is used because the destinations are TextView backgrounds rather than
        // ImageViews. The one BitmapDrawable created on load is shared by all four buttons.
        Glide.with(this).asBitmap().load(GameConfig.imgAndFontInfo.getNoticeButtonBgUrl()).into(new CustomTarget<Bitmap>() {

            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                Drawable drawable = new BitmapDrawable(bitmap);

                serviceTv1.setBackground(drawable);
                serviceTv2.setBackground(drawable);
                twitterTv1.setBackground(drawable);
                twitterTv2.setBackground(drawable);

            }
        });

        // These are assigned late in initViews but still before showNoticeContent reads them.
        contentContainer1 = findViewById(IdRes.j_notice_fl_1);
        contentContainer2 = findViewById(IdRes.j_notice_fl_2);

        serviceTv1.setText(LanguageUtil.getValue("server"));
        serviceTv2.setText(LanguageUtil.getValue("server"));
        twitterTv1.setText(LanguageUtil.getValue("twitter"));
        twitterTv2.setText(LanguageUtil.getValue("twitter"));
        // ScrollingMovementMethod lets the HTML body scroll inside its TextView.
        noticeContent1.setMovementMethod(ScrollingMovementMethod.getInstance());
        noticeContent2.setMovementMethod(ScrollingMovementMethod.getInstance());

        //为返回、客服和推特按钮添加监听
        backButton1.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        serviceTv1.setOnClickListener(this);
        serviceTv2.setOnClickListener(this);
        twitterTv1.setOnClickListener(this);
        twitterTv2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back on panel 1 closes the screen: with two notices panel 1 holds the last one, and with
        // one notice it holds the only one.
        if (v.getId() == IdRes.j_notice_back_1) {
            Logger.log("点击了j_notice_back_1");
            finish();
            // finish() only schedules the close, so checkLoginState still runs and may start
            // JavaLoginActivity as this screen goes away.
            checkLoginState();
        } else if (v.getId() == IdRes.j_notice_back_2) {
            Logger.log("点击了j_notice_back_2");
            // Swaps to panel 1 and loads notice 1. showNoticeContent leaves backButton2 clickable
            // for two notices and disables it for one.
            contentContainer2.setVisibility(View.GONE);
            contentContainer1.setVisibility(View.VISIBLE);
            backButton1.setClickable(true);
            backButton2.setClickable(false);
            titleView1.setText(notices.get(1).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(JavaNoticeActivity.this, noticeContent1, notices.get(1).getPayAmount());
        }else if (v.getId() == IdRes.j_notice_service_1 || v.getId() == IdRes.j_notice_service_2) {
            Logger.log("点击了service:"+v.getId());
            openService();
        }else if(v.getId()==IdRes.j_notice_twitter_1||v.getId()==IdRes.j_notice_twitter_2){
            Intent intent = new Intent(JavaNoticeActivity.this, TwitterBtnActivity.class);
            // The Twitter URL is read from preferences at click time rather than at creation,
            // falling back to "" when TWITTER_URL is absent.
            intent.putExtra("url", UPreferences.getString(this, "TWITTER_URL", ""));
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's own back-key handling, which starts
        // in onKeyDown, does not run and the key is reported as unhandled. Leaving is left to the
        // on-screen back buttons.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Logger.log("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs the wall-clock time each time the notice screen resumes.
        Logger.log("sdk时间 -- 显示公告："+System.currentTimeMillis());
    }
}
