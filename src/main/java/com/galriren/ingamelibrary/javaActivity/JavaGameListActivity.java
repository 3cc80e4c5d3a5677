/*
 * Shows a grouped, sticky-header list of games fetched from the platform server and lets the user
 * open a game's download link. onCreate reads the saved user id, initViews builds the title bar
 * and the RecyclerView with its FilterAdapter, then loadPopGames posts a signed request. The
 * response is parsed into gameBeanList, one CategoryInfo group per non-empty array, and
 * parseGameList then sends message 100 through messageHandler. notifyCallback hands that same list
 * to the adapter, and the child click listener indexes it directly, so list and adapter groups
 * must keep the same order.
 */
package com.galriren.ingamelibrary.javaActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.decoration.GroupedLinearItemDecoration;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.galriren.ingamelibrary.DrawableRes;
import com.galriren.ingamelibrary.IdRes;
import com.galriren.ingamelibrary.LayoutRes;
import com.galriren.ingamelibrary.base.BaseActivity;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.CategoryInfo;
import com.galriren.ingamelibrary.bean.Item;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.javaActivity.adapter.FilterAdapter;
import com.galriren.ingamelibrary.util.LanguageUtil;
import com.galriren.ingamelibrary.util.StringUtils;
import com.galriren.ingamelibrary.util.ToastUtil;
import com.galriren.ingamelibrary.util.UPreferences;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import b.a.a.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaGameListActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private String userId;
    private FilterAdapter gameListAdapter;
    /**
     * Shared by the parser, notifyCallback and the child click listener; groups are only appended,
     * popgame first and loggame second, so group 0 is the popgame group unless that array was
     * empty.
     */
    private List<CategoryInfo> gameBeanList = new ArrayList<>();// 游戏列表


    /**
     * If code is not "200" nothing is added and no message is sent, so the list stays empty. A
     * missing data, popgame or loggame key throws JSONException to the caller, and since the
     * message is sent last, a popgame group appended before a loggame failure is never shown.
     */
    private void parseGameList(String dataInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject(dataInfo);
        if ("200".equals(StringUtils.tryGetString(jsonObject, "code", ""))) {

            JSONObject data = jsonObject.getJSONObject("data");
            //热门游戏
            JSONArray popgamearr = data.getJSONArray("popgame");
            if (popgamearr.length() > 0) {
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setName(LanguageUtil.getValue("tips89"));

                List<Item> itemsList = new ArrayList<>();

                for (int i = 0; i < popgamearr.length(); i++) {
                    JSONObject tempObj = popgamearr.getJSONObject(i);
                    Item item = new Item();
                    // Each JSON key goes into a generic Item slot: game_image to id, game_name to
                    // name, description to value, h5_gamestart_url to tag, schemes to remark,
                    // url_schemes to note and google_download_url to unit; the click listener
                    // reads unit as the link to open.
                    item.setId(StringUtils.tryGetString(tempObj, "game_image", ""));
                    item.setName(StringUtils.tryGetString(tempObj, "game_name", ""));
                    item.setValue(StringUtils.tryGetString(tempObj, "description", ""));
                    item.setTag(StringUtils.tryGetString(tempObj, "h5_gamestart_url", ""));
                    item.setRemark(StringUtils.tryGetString(tempObj, "schemes", ""));
                    item.setNote(StringUtils.tryGetString(tempObj, "url_schemes", ""));
                    item.setUnit(StringUtils.tryGetString(tempObj, "google_download_url", ""));
                    itemsList.add(item);
                    // The group holds this same list object, so after the loop it carries every
                    // parsed item.
                    categoryInfo.setItems(itemsList);
                }
                gameBeanList.add(categoryInfo);
            }
            // Same mapping for the loggame array, which becomes the second group, or the first if
            // popgame was empty.
            JSONArray loggamearr = data.getJSONArray("loggame");
            if (loggamearr.length() > 0) {
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.setName(LanguageUtil.getValue("tips90"));
                List<Item> itemsList = new ArrayList<>();

                for (int i = 0; i < loggamearr.length(); i++) {
                    JSONObject tempObj2 = loggamearr.getJSONObject(i);
                    Item item = new Item();
                    item.setId(StringUtils.tryGetString(tempObj2, "game_image", ""));
                    item.setName(StringUtils.tryGetString(tempObj2, "game_name", ""));
                    item.setValue(StringUtils.tryGetString(tempObj2, "description", ""));
                    item.setTag(StringUtils.tryGetString(tempObj2, "h5_gamestart_url", ""));
                    item.setRemark(StringUtils.tryGetString(tempObj2, "schemes", ""));
                    item.setNote(StringUtils.tryGetString(tempObj2, "url_schemes", ""));
                    item.setUnit(StringUtils.tryGetString(tempObj2, "google_download_url", ""));
                    itemsList.add(item);
                    categoryInfo.setItems(itemsList);
                }
                gameBeanList.add(categoryInfo);
            }
            // Sent only after both arrays are parsed; notifyCallback reacts to what 100 by pushing
            // gameBeanList into the adapter.
            messageHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Both callbacks hide the progress bar; on error nothing else happens and the list stays
     * empty.
     */
    private void loadPopGames() {
        showFullscreenProgress(progressBar);
        Map<String, String> mapParams = CommonParams.getParams();
        // userId must be in the map before signing so sign sees it; checkParamToken is added only
        // after sign returns.
        mapParams.put("userId", userId);
        mapParams.put("checkParamToken", ParamSignUtil.sign(mapParams));
        OkHttpUtils.post()
                .url("https://www.platform.example/api/sdk/popLogGame")
                .params(mapParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        Logger.debug("POP_LOG_GAME response :" + response);
                        hideFullscreenProgress(progressBar);
                        // An empty body is ignored; a malformed body or a missing key ends in the
                        // catch, so the adapter is never updated.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                parseGameList(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.error("POP_LOG_GAME e :" + e.toString());
                        hideFullscreenProgress(progressBar);
                    }
                });
    }

    /**
     * Must run after setContentView because every view is looked up by id; it also makes this
     * activity the close image's click listener.
     */
    private void initViews() {
        progressBar = findViewById(IdRes.progress_bar);
        TextView rightTV = findViewById(IdRes.j_title_tv);
        ImageView rightIV = findViewById(IdRes.j_title_right_img);
        StickyHeaderLayout stickyHeaderLayout = (StickyHeaderLayout) findViewById(IdRes.j_gl_sticky_header_layout);
        stickyHeaderLayout.setSticky(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes.j_gl_recycler_view);

        if ("2".equals(GameConfig.layoutType)) {
            setViewWidth70Percent(stickyHeaderLayout);
        }

        rightTV.setText(LanguageUtil.getValue("tips88"));
        rightIV.setVisibility(View.VISIBLE);
        rightIV.setBackgroundResource(DrawableRes.bzly_close_img);

        gameListAdapter = new FilterAdapter(this);
        gameListAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter groupedAdapter, BaseViewHolder headerHolder, int groupPosition) {
                // 点击某项的头部时在此处理逻辑
                Logger.debug("点击了第" + groupPosition + "项的头部");
            }
        });
        gameListAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter groupedAdapter, BaseViewHolder childHolder, int groupPosition, int childPosition) {

                // 点击某组的某个子项时在此处理逻辑
                Logger.debug("点击了第" + groupPosition + "组的第" + childPosition + "项");
                // Positions come from the adapter, which holds this same list, so they index it
                // directly; tapping the third game of the second group reads
                // gameBeanList.get(1).getItems().get(2).getUnit(), the google_download_url value.
                String tempUrl = gameBeanList.get(groupPosition).getItems().get(childPosition).getUnit();
                // A non-empty link is handed to any app that can view it; an empty one shows the
                // tips92 text instead.
                if (StringUtils.isNotEmpty(tempUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(tempUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(JavaGameListActivity.this, LanguageUtil.getValue("tips92"));
                }
            }
        });
        // 添加分割线
        GroupedLinearItemDecoration itemDecoration = new GroupedLinearItemDecoration(gameListAdapter,
                0, null,
                0, null,
                0, null);
        recyclerView.setAdapter(gameListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(itemDecoration);
        rightIV.setOnClickListener(this);
    }

    @Override
    public void notifyCallback(Message msg) {
        super.notifyCallback(msg);
        // Only parseGameList sends 100; any other message is handled by the base class alone.
        if (msg.what == 100) {// 获取最近游戏和热门游戏
            Logger.debug("gameBeanList:" + gameBeanList);
            gameListAdapter.setData(gameBeanList);
            gameListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.j_title_right_img) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_game_list);
        // Falls back to an empty string when no id was saved, and that empty value is still sent
        // with the request.
        userId = UPreferences.getString(this, "USER_ID_KEY", "");

        // initViews must come first so the progress bar and adapter exist when the request starts
        // and when its result arrives.
        initViews();
        loadPopGames();
    }
}
