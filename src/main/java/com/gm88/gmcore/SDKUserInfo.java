/*
 * Plain holder for one player: SDKUser.loginVerify sends getBiliUid and getAccessToken as the uid
 * and state, then stores the server's account, sid and token through the setters.
 */
package com.gm88.gmcore;

/**
 * The logged-in player: the 4399 uid and state, then the account, session id and token that the
 * SDK server gives for them.
 */
public class SDKUserInfo {

    private String biliUid;
    /**
     * Carries the state string, which is sent as the state parameter at verify.
     */
    private String accessToken;
    private String account;
    private String sessionId;
    private String token;

    public String getBiliUid() {
        return biliUid;
    }

    public void setBiliUid(String biliUid) {
        this.biliUid = biliUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves out accessToken and token, so logging this object does not print them.
        return "SDKUserInfo{uid=" + biliUid + ", account=" + account + ", sid=" + sessionId + "}";
    }
}
