/*
 * Holds login input: account, password and a remember flag that defaults to false. setToken
 * accepts a token but stores nothing, so none can be read back.
 */
package com.galriren.ingamelibrary.bean;

public class LoginInfo {
    String account;
    String password;
    boolean remember;

        public String getAccount() {
        return account;
    }

    public void setToken(String token) {
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }
}
