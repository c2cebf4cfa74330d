/*
 * Holds the single signed-in player and runs the server check of their uid and state. loginVerify
 * takes the current SDKUserInfo, posts it with the app id through HttpInvoker, and on the main
 * thread either fills in account, sid and token and sets the logged-in flag, or clears the flag.
 * Either outcome goes to the game through SDKCentral.makeCallBack. The user info must be set
 * first, and SDKCentral's activity must be set unless the settings were already loaded.
 */
package com.gm88.thirdskeleton;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login state: the 4399 uid and state are verified by the SDK server, which gives the account,
 * session id and token.
 */
public class SDKUser {

    private static final String TAG = SDKUser.class.toString();
    /**
     * Built lazily; SDKTestBase resets it by reflection between tests.
     */
    private static SDKUser mInstance;
    private SDKUserInfo mUserInfo;
    private boolean mLogin = false;

    private SDKUser() {
    }

    /**
     * Protected, so it is reachable from this package, where SDKCentral and the tests live.
     */
    protected static SDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new SDKUser();
        }
        return mInstance;
    }

    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(SDKUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * Clears both the flag and the user, so getUserInfo returns null afterwards.
     */
    public void logout() {
        mLogin = false;
        mUserInfo = null;
    }

    /**
     * Reports 200 with the user info when the server accepts the uid and state, else 201.
     */
    public void loginVerify() {
        // Captured before the post, so the answer updates the user it was asked for even if
        // mUserInfo is replaced meanwhile, as on an account switch. mUserInfo must not be null
        // here, or the next line throws.
        final SDKUserInfo userInfo = mUserInfo;
        SDKConfigManager config = SDKConfigManager.getInstance(SDKCentral.getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("uid", userInfo.getBiliUid());
        params.put("state", userInfo.getAccessToken());
        params.put("game_id", config.getAppId());

        new HttpInvoker().postAsync(config.getLoginVerifyApiUrl(), params, new HttpInvoker.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                SDKLog.d(TAG, "login verify:" + result);
                // Kept when result is null, that is when the post failed; SDKUserTest expects this
                // exact text for an unreachable server.
                String message = "login verify failed, server unreachable";
                try {
                    if (result != null) {
                        JSONObject resJson = new JSONObject(result);
                        // Read before the code check, so a refusal carries the server's own
                        // message, such as "login refused" for an empty state in SDKUserTest.
                        message = resJson.optString("message", "login verify failed");
                        // Only code 0 succeeds. A missing code, account, sid or token throws into
                        // the 201 path, and any fields already set on userInfo stay set.
                        if (resJson.getInt("code") == 0) {
                            userInfo.setAccount(resJson.getString("account"));
                            userInfo.setSessionId(resJson.getString("sid"));
                            userInfo.setToken(resJson.getString("token"));
                            mLogin = true;
                            SDKCentral.makeCallBack(200, userInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error", e);
                }
                // Reached on refusal, unreadable JSON or no reply; the flag is cleared but
                // mUserInfo is kept.
                mLogin = false;
                SDKCentral.makeCallBack(201, message);
            }
        });
    }
}
