/*
 * Holds SDK-wide settings in public static fields that any class reads and writes directly, so
 * every screen sees the latest value with no copy or lock in between. Switches and modes are
 * Strings compared as text against values such as "0", "1" or "2". Of these, only layoutType
 * starts with a value, "1", so screens lay out as portrait before the server answers.
 * userAgreement, privacyPolicy and currentUser start null, and readers such as
 * AgreementDialogActivity check for null before using them.
 */
package com.galriren.ingamelibrary.cofig;

import com.galriren.ingamelibrary.bean.BannerInfo;
import com.galriren.ingamelibrary.bean.LoginInfo;
import com.galriren.ingamelibrary.bean.PayInfo;
import com.galriren.ingamelibrary.bean.ProductInfo;
import com.galriren.ingamelibrary.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 全局配置. Filled by IngameSdkManager.initSdk and by NetUtil from the server's init answer;
 * the defaults hold until the server answers.
 */
public class GameConfig {

    /** 游戏id (initSdk gameId) */
    public static String gameId = "";
    /** 游戏secretKey (initSdk secretKey), used by ParamSignUtil */
    public static String secretKey = "";
    /** Google client id */
    public static String googleClientId = "";
    /** 区id */
    public static String areaId = "";

    /** 页面类型 (pageType): "1" = html pages, else java pages */
    public static String pageType = "";
    /** 显示类型 (screenType): "1" = dialog screens, else full screen */
    public static String screenType = "";
    /** 横竖屏 (showType): "2" = landscape, "1" = portrait */
    public static String layoutType = "1";
    /** 公告开关 (noticeSwitch): "0" = show the notice */
    public static String noticeSwitch = "";
    /** 公告数量 (noticeNum) */
    public static String noticeNum = "";
    /** 公告地址 (noticeUrl) */
    public static List<String> noticeUrls = new ArrayList<>();
    /** 公告内容 (notice_title -> payType, notice_content -> payAmount) */
    public static List<PayInfo> noticeList = new ArrayList<>();
    /** 公告关闭按钮开关: "0" = show */
    public static String noticeCloseSwitch = "";
    /** 推特按钮开关: "0" = show */
    public static String twitterSwitch = "";
    /** 客服按钮开关: "0" = show */
    public static String contactSwitch = "";
    /**
     * Kept as text like the other switches; the meaning of its values is decided by the code that
     * reads it.
     */
    public static String gameSwitch = "";

    /** 自家游戏 (isLuckGame): "0" = own game */
    public static String isLuckGame = "";
    /** 测试账号开关: "0" = show */
    public static String testUserSwitch = "";

    /** 注销开关 */
    public static String cancellationSwitch = "";
    /** 注销冷静期 (cancellationDuration): "0" = none */
    public static String cancellationDuration = "";
    /** 注销状态 (cancellationStatus): "1" = in progress, "2" = done */
    public static String cancellationStatus = "";
    /** 注销剩余天 */
    public static String cancelDay = "";
    /** 注销剩余时 */
    public static String cancelHour = "";
    /** 注销剩余分 */
    public static String cancelMin = "";

    /** 多语言 json (language) */
    public static String language = "";
    /** 图片和字体颜色 (imgAndFontInfo) */
    public static ProductInfo imgAndFontInfo = new ProductInfo();
    /** 用户协议 (useragreement) */
    public static BannerInfo userAgreement;
    /** 隐私政策 (privacypolicy) */
    public static BannerInfo privacyPolicy;

    /** 悬浮球位置 */
    public static int floatLocationX;
    /**
     * Floating-ball Y position, stored as an int beside floatLocationX; both start at 0.
     */
    public static int floatLocationY;

    /** 角色服务器列表 (serverId -> account, serverName -> password) */
    public static List<LoginInfo> roleServerList = new ArrayList<>();
    /** 当前用户 */
    public static UserBean currentUser;
}
