/*
 * The start: a game's part, run under Robolectric by JUnitCore outside surefire, as the README
 * says, since quit ends the process.
 */
package com.gm88.example;

import static com.gm88.thirdskeleton.SDKTestBase.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.stubserver.SDKServer;
import com.gm88.thirdskeleton.SDKCentral;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Robolectric builds the activity and runs it through setup; it is the Context that loads
        // the settings and the activity given to init.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts SDKServer at login_verify_url from the settings, the address that
        // SDKUser.loginVerify posts to.
        SDKServer.start(SDKConfigManager.getInstance(game).getLoginVerifyApiUrl());
        SDKCentral sdk = SDKCentral.getInstance();
        Set<Integer> heard = new HashSet<>();
        // Only prints and records each status. The waits below poll this set, so a status that
        // never comes ends the wait after five seconds instead of failing.
        sdk.setListener(msg -> {
            System.out.println("status " + msg.what + ": " + msg.obj);
            heard.add(msg.what);
        });
        // The player signs in to 4399 before the game inits the SDK.
        OperateCenter.getInstance().playerLogin(new User("20001", "state-from-4399"));
        // As SDKUserTest checks, a sign-in made before init is verified and then reported as 200.
        sdk.initApplication(game.getApplication());
        sdk.init(game);
        // Status 200 is SDKUser's verified login; its reply comes back through the main looper,
        // which idleUntil keeps idling.
        idleUntil(() -> heard.contains(200));
        System.out.println("getUserId: " + sdk.getUserId());

        Map<String, String> role = new HashMap<>();
        role.put("serverId", "s3");
        sdk.submitRoleInfo(role);
        // Prints s3, which submitRoleInfo passed on to OperateCenter.setServer.
        System.out.println("4399 server: " + OperateCenter.getInstance().getServer());

        Map<String, String> order = new HashMap<>();
        order.put("productPrice", "6");
        order.put("productName", "60 gems");
        sdk.pay(order);
        // OperateCenter.recharge here reports the order unpaid, and the game hears that as status
        // 401, as SDKPayTest checks.
        idleUntil(() -> heard.contains(401));

        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        // Opens OperateCenter's quit dialog; the positive button reports shouldQuit true, and idle
        // runs what that posted.
        sdk.onBackPressed();
        System.out.println("quit? yes");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
