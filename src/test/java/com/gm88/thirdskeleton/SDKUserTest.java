/*
 * Tests of login verification as the game sees it. A sign-in before init is verified to status 200
 * with the server's account. A refused or unreachable verify gives 201 and no user id. An account
 * switch clears the old user before the new one is verified.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.gm88.gmcore.SDKUserInfo;

import org.junit.Test;

public class SDKUserTest extends SDKTestBase {

    @Test
    public void loginAtInitIsVerifiedAndReachesTheGame() {
        initLoggedIn("20001", "state-a");
        // The server answers uid 20001 with account 4399_20001, which getUserId then returns.
        assertEquals("4399_20001", ((SDKUserInfo) await(200).obj).getAccount());
        assertEquals("4399_20001", SDKCentral.getInstance().getUserId());
    }

    @Test
    public void refusedOrUnreachableVerifyGives201AndNoUser() throws Exception {
        initLoggedIn("20001", "");
        assertEquals("login refused", await(201).obj);
        assertEquals("", SDKCentral.getInstance().getUserId());

        messages.clear();
        // Port 1 on localhost takes no connection, so post returns null and loginVerify keeps its
        // default message.
        setSetting("login_verify_url", "http://127.0.0.1:1/login/verify");
        OperateCenter.getInstance().playerLogin(new User("20001", "state-a"));
        assertEquals("login verify failed, server unreachable", await(201).obj);
        assertEquals("", SDKCentral.getInstance().getUserId());
    }

    @Test
    public void accountSwitchLogsTheOldOneOutAndVerifiesTheNewOne() {
        initLoggedIn("20001", "state-a");
        await(200);
        messages.clear();
        OperateCenter.getInstance().playerLogin(new User("20002", "state-b"));
        // Checked before awaiting, because the switch clears the old user at once.
        assertEquals("", SDKCentral.getInstance().getUserId());
        assertEquals("4399_20002", ((SDKUserInfo) await(200).obj).getAccount());
        assertEquals("4399_20002", SDKCentral.getInstance().getUserId());
    }
}
