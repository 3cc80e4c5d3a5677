/*
 * Serves two roles over one set of thirty string fields. The plain getters and setters hold
 * product, role and account details for a purchase. The alias getters below reread the same fields
 * as theme images and colours for the notice, list and questionnaire screens, so calling
 * setChannel, say, also changes what getNoticeBorderBgUrl and getBorderUrl return. The colour
 * getters pass through color(), which turns null or empty into a fixed hex fallback. The image
 * getters return the field as is, null included.
 */
package com.galriren.ingamelibrary.bean;

public class ProductInfo {
    /**
     * Every field is a String that starts out null and is never parsed or checked. Most of them
     * also serve as a theme slot read by the alias getters further down.
     */
    String productId                        ;
    String productName                      ;
    String price                            ;
    String currency                         ;
    /**
     * Also returned by getDetailBottomBgUrl.
     */
    String extra                            ;
    String roleId                           ;
    String roleName                         ;
    String roleLevel                        ;
    String serverId                         ;
    String serverName                       ;
    /**
     * Also returned unchanged by getNoticeBorderBgUrl and getBorderUrl.
     */
    String channel                          ;
    /**
     * Also backs getNoticeBackImgUrl and getBackUrl.
     */
    String gameRole                         ;
    String userId                           ;
    String token                            ;
    /**
     * Also read by getQuestTextColor, which falls back to "#333333" when this is null or empty.
     */
    String accountId                        ;
    String accountName                      ;
    String sign                             ;
    String timestamp                        ;
    /**
     * Also read by getQuestBackgroundColor, which falls back to "#FFFFFF" when this is null or
     * empty.
     */
    String payAmount                        ;
    String callbackUrl                      ;
    String notifyUrl                        ;
    /**
     * ext1 to ext8 back the colour getters. ext1 feeds notice text, ext2 button text, ext3 title
     * text, ext4 lines, ext5 tabs, ext6 and ext7 detail title and content, and ext8 the close
     * button.
     */
    String ext1                             ;
    String ext2                             ;
    String ext3                             ;
    String ext4                             ;
    String ext5                             ;
    String ext6                             ;
    String ext7                             ;
    String ext8                             ;
    /**
     * Also returned as the notice background by getNoticeBgUrl.
     */
    String appId                            ;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    /**
     * Returns ext8, the field that getExt8 and getCloseBtnTextColor also read, so setExt8 changes
     * all three.
     */
    public String getGameIdExt() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }

    /**
     * Keeps nothing; no getter returns the reserved value.
     */
    public void setReserved(String reserved) {
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getAppId() {
        return appId;
    }

    public String getTimestamp() {
        return timestamp;
    }
    public String getAccountName() {
        return accountName;
    }

    /*
     * Theme getters read by the notice and quest screens (GameConfig.imgAndFontInfo). NetUtil fills
     * img1..13 into appId..extra, fontcolor1..8 into ext1..ext8, questimg1..5 into
     * notifyUrl, sign, token, userId, timestamp and questfontcolor1..4 into callbackUrl,
     * accountName, accountId, payAmount. An empty colour falls back to a readable default.
     */
    private static String color(String value, String def) {
        // Null is tested first, so isEmpty never runs on null. With def "#333333", null or ""
        // gives "#333333" and "#FF0000" comes back unchanged. A blank " " is not empty and is
        // returned as is.
        return value == null || value.isEmpty() ? def : value;
    }

    // full-screen / dialog notice
    public String getNoticeBgUrl() {
        // Image getters have no fallback: an unset field comes back as null.
        return appId;
    }

    /**
     * This and getBorderUrl return the same field, so the two always agree.
     */
    public String getNoticeBorderBgUrl() {
        return channel;
    }

    public String getBorderUrl() {
        return channel;
    }

    public String getNoticeBackImgUrl() {
        return gameRole;
    }

    public String getBackUrl() {
        return gameRole;
    }

    /**
     * serverId is shared with getCloseBtnBgUrl, so the notice button and the close button get the
     * same image.
     */
    public String getNoticeButtonBgUrl() {
        return serverId;
    }

    /**
     * ext1 also backs getTextColor, so the two always return the same colour.
     */
    public String getNoticeTextColor() {
        return color(ext1, "#333333");
    }

    public String getTextColor() {
        return color(ext1, "#333333");
    }

    /**
     * Uses the same field and fallback as getButtonTextColor.
     */
    public String getNoticeButtonTextColor() {
        return color(ext2, "#333333");
    }

    public String getButtonTextColor() {
        return color(ext2, "#333333");
    }

    // notice list and detail
    public String getListBg() {
        // serverName holds the list background as well as the server name.
        return serverName;
    }

    /**
     * Reads the same field as getTitleBarBgUrl.
     */
    public String getTitleBarBg() {
        return roleId;
    }

    public String getTitleBarBgUrl() {
        return roleId;
    }

    /**
     * roleName also backs getDetailRightImgUrl.
     */
    public String getTitleIconUrl() {
        return roleName;
    }

    public String getDetailRightImgUrl() {
        return roleName;
    }

    /**
     * roleLevel also backs getDetailBgUrl.
     */
    public String getRootBg() {
        return roleLevel;
    }

    public String getDetailBgUrl() {
        return roleLevel;
    }

    /**
     * productId doubles as the banner background, so setting a product id changes this value too.
     */
    public String getBannerBg() {
        return productId;
    }

    /**
     * productName, price and currency double as the selected tab, normal tab and detail content
     * backgrounds.
     */
    public String getTabSelectedBg() {
        return productName;
    }

    public String getTabNormalBg() {
        return price;
    }

    public String getDetailContentBgUrl() {
        return currency;
    }

    public String getDetailBottomBgUrl() {
        return extra;
    }

    public String getCloseBtnBgUrl() {
        return serverId;
    }

    public String getTitleTextColor() {
        return color(ext3, "#333333");
    }

    /**
     * ext4 falls back to the lighter "#DDDDDD", and getLineColor reads the same field.
     */
    public String getTitleLineColor() {
        return color(ext4, "#DDDDDD");
    }

    public String getLineColor() {
        return color(ext4, "#DDDDDD");
    }

    public String getTabTextColor() {
        return color(ext5, "#333333");
    }

    public String getDetailTitleTextColor() {
        return color(ext6, "#333333");
    }

    public String getDetailContentTextColor() {
        return color(ext7, "#333333");
    }

    public String getCloseBtnTextColor() {
        return color(ext8, "#333333");
    }

    // questionnaire
    public String getTitleBackground() {
        // Reads notifyUrl, the same field that setNotifyUrl and getNotifyUrl use.
        return notifyUrl;
    }

    public String getTitleIcon() {
        return sign;
    }

    public String getRootBackground() {
        return token;
    }

    public String getButtonBackground() {
        return userId;
    }

    /**
     * timestamp is also what getTimestamp returns.
     */
    public String getSubmitBackground() {
        return timestamp;
    }

    public String getQuestTextColor() {
        return color(accountId, "#333333");
    }

    /**
     * Unlike the text colours, this one falls back to "#FFFFFF".
     */
    public String getQuestBackgroundColor() {
        return color(payAmount, "#FFFFFF");
    }
}
