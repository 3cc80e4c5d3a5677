/*
 * Sends signed form POSTs to the SDK backend and turns the JSON replies into static settings in
 * GameConfig and SdkConfig, into saved preferences and into listener calls. Each request method
 * takes the map from CommonParams, adds its own fields, signs the finished map into
 * checkParamToken and posts it asynchronously; most replies are acted on only when their "code" is
 * "200". Startup settings arrive in one of two ways. A single getInitializeInfo call stores
 * everything and broadcasts at once. Otherwise five separate requests each set a flag, and
 * checkNetData sends the same finish broadcast once all five are set. setOptionFalse clears those
 * flags before a new round, and the H5 notice reply reaches its parser through one static
 * onHtml5UrlCallback that getHtml5 reads when the reply arrives.
 */
package com.galriren.ingamelibrary.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import b.a.a.Logger;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.base.CommonParams;
import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.bean.ProductInfo;
import com.galriren.ingamelibrary.bean.ServerBean;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.ParamSignUtil;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.listener.OnCheckWordListener;
import com.galriren.ingamelibrary.listener.OnConfigListener;
import com.galriren.ingamelibrary.listener.OnInsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnOutsideSwitchListener;
import com.galriren.ingamelibrary.listener.OnServerInfoListener;
import com.galriren.ingamelibrary.listener.OnServerListener;
import com.galriren.ingamelibrary.view.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the flags, the H5 callback and everything written to GameConfig are
 * shared by every caller in the process.
 */
public class NetUtil {

    /**
     * Each of the five flags records that one separate startup request got a "200" reply and
     * stored its data. getPageType sets getPageFinish, getH5Notice or parseNoticeData set
     * getNoticeFinifh, parseGameLanguage sets getLanguageFinish, getGameImages sets getImageFinish
     * and getGameXY sets getGameXY. They are only ever set to true by those replies and go back to
     * false only in setOptionFalse.
     */
    private static boolean getGameXY;
    private static boolean getImageFinish;
    private static boolean getLanguageFinish;
    private static boolean getNoticeFinifh;
    private static boolean getPageFinish;
    /**
     * Holds the single receiver for getHtml5 outcomes. getHtml5 reads it when the reply arrives,
     * not when the request is sent, so whichever callback was set last gets the reply; while it is
     * null, replies are only logged.
     */
    private static onHtml5UrlCallback onHtml5UrlCallback;

    /**
     * Sends the finish broadcast once all five startup flags are true. It is called after each of
     * those replies is handled, including most non-"200" replies, which set no flag and so cannot
     * complete the set. Calls are serialized on the NetUtil class lock. Because the flags stay
     * true, any later call while all five are set sends the broadcast again.
     */
    private static synchronized void checkNetData() {
        Logger.info("getPageFinish:" + getPageFinish + ",getNoticeFinifh:" + getNoticeFinifh +
                ",getLanguageFinish:" + getLanguageFinish + ",getImageFinish:" + getImageFinish + ",getGameXY:" + getGameXY);
        // Example: the page, notice, language and image replies succeed but the coordinate reply
        // has a non-"200" code. getGameXY is then still false, and no broadcast goes out until a
        // later getGameXY reply succeeds.
        if (getPageFinish && getNoticeFinifh && getLanguageFinish && getImageFinish && getGameXY) {
            Intent intent = new Intent();
            intent.setAction("com.galriren.ingamelibrary.getSdkReceiver");//action与接收器中的action要对应
            intent.putExtra("message", "finish");
            // The receiver gets the game id read from GameConfig at the moment of sending, next to
            // the fixed "finish" message.
            intent.putExtra("gameId", GameConfig.gameId);
            // Sent through the application held by IngameSdkManager, not through any Context
            // passed to the request methods.
            IngameSdkManager.getInstance().getMyApplication().sendBroadcast(intent);
            Logger.info("获取数据完成");
        }
    }

    /**
     * 查询敏感字的接口
     *
     * @param word
     * @param onCheckWordListener
     */
    public static void checkWord(String word, final OnCheckWordListener onCheckWordListener) {
        // Asks the server to check a word and reports through the listener. checkSuccess gets the
        // "data" string of a "200" reply. checkFail is reached on a transport error, on any other
        // code or on unparsable JSON. An empty reply calls neither method.
        Map<String, String> params = CommonParams.getParams();
        params.put("word", word);
        // sign is given the map after every other entry is in it; an entry put after this line
        // would not be part of what sign sees. The same order holds in every request method below.
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/Check/checkWord").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("CHECK_WORD e :" + e.toString());
                // The null check lets callers pass no listener, in which case the failure is only
                // logged.
                if (onCheckWordListener != null) {
                    onCheckWordListener.checkFail();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("CHECK_WORD response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                        if ("200".equals(code)) {
                            String word = StringUtils.tryGetString(jsonObject, "data", "");
                            if (onCheckWordListener != null) {
                                onCheckWordListener.checkSuccess(word);
                            }
                        } else {
                            // The non-"200" case is routed through this callback's own onError
                            // with a fresh Exception and a null Call, so the listener has a single
                            // failure path. The logged text is then that empty exception's
                            // toString, not the server's msg.
                            onError(null, new Exception(), 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON ends the same way as a non-"200" code: one log line and
                        // checkFail.
                        onError(null, new Exception(), 0);
                    }
                }
            }
        });
    }

    /**
     * 游戏开始时间点上传
     *
     * @param userId   平台用户id
     * @param serverId 服务器id
     */
    public static void gameStart(String userId, String serverId) {
        // Reports the game start with user and server ids. The reply is only logged; there is no
        // listener and no retry.
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/login/gameStart").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GAME_START e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GAME_START response :" + response);
            }
        });
    }

    /**
     * 游戏角色开始时间点上传
     *
     * @param userId   平台用户id
     * @param serverId 服务器id
     * @param roleId   角色 ID
     */
    public static void gameStart(String userId, String serverId, String roleId, final OnInsideSwitchListener onInsideSwitchListener) {
        // Calls the same endpoint as the two-argument gameStart, adding roleId, and passes the
        // reply's switches on. A "200" reply yields questSwitch and perfectInfoSwitch from "data",
        // each "" when absent. Any other code yields inSwitchFail.
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/login/gameStart").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A transport error is only logged; the listener gets neither call, and neither
                // does it for an empty reply.
                Logger.error("GAME_START e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GAME_START response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        if ("200".equals(code)) {
                            // getJSONObject throws when "data" is missing or not an object. The
                            // catch below only prints the trace, so the listener hears nothing in
                            // that case.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String questSwitch = StringUtils.tryGetString(data, "questSwitch", "");
                            String perfectInfoSwitch = StringUtils.tryGetString(data, "perfectInfoSwitch", "");
                            if (onInsideSwitchListener != null) {
                                onInsideSwitchListener.inSwitchSuccess(questSwitch, perfectInfoSwitch);
                            }
                        } else {
                            if (onInsideSwitchListener != null) {
                                onInsideSwitchListener.inSwitchFail();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 内置浮标，官网，twitter信息
     */
    public static void getBtnUrl(final Context context) {
        // Fetches the two button links and leaves storing them to parseBtnUrlData, which writes
        // them to preferences through the given context.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/index/getBtnUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_BTN_URL e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_BTN_URL response :" + response);
                parseBtnUrlData(response, context);
            }
        });
    }

    /**
     * 获取图片和字体颜色
     */
    public static void getGameImages() {
        Logger.info("getGameImages 获取图片");
        // One of the five startup requests. A "200" reply replaces GameConfig.imgAndFontInfo and
        // sets getImageFinish. Other codes leave both as they were but still run checkNetData.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getGameImages").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_GAME_IMAGES e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_GAME_IMAGES response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        if ("200".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            ProductInfo pi = new ProductInfo();
                            // Each image path is passed through StringUtils.subUrl and gets the
                            // portal prefix. Because the prefix is always added, the result is
                            // never empty, even when the key is absent.
                            String img1 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img1", ""));
                            String img2 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img2", ""));
                            String img3 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img3", ""));
                            String img4 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img4", ""));
                            String img5 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img5", ""));
                            String img6 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img6", ""));
                            String img7 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img7", ""));
                            String img8 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img8", ""));
                            String img9 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img9", ""));
                            String img10 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img10", ""));
                            String img11 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img11", ""));
                            String img12 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img12", ""));
                            String img13 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img13", ""));
                            String img14 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(data, "img14", ""));

                            String fontcolor1 = StringUtils.tryGetString(data, "fontcolor1", "");
                            String fontcolor2 = StringUtils.tryGetString(data, "fontcolor2", "");
                            String fontcolor3 = StringUtils.tryGetString(data, "fontcolor3", "");
                            String fontcolor4 = StringUtils.tryGetString(data, "fontcolor4", "");
                            String fontcolor5 = StringUtils.tryGetString(data, "fontcolor5", "");
                            String fontcolor6 = StringUtils.tryGetString(data, "fontcolor6", "");
                            String fontcolor7 = StringUtils.tryGetString(data, "fontcolor7", "");
                            String fontcolor8 = StringUtils.tryGetString(data, "fontcolor8", "");

                            // The fourteen image addresses go into ProductInfo's fields from appId
                            // through reserved, in order img1 to img14. The eight font colors go
                            // into ext1 to ext8 below. Readers of GameConfig.imgAndFontInfo depend
                            // on this same mapping.
                            pi.setAppId(img1);
                            pi.setChannel(img2);
                            pi.setGameRole(img3);
                            pi.setServerId(img4);
                            pi.setServerName(img5);
                            pi.setRoleId(img6);
                            pi.setRoleName(img7);
                            pi.setRoleLevel(img8);
                            pi.setProductId(img9);
                            pi.setProductName(img10);
                            pi.setPrice(img11);
                            pi.setCurrency(img12);
                            pi.setExtra(img13);
                            pi.setReserved(img14);

                            pi.setExt1(fontcolor1);
                            pi.setExt2(fontcolor2);
                            pi.setExt3(fontcolor3);
                            pi.setExt4(fontcolor4);
                            pi.setExt5(fontcolor5);
                            pi.setExt6(fontcolor6);
                            pi.setExt7(fontcolor7);
                            pi.setExt8(fontcolor8);


                            // A new object replaces the previous one. This path sets no quest
                            // image or quest color fields, so values stored there by the init path
                            // are gone from GameConfig after this line.
                            GameConfig.imgAndFontInfo = pi;
                            getImageFinish = true;
                        }
                        // Runs for any parsed reply, "200" or not; only a JSON failure skips it.
                        checkNetData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取语言接口
     */
    public static void getGameLanguage() {
        // Fetches the language table. Parsing, the flag and the completion check happen in
        // parseGameLanguage.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getGameLanguage").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_GAME_LANGUAGE e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_GAME_LANGUAGE response :" + response);
                parseGameLanguage(response);
            }
        });
    }

    /**
     * 获取上下坐标
     */
    public static void getGameXY(final Context context) {
        // Turns the server's percentage coordinates into a pixel position for the float button,
        // kept clear of the right and bottom edges, and stores it in GameConfig.floatLocationX and
        // floatLocationY.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getGamexy").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_GAME_XY e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_GAME_XY response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                        if ("200".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String x_axis = StringUtils.tryGetString(data, "x_axis", "");
                            String y_axis = StringUtils.tryGetString(data, "y_axis", "");
                            // Both values must be present. If either is empty, the stored position
                            // keeps its earlier value, but the flag is still set below.
                            if (StringUtils.isNotEmpty(x_axis) && StringUtils.isNotEmpty(y_axis)) {
                                int xRatio = DensityUtil.getScreenWidth(context);
                                // Float.valueOf throws NumberFormatException for a non-numeric
                                // value. That is not a JSONException, so the catch below does not
                                // take it.
                                float xfloat = (Float.valueOf(x_axis));
                                int yRatio = DensityUtil.getScreenHeight(context);
                                float yfloat = (Float.valueOf(y_axis));

                                // The axis values are percentages of the screen size, and the cast
                                // drops the fraction. Example: a width of 1080 and x_axis "25"
                                // give 1080 * 0.25 = 270.
                                int x = (int) (xRatio * (xfloat / 100));
                                int y = (int) (yRatio * (yfloat / 100));
                                Logger.info("GET_GAME_XY floatX:" + x + ",floatY:" + y);

                                // A zero or negative result, as from "0" or a negative percentage,
                                // is replaced by the pixel size of 1 dp.
                                if(x <= 0){
                                    x = DensityUtil.dip2px(context,1);
                                }
                                if(y <= 0){
                                    y = DensityUtil.dip2px(context,1);
                                }

                                // When x comes within 60 dp of the right edge, it is pulled back
                                // to the width minus 61 dp. Example on a 1080-wide screen, if
                                // dip2px gives 180 for 60 dp and 3 for 1 dp: the limit is 1080 -
                                // 180 = 900, so x = 1080 from "100" becomes 1080 - 180 - 3 = 897,
                                // while x = 899 stays.
                                int floatLocationX = x >= DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 60) ? (
                                        DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(
                                                context, 60) - DensityUtil.dip2px(context, 1)) : x;
                                // The same limit is applied to y against the screen height.
                                int floatLocationY = y >= DensityUtil.getScreenHeight(context) - DensityUtil.dip2px(context, 60) ? (
                                        DensityUtil.getScreenHeight(context) - DensityUtil.dip2px(
                                                context, 60) - DensityUtil.dip2px(context, 1)) : y;

                                GameConfig.floatLocationX = floatLocationX;
                                GameConfig.floatLocationY = floatLocationY;
                                Logger.info("GET_GAME_XY floatLocationX:" + GameConfig.floatLocationX + ",floatLocationY:" + GameConfig.floatLocationY);
                            }
                            // Set on any "200" reply, even when the coordinates were missing and
                            // nothing was stored.
                            getGameXY = true;
                        } else {
                            // A non-"200" code is only logged through onError. The flag stays
                            // false, and checkNetData still runs next.
                            onError(null, new Exception(), 0);
                        }
                        checkNetData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a JSON failure, checkNetData is not reached.
                        onError(null, new Exception(), 0);
                    }
                }
            }
        });
    }

    /**
     * OnCofig页面网络请求逻辑,h5逻辑
     */
    public static void getH5Notice(final OnConfigListener onConfigListener) {
        // Installs the shared H5 callback, then requests htmlId "7", so this request's reply is
        // parsed here as long as no other callback replaces it first. Transport errors are ignored
        // entirely, which leaves getNoticeFinifh false.
        setOnHtml5UrlCallback(new onHtml5UrlCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = StringUtils.tryGetString(jsonObject, "code", "");
                    String msg = StringUtils.tryGetString(jsonObject, "msg", "");
                    // There is no empty-reply guard here. An empty or malformed reply throws
                    // JSONException, which is printed, and checkNetData is skipped.
                    if (code.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String gameSwitch = StringUtils.tryGetString(data, "game_switch", "");

                        String noticeSwitch = StringUtils.tryGetString(data, "notice_switch", "");
                        String noticeNum = StringUtils.tryGetString(data, "noticeNum", "");
                        String whetherToHide = StringUtils.tryGetString(data, "Whethertohide", "");
                        if (onConfigListener != null) {
                            // onConfig is called before GameConfig.gameSwitch and the other fields
                            // below are assigned. Anything it triggers that reads them sees the
                            // values from before this reply.
                            onConfigListener.onConfig(gameSwitch);
                        }
                        // Ids are appended; noticeUrls is not cleared here, so a repeated successful
                        // response adds the same ids again.
                        if (noticeSwitch.equals("0")) {
                            // getJSONArray throws when "url" is missing while notice_switch is
                            // "0". The catch then skips the assignments below, the flag and
                            // checkNetData, after onConfig has already run.
                            JSONArray url = data.getJSONArray("url");
                            for (int j = 0; j < url.length(); j++) {
                                GameConfig.noticeUrls.add(url.getString(j));
                            }
                        }

                        GameConfig.gameSwitch = gameSwitch;
                        GameConfig.noticeSwitch = noticeSwitch;
                        GameConfig.noticeNum = noticeNum;
                        SdkConfig.Whethertohide = whetherToHide;
                        getNoticeFinifh = true;
                    }
                    checkNetData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getHtml5("7");
    }

    public static void getHtml5(String types) {
        // Requests the page for the given htmlId, logs the outcome and hands the raw error or
        // reply to the shared callback.
        Map<String, String> params = CommonParams.getParams();
        params.put("htmlId", types);
        // serverId is added only when a server id has been saved under SERVER_ID_KEY; with none
        // saved, the request goes out without it. It is put before signing so that sign sees it.
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""));
        }
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getHtmlUrl").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_HTML_URL e :" + e.toString());
                // The callback is fetched again at reply time. With none set, errors and replies
                // are only logged.
                if (getOnHtml5UrlCallback() != null) {
                    getOnHtml5UrlCallback().onError(call, e, i);
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_HTML_URL response :" + response);
                if (getOnHtml5UrlCallback() != null) {
                    getOnHtml5UrlCallback().onResponse(response, i);
                }
            }
        });
    }

    /**
     * 初始化接口
     *
     * @param application
     */
    public static void getInitializeInfo(final Application application) {
        // Single-request alternative to the five startup requests. parseInitializeInfoData stores
        // everything and broadcasts the finish intent directly, without touching the five flags.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/Sdk/getInitializeInfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_INITIALIZE_INFO e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_INITIALIZE_INFO response :" + response);
                try {
                    // A JSONException anywhere in the parse stops it midway. Fields assigned
                    // before the failure stay assigned, and no broadcast is sent.
                    parseInitializeInfoData(response, application);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * OnCofig页面网络请求逻辑,java逻辑
     */
    private static void getJavaNotice(final OnConfigListener onConfigListener) {
        // getPageType uses this when the page type is not "1". It adds the same optional serverId
        // as getHtml5, but the reply goes to parseNoticeData, and an empty reply is dropped
        // without running checkNetData.
        Map<String, String> params = CommonParams.getParams();
        if (!StringUtils.isEmpty(UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""))) {
            params.put("serverId", UPreferences.getString(IngameSdkManager.getInstance().getMyApplication(), "SERVER_ID_KEY", ""));
        }
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getIndexNotice").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_INDEX_NOTICE e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_INDEX_NOTICE response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    parseNoticeData(response, onConfigListener);
                }
            }
        });
    }

    public static onHtml5UrlCallback getOnHtml5UrlCallback() {
        // getHtml5's reply handlers read this each time an error or reply arrives.
        return onHtml5UrlCallback;
    }

    public static void getPageType(final OnConfigListener onConfigListener) {
        // Starts the separate startup chain. A "200" reply picks the notice request by type,
        // stores the page settings and sets getPageFinish.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getPagetype").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_PAGE_TYPE e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_PAGE_TYPE response :" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = StringUtils.tryGetString(jsonObject, "code", "");
                    if (code.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String type = StringUtils.tryGetString(data, "type", "");
                        String showType = StringUtils.tryGetString(data, "showType", "");
                        String isLuckGame = StringUtils.tryGetString(data, "isLuckGame", "");
                        String screenType = StringUtils.tryGetString(data, "screenType", "");
                        // Type "1" selects the H5 notice request, and any other non-empty type
                        // selects the plain JSON one. An empty type starts neither, so
                        // getNoticeFinifh can only come from some other call, and the broadcast
                        // waits for it.
                        if (!StringUtils.isEmpty(type)) {
                            if (type.equals("1")) {
                                getH5Notice(onConfigListener);
                            } else {
                                getJavaNotice(onConfigListener);
                            }
                            GameConfig.pageType = type;
                        }
                        // Each setting overwrites GameConfig only when it is non-empty, so an
                        // absent key keeps the earlier value.
                        if (!StringUtils.isEmpty(showType)) {
                            GameConfig.layoutType = showType;
                        }
                        if (!StringUtils.isEmpty(isLuckGame)) {
                            GameConfig.isLuckGame = isLuckGame;
                        }
                        if (!StringUtils.isEmpty(screenType)) {
                            GameConfig.screenType = screenType;
                        }
                        // Set even when type was empty and no notice request went out.
                        getPageFinish = true;
                    }
                    checkNetData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getServer(final OnServerInfoListener onServerInfoListener) {
        // Checks only that "data" is an array, then passes the raw reply text to getServerSuccess;
        // parsing the servers is left to the listener. Transport errors, empty replies, non-"200"
        // codes and JSON errors all end in getServerFail.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/Sdk/getServerInfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_SERVER_INFO e :" + e.toString());
                if (onServerInfoListener != null) {
                    onServerInfoListener.getServerFail();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_SERVER_INFO response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        if (code.equals("200")) {
                            // fails with JSONException when "data" is not an array
                            jsonObject.getJSONArray("data");
                            if (onServerInfoListener != null) {
                                onServerInfoListener.getServerSuccess(response);
                            }
                        } else {
                            if (onServerInfoListener != null) {
                                onServerInfoListener.getServerFail();
                            }
                        }
                    } catch (JSONException e) {
                        if (onServerInfoListener != null) {
                            onServerInfoListener.getServerFail();
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (onServerInfoListener != null) {
                        onServerInfoListener.getServerFail();
                    }
                }
            }
        });
    }

    /**
     * 获取服务器信息
     */
    public static void getServer(final OnServerListener onServerListener) {
        // Calls the same endpoint as the other getServer, but builds the ServerBean list here. An
        // empty array gives getServerSuccess an empty list, not getServerFail.
        Map<String, String> params = CommonParams.getParams();
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/Sdk/getServerInfo").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_SERVER_INFO e :" + e.toString());
                if (onServerListener != null) {
                    onServerListener.getServerFail();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_SERVER_INFO response :" + response);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = StringUtils.tryGetString(jsonObject, "code", "");
                        if (code.equals("200")) {
                            List<ServerBean> serverBeans = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    // Each entry uses lowercase keys, each falling back to "". An
                                    // entry that is not an object throws JSONException, and the
                                    // partly built list is dropped in favour of getServerFail.
                                    ServerBean serverBean = new ServerBean();
                                    JSONObject jo = array.getJSONObject(j);
                                    serverBean.setServerId(StringUtils.tryGetString(jo, "serverid", ""));
                                    serverBean.setTestServer(StringUtils.tryGetString(jo, "testserver", ""));
                                    serverBean.setUpdateServer(StringUtils.tryGetString(jo, "updateserver", ""));
                                    serverBean.setStatus(StringUtils.tryGetString(jo, "status", ""));
                                    serverBean.setOpentime(StringUtils.tryGetString(jo, "opentime", ""));
                                    serverBean.setServerName(StringUtils.tryGetString(jo, "servername", ""));
                                    serverBeans.add(serverBean);
                                }
                            }
                            if (onServerListener != null) {
                                onServerListener.getServerSuccess(serverBeans);
                            }
                        } else {
                            if (onServerListener != null) {
                                onServerListener.getServerFail();
                            }
                        }
                    } catch (JSONException e) {
                        if (onServerListener != null) {
                            onServerListener.getServerFail();
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (onServerListener != null) {
                        onServerListener.getServerFail();
                    }
                }
            }
        });
    }

    public static void hideLogin(String token) {
        // Sends the token to the relogin endpoint and only logs the outcome; the caller gets no
        // result.
        Map<String, String> params = CommonParams.getParams();
        params.put("token", token);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/Login/reLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("response :" + response);
            }
        });
    }

    /**
     * On a "200" reply, saves the two links in preferences under INGAME_URL and TWITTER_URL. On
     * any other code or bad JSON, the previously saved values stay. It is not one of the startup
     * steps, so it never runs checkNetData.
     */
    static synchronized void parseBtnUrlData(String response, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String indexbtnurl = StringUtils.tryGetString(data, "indexbtnurl", "");
                String twitterbtnurl = StringUtils.tryGetString(data, "twitterbtnurl", "");
                Logger.info("indexbtnurl:" + indexbtnurl + ", twitterbtnurl：" + twitterbtnurl);
                UPreferences.putString(context, "INGAME_URL", indexbtnurl);
                UPreferences.putString(context, "TWITTER_URL", twitterbtnurl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the "language" object in GameConfig.language as JSON text, not as a JSONObject, and
     * sets getLanguageFinish.
     */
    private static void parseGameLanguage(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    // getJSONObject throws when "language" is absent, which skips the flag and
                    // checkNetData.
                    JSONObject language = data.getJSONObject("language");
                    Logger.info("language :" + language.toString());
                    GameConfig.language = language.toString();
                }
                getLanguageFinish = true;
            }
            checkNetData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析初始化
     *
     * @param response
     * @param application
     */
    private static void parseInitializeInfoData(String response, Application application) throws JSONException {
        // Fills in one pass what the five startup requests fill separately. It also stores the
        // cancellation settings and the agreement and privacy texts, and it ends by notifying the
        // outside-switch listener and broadcasting. JSONException propagates to getInitializeInfo,
        // which only prints it. Code "2205" shows the server's msg as a long toast; any other
        // non-"200" code does nothing.
        JSONObject jsonObject = new JSONObject(response);
        String msg = StringUtils.tryGetString(jsonObject, "msg", "");
        String code = StringUtils.tryGetString(jsonObject, "code", "");
        if ("200".equals(code)) {
            JSONObject data = jsonObject.getJSONObject("data");

            //页面逻辑
            String type = StringUtils.tryGetString(data, "pageType", "");
            String showType = StringUtils.tryGetString(data, "showType", "");
            String isLuckGame = StringUtils.tryGetString(data, "isLuckGame", "");
            String screenType = StringUtils.tryGetString(data, "screenType", "");
            String cancellationSwitch = StringUtils.tryGetString(data, "cancellationSwitch", "");
            String cancellationDuration = StringUtils.tryGetString(data, "cancellationDuration", "");
            // As in getPageType, each page setting overwrites GameConfig only when non-empty. No
            // notice request is started here, because the notice data comes in this same reply.
            if (!StringUtils.isEmpty(type)) {
                 GameConfig.pageType = type;
            }
            if (!StringUtils.isEmpty(showType)) {
                 GameConfig.layoutType = showType;
            }
            if (!StringUtils.isEmpty(isLuckGame)) {
                 GameConfig.isLuckGame = isLuckGame;
            }
            if (!StringUtils.isEmpty(screenType)) {
                 GameConfig.screenType = screenType;
            }
            if (!StringUtils.isEmpty(cancellationSwitch)) {
                 GameConfig.cancellationSwitch = cancellationSwitch;
            }
            if (!StringUtils.isEmpty(cancellationDuration)) {
                 GameConfig.cancellationDuration = cancellationDuration;
            }

            // Keys here are camelCase, such as gameSwitch and noticeSwitch, while the separate
            // notice replies use game_switch and notice_switch.
            String gameSwitch = StringUtils.tryGetString(data, "gameSwitch", "");
            String noticeSwitch = StringUtils.tryGetString(data, "noticeSwitch", "");
            String noticeNum = StringUtils.tryGetString(data, "noticeNum", "");
            String whetherToHide = StringUtils.tryGetString(data, "Whethertohide", "");

            String noticeCloseSwitch = StringUtils.tryGetString(data, "noticeCloseSwitch", "");
            String twitterSwitch = StringUtils.tryGetString(data, "twitterSwitch", "");
            String contactSwitch = StringUtils.tryGetString(data, "contactSwitch", "");
            String testUserSwitch = StringUtils.tryGetString(data, "testUserSwitch", "");

            // noticeUrl is read only when noticeSwitch is "0". Ids are appended to noticeUrls without
            // clearing it, so a repeated successful call adds the same ids again.
            if (noticeSwitch.equals("0")) {
                JSONArray url = data.getJSONArray("noticeUrl");
                if(url.length()>0) {
                    for (int i = 0; i < url.length(); i++) {
                        GameConfig.noticeUrls.add(url.getString(i));
                    }
                }
            }


             // Unlike the page settings above, these switches are written even when they are
             // empty.
             GameConfig.gameSwitch = gameSwitch;
            GameConfig.noticeSwitch = noticeSwitch;
            GameConfig.noticeNum = noticeNum;
            SdkConfig.Whethertohide = whetherToHide;

            // Notices are appended to noticeList, which is not cleared here, so every successful
            // call adds its notices again. A missing title or content defaults to "".
            JSONArray notice = data.getJSONArray("notice");
            for (int j = 0; j < notice.length(); j++) {
                JSONObject jsonO = notice.getJSONObject(j);
                PayInfo itemBean = new PayInfo();
                String notice_title = StringUtils.tryGetString(jsonO, "notice_title", "");
                String notice_content = StringUtils.tryGetString(jsonO, "notice_content", "");
                // Each notice is stored as a PayInfo, with the title in payType and the content in
                // payAmount, the same mapping parseNoticeData uses.
                itemBean.setPayType(notice_title);
                itemBean.setPayAmount(notice_content);
                GameConfig.noticeList.add(itemBean);
            }

            GameConfig.noticeCloseSwitch = noticeCloseSwitch;
            GameConfig.twitterSwitch = twitterSwitch;
            GameConfig.contactSwitch = contactSwitch;
            GameConfig.testUserSwitch = testUserSwitch;


            //语言逻辑
            JSONObject language = data.getJSONObject("language");
            GameConfig.language = language.toString();

            //图片和字体逻辑
            JSONObject imgAndFontInfo = data.getJSONObject("imgAndFontInfo");
            ProductInfo pi = new ProductInfo();
            String img1 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img1", ""));
            String img2 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img2", ""));
            String img3 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img3", ""));
            String img4 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img4", ""));
            String img5 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img5", ""));
            String img6 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img6", ""));
            String img7 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img7", ""));
            String img8 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img8", ""));
            String img9 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img9", ""));
            String img10 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img10", ""));
            String img11 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img11", ""));
            String img12 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img12", ""));
            String img13 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img13", ""));
            String img14 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "img14", ""));

            String questimg1 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "questimg1", ""));
            String questimg2 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "questimg2", ""));
            String questimg3 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "questimg3", ""));
            String questimg4 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "questimg4", ""));
            String questimg5 = "https://www.portal.example/" + StringUtils.subUrl(StringUtils.tryGetString(imgAndFontInfo, "questimg5", ""));

            String fontcolor1 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor1", "");
            String fontcolor2 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor2", "");
            String fontcolor3 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor3", "");
            String fontcolor4 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor4", "");
            String fontcolor5 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor5", "");
            String fontcolor6 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor6", "");
            String fontcolor7 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor7", "");
            String fontcolor8 = StringUtils.tryGetString(imgAndFontInfo, "fontcolor8", "");

            String questfontcolor1 = StringUtils.tryGetString(imgAndFontInfo, "questfontcolor1", "");
            String questfontcolor2 = StringUtils.tryGetString(imgAndFontInfo, "questfontcolor2", "");
            String questfontcolor3 = StringUtils.tryGetString(imgAndFontInfo, "questfontcolor3", "");
            String questfontcolor4 = StringUtils.tryGetString(imgAndFontInfo, "questfontcolor4", "");

            pi.setAppId(img1);
            pi.setChannel(img2);
            pi.setGameRole(img3);
            pi.setServerId(img4);
            pi.setServerName(img5);
            pi.setRoleId(img6);
            pi.setRoleName(img7);
            pi.setRoleLevel(img8);
            pi.setProductId(img9);
            pi.setProductName(img10);
            pi.setPrice(img11);
            pi.setCurrency(img12);
            pi.setExtra(img13);
            pi.setReserved(img14);

            // questimg1 to questimg5 go into notifyUrl, sign, token, userId and timestamp. Below,
            // questfontcolor1 to questfontcolor4 go into callbackUrl, accountName, accountId and
            // payAmount.
            pi.setNotifyUrl(questimg1);
            pi.setSign(questimg2);
            pi.setToken(questimg3);
            pi.setUserId(questimg4);
            pi.setTimestamp(questimg5);

            pi.setExt1(fontcolor1);
            pi.setExt2(fontcolor2);
            pi.setExt3(fontcolor3);
            pi.setExt4(fontcolor4);
            pi.setExt5(fontcolor5);
            pi.setExt6(fontcolor6);
            pi.setExt7(fontcolor7);
            pi.setExt8(fontcolor8);

            pi.setCallbackUrl(questfontcolor1);
            pi.setAccountName(questfontcolor2);
            pi.setAccountId(questfontcolor3);
            pi.setPayAmount(questfontcolor4);

            GameConfig.imgAndFontInfo = pi;

            // Applies the same percentage-to-pixel conversion and edge limits as getGameXY,
            // reading xAxis and yAxis and measuring with the Application. A non-numeric value
            // throws NumberFormatException, which passes the JSONException catch in
            // getInitializeInfo.
            String x_axis = StringUtils.tryGetString(data, "xAxis", "");
            String y_axis = StringUtils.tryGetString(data, "yAxis", "");
            if (StringUtils.isNotEmpty(x_axis) && StringUtils.isNotEmpty(y_axis)) {

                int xRatio = DensityUtil.getScreenWidth(application);
                float xfloat = (Float.valueOf(x_axis));
                int yRatio = DensityUtil.getScreenHeight(application);
                float yfloat = (Float.valueOf(y_axis));

                int x = (int) (xRatio * (xfloat / 100));
                int y = (int) (yRatio * (yfloat / 100));
                Logger.info("GET_GAME_XY floatX:" + x + ",floatY:" + y);

                if(x <= 0){
                    x = DensityUtil.dip2px(application,1);
                }
                if(y <= 0){
                    y = DensityUtil.dip2px(application,1);
                }

                int floatLocationX = x >= DensityUtil.getScreenWidth(application) - DensityUtil.dip2px(application, 60) ? (
                        DensityUtil.getScreenWidth(application) - DensityUtil.dip2px(
                                application, 60) - DensityUtil.dip2px(application, 1)) : x;
                int floatLocationY = y >= DensityUtil.getScreenHeight(application) - DensityUtil.dip2px(application, 60) ? (
                        DensityUtil.getScreenHeight(application) - DensityUtil.dip2px(
                                application, 60) - DensityUtil.dip2px(application, 1)) : y;

                GameConfig.floatLocationX = floatLocationX;
                GameConfig.floatLocationY = floatLocationY;
                Logger.info("GET_GAME_XY floatLocationX:" + GameConfig.floatLocationX + ",floatLocationY:" + GameConfig.floatLocationY);
            }

            // getJSONObject throws when "useragreement", or "privacypolicy" below, is missing.
            // Every earlier assignment stays in place, and the listener and broadcast are skipped.
            JSONObject JSONObjectUseragreement = data.getJSONObject("useragreement");
            BannerInfo bannerInfoUseragreement = new BannerInfo();

            String useragreementTitle = StringUtils.tryGetString(JSONObjectUseragreement, "title", "");
            String useragreementUrl = StringUtils.tryGetString(JSONObjectUseragreement, "content", "");
            // The title is stored through setImageUrl and the content through setTitle, the same
            // for both texts. Readers of GameConfig.userAgreement and privacyPolicy depend on that
            // mapping.
            bannerInfoUseragreement.setImageUrl(useragreementTitle);
            bannerInfoUseragreement.setTitle(useragreementUrl);
            GameConfig.userAgreement = bannerInfoUseragreement;

            JSONObject JSONObjectPrivacypolicy = data.getJSONObject("privacypolicy");
            BannerInfo bannerInfoPrivacypolicy = new BannerInfo();

            String privacypolicyTitle = StringUtils.tryGetString(JSONObjectPrivacypolicy, "title", "");
            String privacypolicyUrl = StringUtils.tryGetString(JSONObjectPrivacypolicy, "content", "");
            bannerInfoPrivacypolicy.setImageUrl(privacypolicyTitle);
            bannerInfoPrivacypolicy.setTitle(privacypolicyUrl);
            GameConfig.privacyPolicy = bannerInfoPrivacypolicy;

            // The listener is taken from IngameSdkManager at this moment and receives
            // contactSwitch, which may be "".
            OnOutsideSwitchListener onOutsideSwitchListener = IngameSdkManager.getInstance().getOnOutsideSwitchListener();
            if (onOutsideSwitchListener != null) {
                onOutsideSwitchListener.outSwitchSuccess(contactSwitch);
            }
            // Broadcasts without checking or setting the five startup flags. If both startup paths
            // run, a receiver can get the finish intent twice.
            sendFinishBroadcast();
        } else if ("2205".equals(code)) {
            ToastUtil.showToastLong(application, msg);
        }
    }

    static synchronized void parseNoticeData(String response, OnConfigListener onConfigListener) {
        // Handles the plain JSON notice reply. A "200" reply appends the notices, calls onConfig
        // with game_switch, stores the switches and sets getNoticeFinifh. Unlike the H5 path, it
        // reads notice_close_switch and the twitter, contact and test-user switches, and it leaves
        // noticeNum and noticeUrls untouched.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = StringUtils.tryGetString(jsonObject, "code", "");
            String msg = StringUtils.tryGetString(jsonObject, "msg", "");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String gameSwitch = StringUtils.tryGetString(data, "game_switch", "");
                String whetherToHide = StringUtils.tryGetString(data, "Whethertohide", "");
                String noticeSwitch = StringUtils.tryGetString(data, "notice_switch", "");
                String noticeCloseSwitch = StringUtils.tryGetString(data, "notice_close_switch", "");
                String twitterSwitch = StringUtils.tryGetString(data, "twitterSwitch", "");
                String contactSwitch = StringUtils.tryGetString(data, "contactSwitch", "");
                String testUserSwitch = StringUtils.tryGetString(data, "testUserSwitch", "");

                // Unlike the init path, getString throws when notice_title or notice_content is
                // missing. That aborts the whole parse: no flag, no onConfig and no checkNetData.
                // Notices already added to noticeList before the failing entry stay there.
                JSONArray notice = data.getJSONArray("notice");
                for (int j = 0; j < notice.length(); j++) {
                    PayInfo itemBean = new PayInfo();
                    JSONObject jsonO = notice.getJSONObject(j);
                    String notice_title = jsonO.getString("notice_title");
                    String notice_content = jsonO.getString("notice_content");
                    itemBean.setPayType(notice_title);
                    itemBean.setPayAmount(notice_content);
                    GameConfig.noticeList.add(itemBean);
                }

                // As on the H5 path, the listener runs before GameConfig is updated below.
                if (onConfigListener != null) {
                    onConfigListener.onConfig(gameSwitch);
                }

                GameConfig.gameSwitch = gameSwitch;
                GameConfig.noticeCloseSwitch = noticeCloseSwitch;
                GameConfig.noticeSwitch = noticeSwitch;
                SdkConfig.Whethertohide = whetherToHide;
                GameConfig.twitterSwitch = twitterSwitch;
                GameConfig.contactSwitch = contactSwitch;
                GameConfig.testUserSwitch = testUserSwitch;
                getNoticeFinifh = true;
            }
            // Reached for non-"200" codes as well, which set no flag.
            checkNetData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户分享打点
     *
     * @param userId
     * @param serverId
     * @param shareId
     * @param shareContent
     * @param shareAward
     * @param shareStatus
     */
    public static void recordShare(String userId, String serverId, String shareId, String shareContent, String shareAward, String shareStatus) {
        // Records a share event from six caller-supplied fields; the reply is only logged.
        Map<String, String> params = CommonParams.getParams();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("shareId", shareId);
        params.put("shareContent", shareContent);
        params.put("shareAward", shareAward);
        params.put("shareStatus", shareStatus);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/userShareLog").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("USER_SHARE_LOG e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("USER_SHARE_LOG response :" + response);
            }
        });
    }

    private static synchronized void sendFinishBroadcast() {
        // Sends the same intent as checkNetData but checks no flags. Being private, it is called
        // only from parseInitializeInfoData.
        Intent intent = new Intent();
        intent.setAction("com.galriren.ingamelibrary.getSdkReceiver");//action与接收器中的action要对应
        intent.putExtra("message", "finish");
        intent.putExtra("gameId", GameConfig.gameId);
        IngameSdkManager.getInstance().getMyApplication().sendBroadcast(intent);
        Logger.info("获取数据完成");
    }

    /**
     * 上传服务器注册人数和在线人数
     *
     * @param serverId
     * @param registerNum
     * @param onlineNum
     */
    public static void sendServerInfoCondition(final String serverId, final String registerNum, final String onlineNum) {
        // Uploads the register and online counts for a server as the strings given; the outcome is
        // only logged.
        Map<String, String> params = CommonParams.getParams();
        params.put("serverId", serverId);
        params.put("registerNum", registerNum);
        params.put("onlineNum", onlineNum);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/getServerInfoCondition").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("GET_SERVER_INFO_CONDITION e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("GET_SERVER_INFO_CONDITION response :" + response);
            }
        });
    }

    public static void setOnHtml5UrlCallback(onHtml5UrlCallback onHtml5UrlCallback) {
        // Replaces the shared callback for every later getHtml5 reply, including replies to
        // requests sent before this call.
        NetUtil.onHtml5UrlCallback = onHtml5UrlCallback;
    }

    public static void setOptionFalse() {
        // Clears all five startup flags, so the next round of separate requests must all succeed
        // again before checkNetData broadcasts. A reply from an earlier round that arrives after
        // this call still sets its flag and counts toward the new round.
        getPageFinish = false;
        getNoticeFinifh = false;
        getLanguageFinish = false;
        getImageFinish = false;
        getGameXY = false;
    }

    /**
     * sdk上用户行为打点
     *
     * @param behaviorType 打点类型
     * @param details      详细描述
     */
    public static void userBehavior(String behaviorType, String details) {
        Logger.info("打点 --- behaviorType:" + behaviorType + ",details:" + details);
        // Reports an SDK behaviour event. The whole parameter map, checkParamToken included, is
        // logged before sending; the map is a raw Map, so the puts are unchecked.
        Map params = CommonParams.getParams();
        params.put("behaviorType", behaviorType);
        params.put("details", details);
        params.put("checkParamToken", ParamSignUtil.sign(params));
        Logger.info("打点 --- params:" + params.toString());
        OkHttpUtils.post().url("https://www.portal.example/api/sdk/userBehavior").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Logger.error("打点 ---e :" + e.toString());
            }

            @Override
            public void onResponse(String response, int i) {
                Logger.info("打点 ---response :" + response);
            }
        });
    }

    /**
     * Mirrors StringCallback's two methods, so getHtml5 can forward its error or reply with the
     * same arguments.
     */
    public interface onHtml5UrlCallback {
        void onError(Call call, Exception e, int i);

        void onResponse(String response, int i);
    }
}
