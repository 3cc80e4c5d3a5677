/*
 * Shows in-game notices from GameConfig.noticeList as a dialog-style screen, using each notice's
 * getPayType() as its title and getPayAmount() as HTML rich content. onCreate copies the list,
 * then initViews finds and styles the views, then showNotices picks one of two panels by list
 * size. One notice uses the first panel. Two notices open the second panel first, and its back
 * button moves to the first panel with the second notice, whose back button closes the activity. A
 * static RichTextUtils listener ties HTML loading to the progress bar, and the service and twitter
 * buttons start other activities.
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

import b.a.a.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.htmlActivity.TwitterBtnActivity;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.NetUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;
import com.galriren.ingamelibrary.util.UPreferences;

import java.util.ArrayList;
import java.util.List;

public class JavaNoticeDialogActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j_notice_back_1){
            Logger.log("点击了j_notice_back_1");
            finish();
        }else if (v.getId() == R.id.j_notice_back_2){
            Logger.log("点击了j_notice_back_2");
            secondContainer.setVisibility(View.GONE);
            firstContainer.setVisibility(View.VISIBLE);
            firstBack.setClickable(true);
            secondBack.setClickable(false);
            firstTitle.setText(noticeList.get(1).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(this,firstContent,noticeList.get(1).getPayAmount());
        }else if (v.getId() == R.id.j_notice_service_1 || v.getId() == R.id.j_notice_service_2){
            Logger.log("点击了service:"+v.getId());
            openService();
        }else if (v.getId() == R.id.j_notice_twitter_1 || v.getId() == R.id.j_notice_twitter_2){
            Intent twitter = new Intent(this, TwitterBtnActivity.class);
            // The URL is read when the button is tapped, not at creation, and is an empty string
            // if nothing is stored under TWITTER_URL.
            twitter.putExtra("url",UPreferences.getString(this,"TWITTER_URL",""));
            startActivity(twitter);
        }
    }

    private TextView firstTitle,secondTitle;
    private ImageView firstBack,secondBack;
    private FrameLayout firstContainer,secondContainer;
    private TextView firstContent,secondContent;
    private ProgressBar progressBar;

    /**
     * PayInfo is used here as a notice record: getPayType() is the title and getPayAmount() is the
     * HTML body.
     */
    private List<PayInfo>noticeList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_notice);
        progressBar = findViewById(R.id.progress_bar);
        // Takes a copy of the list when the activity is created, so later changes to
        // GameConfig.noticeList are not shown here.
        noticeList.addAll(GameConfig.noticeList);
        Logger.log("noticeBeanList:"+noticeList.size());
        fetchButtonUrl();
        // initViews must run before showNotices, which uses the containers, titles and back
        // buttons it assigns. progressBar is found earlier for the same reason, since the load
        // listener uses it.
        initViews();
        showNotices();
    }

    private void fetchButtonUrl() {
        NetUtil.getBtnUrl(this);
    }

    private void openService() {
        Intent intent = new Intent(this, JavaServiceActivity.class);
        startActivity(intent);
    }

    private void showNotices() {
        // The listener is a static field on RichTextUtils, so each call replaces it and points it
        // at this activity's progress bar for the HTML loads that follow.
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
        // A list of size 0 or more than 2 matches neither branch, so both containers keep their
        // layout visibility and no content is loaded. These setClickable calls run after
        // initViews, whose setOnClickListener calls make the buttons clickable, so this order is
        // what keeps the hidden panel's back button inactive.
        if (noticeList.size() == 1){
            firstContainer.setVisibility(View.VISIBLE);
            secondContainer.setVisibility(View.GONE);
            firstBack.setClickable(true);
            secondBack.setClickable(false);
            firstTitle.setText(noticeList.get(0).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(this,firstContent,noticeList.get(0).getPayAmount());
        }else if (noticeList.size() == 2){
            firstContainer.setVisibility(View.GONE);
            secondContainer.setVisibility(View.VISIBLE);
            firstBack.setClickable(false);
            secondBack.setClickable(true);
            secondTitle.setText(noticeList.get(0).getPayType());
            RichTextUtils.showRichHtmlWithImageContent(this,secondContent,noticeList.get(0).getPayAmount());
        }
    }

    private void initViews() {
        firstTitle = findViewById(R.id.j_notice_title_1);
        secondTitle = findViewById(R.id.j_notice_title_2);
        firstBack = findViewById(R.id.j_notice_back_1);
        secondBack = findViewById(R.id.j_notice_back_2);
        firstContent = findViewById(R.id.j_notice_content_1);
        secondContent = findViewById(R.id.j_notice_content_2);

        // The back buttons are shown only when noticeCloseSwitch is "0".
        if (GameConfig.noticeCloseSwitch.equals("0")){
            firstBack.setVisibility(View.VISIBLE);
            secondBack.setVisibility(View.VISIBLE);
        }else {
            firstBack.setVisibility(View.GONE);
            secondBack.setVisibility(View.GONE);
        }
        TextView service1 = findViewById(R.id.j_notice_service_1);
        TextView service2 = findViewById(R.id.j_notice_service_2);
        TextView twitter1 = findViewById(R.id.j_notice_twitter_1);
        TextView twitter2 = findViewById(R.id.j_notice_twitter_2);

        //是否开启客服
        if (GameConfig.contactSwitch.equals("0")){
            service1.setVisibility(View.VISIBLE);
            service2.setVisibility(View.VISIBLE);
        }else {
            service1.setVisibility(View.GONE);
            service2.setVisibility(View.GONE);
        }
        //是否开启推特
        if (GameConfig.twitterSwitch.equals("0")){
            twitter1.setVisibility(View.VISIBLE);
            twitter2.setVisibility(View.VISIBLE);
        }else {
            twitter1.setVisibility(View.GONE);
            twitter2.setVisibility(View.GONE);
        }

        RelativeLayout parentLayout = findViewById(R.id.j_notice_parent_rl);
        RelativeLayout borderLayout = findViewById(R.id.j_notice_border_rl);

        //设置标题颜色
        firstTitle.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTextColor()));
        secondTitle.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTextColor()));
        //公告内容颜色
        firstContent.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTextColor()));
        secondContent.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTextColor()));
        //客服文字颜色
        service1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getButtonTextColor()));
        service2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getButtonTextColor()));
        //推特文字颜色
        twitter1.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getButtonTextColor()));
        twitter2.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getButtonTextColor()));

        // Both branches pass the same two factors, swapped. layoutType "2" gets 0.72 then 0.80,
        // and any other value gets 0.80 then 0.72. Null also takes the second branch, because the
        // constant is on the left of equals.
        if ("2".equals(GameConfig.layoutType)){
            resizeView(parentLayout,0.72f,0.80f);
        }
        else {
            resizeView(parentLayout,0.80f,0.72f);
        }

        //设置边框背景
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getBorderUrl(), borderLayout);
        //设置公告后退按钮
        Glide.with(this).load(GameConfig.imgAndFontInfo.getBackUrl()).into(firstBack);
        Glide.with(this).load(GameConfig.imgAndFontInfo.getBackUrl()).into(secondBack);
        //设置客服/推特背景图片
        Glide.with(this).asBitmap().load(GameConfig.imgAndFontInfo.getNoticeButtonBgUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(resource);
                service1.setBackground(drawable);
                service2.setBackground(drawable);
                twitter1.setBackground(drawable);
                twitter2.setBackground(drawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        // The containers must be assigned before showNotices runs and before any back tap, because
        // both paths change their visibility.
        firstContainer = findViewById(R.id.j_notice_fl_1);
        secondContainer = findViewById(R.id.j_notice_fl_2);
        service1.setText(LanguageUtil.getValue("server"));
        service2.setText(LanguageUtil.getValue("server"));
        twitter1.setText(LanguageUtil.getValue("twitter"));
        twitter2.setText(LanguageUtil.getValue("twitter"));

        // ScrollingMovementMethod lets long notice text scroll inside its own TextView.
        firstContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        secondContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        firstBack.setOnClickListener(this);
        secondBack.setOnClickListener(this);
        service1.setOnClickListener(this);
        service2.setOnClickListener(this);
        twitter1.setOnClickListener(this);
        twitter2.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the activity's default back handling is not
        // started by this key. The notice closes only through firstBack.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Logger.log("点击了返回");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This logs the wall-clock time each time the notice comes to the foreground, including on
        // return from the service or twitter screens.
        Logger.log("sdk时间 -- 显示公告：" + System.currentTimeMillis());
    }
}
