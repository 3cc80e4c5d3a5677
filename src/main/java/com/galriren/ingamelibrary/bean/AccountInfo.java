/*
 * Holds an account's id, phone, email and verified flag, each read and written through a plain
 * accessor with no validation, so null is stored as given.
 */
package com.galriren.ingamelibrary.bean;

public class AccountInfo {
    private String accountId;

    private String phone;

    private String email;
    private boolean verified;

    public String getEmail() {
        return email;
    }

    /**
     * Takes an avatar value but keeps nothing, so no getter returns it.
     */
    public void setAvatar(String avatar) {
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isVerified() {
        return verified;
    }
}
