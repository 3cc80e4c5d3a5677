/*
 * Holds a session id and key as private strings. It implements Serializable, and both fields are
 * Strings, so the whole object serializes.
 */
package com.galriren.ingamelibrary.bean;

import java.io.Serializable;

public class SessionInfo implements Serializable {
    private String sessionId;
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
