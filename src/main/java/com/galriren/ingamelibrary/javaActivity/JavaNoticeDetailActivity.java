/*
 * Shows one notice in full. onCreate reads the title, content and noticeType extras from the
 * launching Intent, and initViews fills and styles the screen from them and from
 * GameConfig.imgAndFontInfo. A layoutType of "2" switches to a right-hand image and narrower
 * content. The HTML body loads through RichTextUtils with a fullscreen progress bar. The close
 * button or the right image finishes with RESULT_OK, while the title-bar back area finishes
 * without setting a result.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.RichTextUtils;

public class JavaNoticeDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * These are copied from the Intent extras in onCreate, and getStringExtra gives null for any
     * extra the caller leaves out. noticeType fills the title bar and title heads the content
     * area.
     */
    private String title;
    private String noticeType;
    private String content;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_java_notice_detail);

        // This must be found before initViews, whose load listener shows and hides it.
        progressBar = findViewById(IdRes.progress_bar);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        noticeType = intent.getStringExtra("noticeType");

        initViews();

    }

    private void initViews() {

        TextView detailTitleTv, contentTv, titleTv, rightTv;
        Button closeBtn;
        RelativeLayout bottomRl, parentRl, titleRl;
        LinearLayout contentLl, backTitleLl;
        View line, titleLine;
        ImageView rightImg;

        // 顶层布局控件
        parentRl = findViewById(IdRes.j_notice_detail_parent_rl);
        titleRl = findViewById(IdRes.j_title_rl);
        backTitleLl = findViewById(IdRes.j_title_back_ll);
        titleTv = findViewById(IdRes.j_title_tv);
        rightTv = findViewById(IdRes.j_title_right_tv);
        rightImg = findViewById(IdRes.j_title_right_img);
        titleLine = findViewById(IdRes.j_title_line);
        /*
         * 内容控件
         * */
        detailTitleTv = findViewById(IdRes.j_notice_detail_title_tv);
        contentLl = findViewById(IdRes.j_notice_detail_content_ll);
        contentTv = findViewById(IdRes.j_notice_detail_content_tv);

        bottomRl = findViewById(IdRes.j_notice_detail_bottom_rl);
        line = findViewById(IdRes.j_notice_detail_line);
        closeBtn = findViewById(IdRes.j_notice_detail_close_btn);


        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getDetailBgUrl(), parentRl);
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getTitleBarBgUrl(), titleRl);

        // Layout type "2" shows the right-hand image, removes the content background and narrows
        // the title and content. Any other value, null included, gets the content background image
        // instead.
        if ("2".equals(GameConfig.layoutType)) {

            rightImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(GameConfig.imgAndFontInfo.getDetailRightImgUrl()).into(rightImg);

            contentLl.setBackground(null);
            setViewWidth70Percent(detailTitleTv);
            setViewWidth70Percent(contentLl);

        }else {
            GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getDetailContentBgUrl(), contentLl);
        }

        // Color.parseColor throws IllegalArgumentException for unparseable strings, so every
        // imgAndFontInfo color used below must be valid.
        titleTv.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTitleTextColor()));
        titleLine.setBackgroundColor(Color.parseColor(GameConfig.imgAndFontInfo.getLineColor()));

        line.setBackgroundColor(Color.parseColor(GameConfig.imgAndFontInfo.getLineColor()));

        detailTitleTv.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getDetailTitleTextColor()));
        contentTv.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getDetailContentTextColor()));

        contentTv.setBackground(null);

        closeBtn.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getCloseBtnTextColor()));
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getDetailBottomBgUrl(), bottomRl);
        GlideUtil.setBackgroundWithUrl(this, GameConfig.imgAndFontInfo.getCloseBtnBgUrl(), closeBtn);

        closeBtn.setText(LanguageUtil.getValue("close"));

        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleTv.setText(noticeType);
        detailTitleTv.setText(title);

        // This replaces the static listener that any other screen, such as JavaNoticeActivity, has
        // set. It is assigned before the load starts so that onStart reaches this screen's
        // progress bar.
        RichTextUtils.onHtmlLoadListener = new RichTextUtils.OnHtmlLoadListener() {
            @Override
            public void onStart() {
                showFullscreenProgress(progressBar);
            }

            @Override
            public void onEnd() {
                hideFullscreenProgress(progressBar);
            }
        };
        RichTextUtils.showRichHtmlWithImageContent(JavaNoticeDetailActivity.this, contentTv, content);

        rightImg.setOnClickListener(this);
        // The back area is made visible here whatever the layout sets, and it shares the click
        // handler with the close button.
        backTitleLl.setVisibility(View.VISIBLE);
        backTitleLl.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close and the right image report RESULT_OK. The back area finishes without setting a
        // result, so a caller waiting for one gets the Activity default, RESULT_CANCELED. Clicks
        // on any other view return before finish().
        if (v.getId() == IdRes.j_notice_detail_close_btn ||
                v.getId() == IdRes.j_title_right_img) {
            setResult(Activity.RESULT_OK);
        } else if (v.getId() != IdRes.j_title_back_ll) {
            return;
        }
        finish();
    }

}
