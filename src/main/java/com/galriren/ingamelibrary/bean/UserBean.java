/*
 * Carries the user's profile, account flags and token as plain Strings, with a getter and a setter
 * for each field except token, which has only a setter. Every field is a String, so Java
 * serialization needs nothing beyond implementing Serializable for the object to travel as an
 * extra. Setting a field only replaces the reference, and no value is checked or converted on the
 * way in or out.
 */
package com.galriren.ingamelibrary.bean;

import java.io.Serializable;

/**
 * 用户信息 (passed between screens as the "user" extra).
 */
public class UserBean implements Serializable {

    /**
     * Numbers and flags such as coin, isvisitor and questionnairestatus are kept as text, so
     * compare them as strings, not as numbers.
     */
    private String userId;
    private String username;
    private String nickname;
    private String coin;
    private String head_icon;
    private String email;
    private String phone;
    private String truename;
    private String idcode;
    private String born;
    private String isvisitor;
    private String questionnairestatus;
    private String sourceType;
    /**
     * With only a setter, the token cannot be read back through this bean by code outside the
     * class.
     */
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getIsvisitor() {
        return isvisitor;
    }

    public void setIsvisitor(String isvisitor) {
        this.isvisitor = isvisitor;
    }

    public String getQuestionnairestatus() {
        return questionnairestatus;
    }

    public void setQuestionnairestatus(String questionnairestatus) {
        this.questionnairestatus = questionnairestatus;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
