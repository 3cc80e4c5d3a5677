/*
 * Shows a tabbed notice list with an image banner, fetched from a notice API and opened into a
 * detail screen on tap. onCreate starts the first fetch for type "1" and then builds the views,
 * tabs, list and click handlers. Each fetch posts signed parameters; a successful response is
 * parsed into noticeList (and, once per activity, slideList), and message codes 1–4 posted through
 * messageHandler are handled in notifyCallback on the UI side. Tab clicks move the highlight using
 * currentType and lastType and reload the list. A detail screen that returns RESULT_OK closes this
 * screen as well.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.BannerImageAdapter;
import com.galriren.ingamelibrary.javaActivity.adapter.NoticeAdapter;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.GlideUtil;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.UPreferences;
import b.a.a.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaNoticeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selected tab as a list type string "1" to "5"; it is sent to the server as listType and
     * decides which tab is highlighted.
     */
    private String currentType = "1";
    /**
     * Tab highlighted before the latest click; it starts at "1" to match the highlight initViews
     * gives newTab, so updateTabHighlight knows which tab to reset.
     */
    private String lastType = "1";
    /**
     * Rows shown in the list, filled by parseNoticeResponse and read by position in the item click
     * handler, so it must stay in step with what the adapter was last given.
     */
    private List<PayInfo> noticeList = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    /**
     * Banner entries, parsed only on the first successful response, then read by position in the
     * banner click handler.
     */
    private List<PayInfo> slideList = new ArrayList<>();
    private Banner banner;
    private LinearLayout bannerLayout;
    private TextView newTab, newsTab, eventTab, updateTab, mainteTab;
    private ProgressBar progressBar;
    /**
     * Set once the slideshow array has been parsed, so later tab reloads skip rebuilding and
     * restarting the banner.
     */
    private boolean slideshowLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progressBar is looked up before the first fetch because loadNoticeList shows it
        // immediately; initViews runs later in this same call, so the adapter and banner views are
        // assigned before onCreate returns.
        setContentView(R.layout.activity_java_notice_list);
        progressBar = findViewById(R.id.progress_bar);
        loadNoticeList(currentType);
        initViews();
    }

    /**
     * Posts one list request for the given type; the sign is computed over all other parameters,
     * so checkParamToken has to be added last or the server would see a token for a different
     * parameter set.
     */
    private void loadNoticeList(String type) {
        showFullscreenProgress(progressBar);
        Map<String, String> params = CommonParams.getParams();
        params.put("listType", type);
        // serverId is sent only when a non-empty server id is stored; otherwise the request
        // carries just the common params and listType.
        if(!StringUtils.isEmpty(UPreferences.getString(this, "SERVER_ID_KEY",""))){
            params.put("serverId", UPreferences.getString(this, "SERVER_ID_KEY",""));
        }
        String paramSign = ParamSignUtil.sign(params);
        params.put("checkParamToken", paramSign);

        OkHttpUtils.post().url("https://www.notice-api.example/api/sdk/getNoticeList")
                .params(params).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty body only hides the progress bar and leaves the current list as
                        // it is, with no message posted.
                        if (!StringUtils.isEmpty(response)) {
                            parseNoticeResponse(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.error("e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                        // Code 2 clears the list and code 4 hides the banner layout; nothing in
                        // this class makes the banner visible again after that.
                        messageHandler.sendEmptyMessage(2); // 网络错误
                        messageHandler.sendEmptyMessage(4); // 隐藏轮播图
                    }
                });
    }

    /**
     * Swaps tab backgrounds: the tab for current gets the selected image, the tab for last gets
     * the normal one. Clicking the already selected tab returns early, but onClick still reloads
     * its list. A value outside "1" to "5" leaves that side unchanged.
     */
    private void updateTabHighlight(String current, String last) {
        Logger.debug("current:" + current + ",last:" + last);
        if (current.equals(last)) return;

        TextView currentTab = null, lastTab = null;

        // 确定当前选中的标签
        if (current.equals("1")) {
            currentTab = newTab;
        } else if (current.equals("2")) {
            currentTab = newsTab;
        } else if (current.equals("3")) {
            currentTab = eventTab;
        } else if (current.equals("4")) {
            currentTab = updateTab;
        } else if (current.equals("5")) {
            currentTab = mainteTab;
        }

        // 确定之前选中的标签
        if (last.equals("1")) {
            lastTab = newTab;
        } else if (last.equals("2")) {
            lastTab = newsTab;
        } else if (last.equals("3")) {
            lastTab = eventTab;
        } else if (last.equals("4")) {
            lastTab = updateTab;
        } else if (last.equals("5")) {
            lastTab = mainteTab;
        }

        // 更新UI
        if (currentTab != null) {
            GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabSelectedBg(), currentTab); // 选中背景
        }
        if (lastTab != null) {
            GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabNormalBg(), lastTab); // 默认背景
        }
    }

    private void initViews() {
        RelativeLayout root = findViewById(R.id.j_notice_list_root_rl);
        RelativeLayout titleLayout = findViewById(R.id.j_title_rl);
        TextView titleTv = findViewById(R.id.j_title_tv);
        TextView titleRightTv = findViewById(R.id.j_title_right_tv);
        ImageView titleRightImg = findViewById(R.id.j_title_right_img);
        View titleLine = findViewById(R.id.j_title_line);


        RelativeLayout listRLayout = findViewById(R.id.j_notice_list_content_rl);
        bannerLayout = findViewById(R.id.j_notice_banner_ll);
        LinearLayout contentLayout = findViewById(R.id.j_notice_list_ll);
        banner = findViewById(R.id.j_notice_banner);
        newTab = findViewById(R.id.j_notice_list_new_tv);
        newsTab = findViewById(R.id.j_notice_list_news_tv);
        eventTab = findViewById(R.id.j_notice_list_event_tv);
        updateTab = findViewById(R.id.j_notice_list_update_tv);
        mainteTab = findViewById(R.id.j_notice_list_mainte_tv);
        RecyclerView recyclerView = findViewById(R.id.j_notice_list_recycler);
        // Layout type "2" sizes the banner and list through the base class helpers and removes the
        // list background; any other value gives the list the configured list background image
        // instead.
        if ("2".equals(GameConfig.layoutType)) {
            setViewWH7to2(bannerLayout);
            setViewWidth70Percent(contentLayout);
            setViewWidth70Percent(recyclerView);
            recyclerView.setBackground(null);
        } else {
            GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getListBg(), recyclerView);
        }
        // Colours come from configuration strings; Color.parseColor throws
        // IllegalArgumentException if one is not a valid colour, which would abort setup.
        titleTv.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTitleTextColor()));
        titleLine.setBackgroundColor(Color.parseColor(GameConfig.imgAndFontInfo.getTitleLineColor()));
        newTab.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTabTextColor()));
        newsTab.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTabTextColor()));
        eventTab.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTabTextColor()));
        updateTab.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTabTextColor()));
        mainteTab.setTextColor(Color.parseColor(GameConfig.imgAndFontInfo.getTabTextColor()));
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTitleBarBg(), titleLayout); // 背景
        titleRightImg.setVisibility(View.VISIBLE);
        Glide.with(this).load(GameConfig.imgAndFontInfo.getTitleIconUrl()).into(titleRightImg);
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getRootBg(), root); // 背景
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getBannerBg(), bannerLayout); // 背景
        // Initial highlight: newTab selected and the other four normal, matching the starting
        // currentType and lastType of "1".
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabSelectedBg(), newTab); // 选中背景
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabNormalBg(), newsTab); // 默认背景
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabNormalBg(), eventTab); // 默认背景
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabNormalBg(), updateTab); // 默认背景
        GlideUtil.setBackgroundWithUrl(JavaNoticeListActivity.this, GameConfig.imgAndFontInfo.getTabNormalBg(), mainteTab); // 默认背景
        titleTv.setText(LanguageUtil.getValue("announcement"));
        newTab.setText(LanguageUtil.getValue("newNotice"));
        newsTab.setText(LanguageUtil.getValue("newsNotice"));
        eventTab.setText(LanguageUtil.getValue("eventNotice"));
        updateTab.setText(LanguageUtil.getValue("updateNotice"));
        mainteTab.setText(LanguageUtil.getValue("mainteNotice"));

        // The activity itself handles every click; onClick tells the title close controls and the
        // five tabs apart by view id.
        titleRightTv.setOnClickListener(this);
        titleRightImg.setOnClickListener(this);
        newTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        eventTab.setOnClickListener(this);
        updateTab.setOnClickListener(this);
        mainteTab.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        noticeAdapter = new NoticeAdapter(this);
        // Opens the detail screen for the tapped row, passing the title from getPayType and the
        // content from getPayAmount.
        noticeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("点击了第" + position + "项");
                Intent intent = new Intent(JavaNoticeListActivity.this, JavaNoticeDetailActivity.class);
                intent.putExtra("title", noticeList.get(position).getPayType());
                intent.putExtra("content", noticeList.get(position).getPayAmount());
                // Genre maps to the label as "1" news, "2" event, "3" update, "4" maintenance; any
                // other genre, including the empty default, adds no noticeType extra. Note that
                // this numbering differs from the tab numbering, where "2" is news.
                if(noticeList.get(position).getPayChannel().equals("1")){
                    intent.putExtra("noticeType", LanguageUtil.getValue("newsNotice"));
                }else if(noticeList.get(position).getPayChannel().equals("2")){
                    intent.putExtra("noticeType", LanguageUtil.getValue("eventNotice"));
                }else if(noticeList.get(position).getPayChannel().equals("3")){
                    intent.putExtra("noticeType", LanguageUtil.getValue("updateNotice"));
                }else if(noticeList.get(position).getPayChannel().equals("4")){
                    intent.putExtra("noticeType", LanguageUtil.getValue("mainteNotice"));
                }

                // Request code 1 lets onActivityResult close this list when the detail screen
                // reports RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        recyclerView.setAdapter(noticeAdapter);
    }

    @Override
    public void notifyCallback(Message msg) {
        // Handles the four codes this class posts: 1 shows the parsed list, 2 empties it after a
        // network error, 3 builds the banner from slideList and 4 hides the banner.
        switch (msg.what) {
            case 2: // 网络错误
                noticeList.clear();
                // The cleared list is passed so the adapter shows no rows instead of the previous
                // tab's contents.
                noticeAdapter.setItems(noticeList);
                break;
            case 1: // 解析通知
                Logger.debug("noticeList:" + noticeList.size());
                noticeAdapter.setItems(noticeList);
                break;
            case 4: // 隐藏轮播图
                bannerLayout.setVisibility(View.GONE);
                break;
            case 3: // 解析轮播图
                Logger.debug("slideBeanList:" + slideList.size());
                // An empty slideshow array hides the banner layout instead of starting an empty
                // banner.
                if(slideList.size()>0){
                    //设置Indicator样式
                    banner.setAdapter(new BannerImageAdapter(slideList))
                            .addBannerLifecycleObserver(this)//添加生命周期观察者
                            .setIndicator(new CircleIndicator(this))
                            .setIndicatorGravity(2) // 靠右
                            .setIndicatorNormalColor(getResources().getColor(R.color.trans_white))
                            .setIndicatorSelectedColor(getResources().getColor(R.color.white))
                            .setIndicatorWidth(14, 14)
                            .setBannerRound(10f)
                            .setBannerRound2(10f);
                    // Auto looping and start come after the adapter and indicator are set, so the
                    // banner begins cycling with its full configuration.
                    banner.isAutoLoop(true);
                    banner.start();
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // 在这里处理点击事件
                            Logger.debug("点击了banner " + position);
                            // Same detail launch as a list row, but reads slideList at the banner
                            // position; the genre mapping and request code 1 are identical.
                            Intent intent = new Intent(JavaNoticeListActivity.this, JavaNoticeDetailActivity.class);
                            intent.putExtra("title", slideList.get(position).getPayType());
                            intent.putExtra("content", slideList.get(position).getPayAmount());
                            if(slideList.get(position).getPayChannel().equals("1")){
                            intent.putExtra("noticeType", LanguageUtil.getValue("newsNotice"));
                            }else if(slideList.get(position).getPayChannel().equals("2")){
                            intent.putExtra("noticeType", LanguageUtil.getValue("eventNotice"));
                            }else if(slideList.get(position).getPayChannel().equals("3")){
                            intent.putExtra("noticeType", LanguageUtil.getValue("updateNotice"));
                            }else if(slideList.get(position).getPayChannel().equals("4")){
                            intent.putExtra("noticeType", LanguageUtil.getValue("mainteNotice"));
                            }
                            startActivityForResult(intent, 1);
                        }
                    });
                }else{
                    bannerLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 解析通知响应数据
     *
     * @param response
     */
    synchronized void parseNoticeResponse(String response) {
        try {
            JSONObject o = new JSONObject(response);
            String code = StringUtils.tryGetString(o, "code", "");
            // 信息提示
            String error = StringUtils.tryGetString(o, "msg", "");
            if (code.equals("200")) {
                // 返回数据data
                JSONObject data = o.getJSONObject("data");
                if (data != null) {
                    // The list array is read before noticeList is cleared, so a response without
                    // "noticelist" throws here and keeps the previous rows.
                    JSONArray json = data.getJSONArray("noticelist");
                    noticeList.clear();
                    if (json != null && json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject info = json.getJSONObject(i);
                            // Each JSON field is copied into a PayInfo setter with an empty-string
                            // default; getPayType, getPayAmount and getPayChannel are read back
                            // later for the title, content and genre. For example
                            // {"notice_title":"A","genre":"2"} gives a row titled "A" with the
                            // event label.
                            PayInfo noticeBean = new PayInfo();
                            noticeBean.setPayTag(StringUtils.tryGetString(info, "notice_id", ""));
                            noticeBean.setPayType(StringUtils.tryGetString(info, "notice_title", ""));
                            noticeBean.setPayAmount(StringUtils.tryGetString(info, "notice_content", ""));
                            noticeBean.setPayFlag(StringUtils.tryGetString(info, "type", ""));
                            noticeBean.setPayReturn(StringUtils.tryGetString(info, "gameid", ""));
                            noticeBean.setPayLimit(StringUtils.tryGetString(info, "noticetype", ""));
                            noticeBean.setPayMode(StringUtils.tryGetString(info, "serverid", ""));
                            noticeBean.setPayRemark(StringUtils.tryGetString(info, "is_top", ""));
                            noticeBean.setPayChannel(StringUtils.tryGetString(info, "genre", ""));
                            noticeBean.setPayOrderId(StringUtils.tryGetString(info, "addtime", ""));
                            noticeBean.setPayExtra(StringUtils.tryGetString(info, "is_index", ""));
                            noticeBean.setPayOption(StringUtils.tryGetString(info, "start_time", ""));
                            noticeBean.setPayNotify(StringUtils.tryGetString(info, "end_time", ""));
                            noticeBean.setPayHint(StringUtils.tryGetString(info, "status", ""));
                            noticeBean.setPayCurrency(StringUtils.tryGetString(info, "cclinkid", ""));
                            noticeBean.setPayTimeout(StringUtils.tryGetString(info, "is_recommend", ""));
                            noticeBean.setPayStatus(StringUtils.tryGetString(info, "imgurl", ""));
                            noticeList.add(noticeBean);
                        }
                    }
                    // Code 1 is sent before the slideshow is parsed, so the list updates even if
                    // the slideshow part fails.
                    messageHandler.sendEmptyMessage(1); // 解析数据
                    // 公告轮播图
                    if (!slideshowLoaded) {
                        // If "slideshowlist" is missing, the exception is thrown before
                        // slideshowLoaded is set, so the next successful load tries the slideshow
                        // again.
                        JSONArray slidejson = data.getJSONArray("slideshowlist");
                        slideList.clear();
                        if (slidejson != null && slidejson.length() > 0) {
                            for (int i = 0; i < slidejson.length(); i++) {
                                JSONObject info = slidejson.getJSONObject(i);
                                PayInfo slideBean = new PayInfo();
                                slideBean.setPayTag(StringUtils.tryGetString(info, "notice_id", ""));
                                slideBean.setPayType(StringUtils.tryGetString(info, "notice_title", ""));
                                slideBean.setPayAmount(StringUtils.tryGetString(info, "notice_content", ""));
                                slideBean.setPayFlag(StringUtils.tryGetString(info, "type", ""));
                                slideBean.setPayReturn(StringUtils.tryGetString(info, "gameid", ""));
                                slideBean.setPayLimit(StringUtils.tryGetString(info, "noticetype", ""));
                                slideBean.setPayMode(StringUtils.tryGetString(info, "serverid", ""));
                                slideBean.setPayRemark(StringUtils.tryGetString(info, "is_top", ""));
                                slideBean.setPayChannel(StringUtils.tryGetString(info, "genre", ""));
                                slideBean.setPayOrderId(StringUtils.tryGetString(info, "addtime", ""));
                                slideBean.setPayExtra(StringUtils.tryGetString(info, "is_index", ""));
                                slideBean.setPayOption(StringUtils.tryGetString(info, "start_time", ""));
                                slideBean.setPayNotify(StringUtils.tryGetString(info, "end_time", ""));
                                slideBean.setPayHint(StringUtils.tryGetString(info, "status", ""));
                                slideBean.setPayCurrency(StringUtils.tryGetString(info, "cclinkid", ""));
                                slideBean.setPayTimeout(StringUtils.tryGetString(info, "is_recommend", ""));
                                slideBean.setPayStatus(StringUtils.tryGetString(info, "imgurl", ""));
                                slideList.add(slideBean);
                            }
                        }
                        // The flag is set before code 3 is posted, so a reload that finishes while
                        // the banner is being built cannot parse the slideshow a second time.
                        slideshowLoaded = true;
                        messageHandler.sendEmptyMessage(3); // 解析轮播图
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only detail screens started by this class (request code 1) that end with RESULT_OK close
        // the list; cancelling or going back keeps it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The title text and the title icon both close the screen.
        if (v.getId() == R.id.j_title_right_tv || v.getId() == R.id.j_title_right_img) {
            finish();
        } else if (v.getId() == R.id.j_notice_list_new_tv) {
            // Each tab branch follows the same order: set currentType, move the highlight from
            // lastType, record the new type as lastType for the next click, then fetch. Moving
            // lastType before updateTabHighlight would make the two arguments equal and skip the
            // highlight change.
            currentType = "1";
            updateTabHighlight("1", lastType);
            lastType = currentType;
            loadNoticeList(currentType);
        } else if (v.getId() == R.id.j_notice_list_news_tv) {
            currentType = "2";
            updateTabHighlight("2", lastType);
            lastType = currentType;
            loadNoticeList(currentType);
        } else if (v.getId() == R.id.j_notice_list_event_tv) {
            currentType = "3";
            updateTabHighlight("3", lastType);
            lastType = currentType;
            loadNoticeList(currentType);
        } else if (v.getId() == R.id.j_notice_list_update_tv) {
            currentType = "4";
            updateTabHighlight("4", lastType);
            lastType = currentType;
            loadNoticeList(currentType);
        } else if (v.getId() == R.id.j_notice_list_mainte_tv) {
            currentType = "5";
            updateTabHighlight("5", lastType);
            lastType = currentType;
            loadNoticeList(currentType);
        }
    }

}
