/*
 * Robolectric tests of SDKCentral's setup, module loading, settings getters, teardown, quit dialog
 * and role submission. Each test runs on the fresh singletons and game activity from SDKTestBase.
 * Results are checked through the messages the listener collected, the log captured by ShadowLog,
 * and the state that OperateCenter keeps.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SDKCentralTest extends SDKTestBase {

    /**
     * Named in mili_models; the test checks that its static init received the game activity.
     */
    public static class GoodModule {
        /**
         * Static and not reset by SDKTestBase, so the test clears it itself before use.
         */
        static Context initedWith;

        public static void init(Context context) {
            initedWith = context;
        }
    }

    /**
     * Throws from init, to check that the failure is logged and the next module still runs.
     */
    public static class FailingModule {
        public static void init(Context context) {
            throw new IllegalStateException("module broke");
        }
    }

    @Test
    public void initApplicationLogsTheVersionFromTheSettings() {
        SDKCentral.getInstance().initApplication(game.getApplication());
        // The text is matched as a substring of the captured log, so it must match exactly,
        // full-width colon included.
        assertTrue(logged("versionName：1.0.0"));
    }

    @Test
    public void initWithoutListenerStoresAndReportsNothing() {
        // Without a listener, init neither keeps the activity nor sends anything.
        SDKCentral.getInstance().init(game);
        assertNull(SDKCentral.getActivity());
        assertTrue(messages.isEmpty());
    }

    @Test
    public void initReportsInitSuccessToTheEarlierListenerWhenANullOneIsSet() {
        // Setting null after a real listener does not replace it: the single INIT_SUCCESS message
        // still reaches the first listener.
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().setListener(null);
        SDKCentral.getInstance().init(game);
        assertEquals(1, messages.size());
        assertEquals(100, messages.get(0).what);
        assertEquals("INIT_SUCCESS", messages.get(0).obj);
        assertEquals(game, SDKCentral.getActivity());
    }

    @Test
    public void modulesRunAndAFailingOneDoesNotStopTheNext() throws Exception {
        // Failing module first and good one second, with a space after the comma that
        // readMiliModels strips.
        setSetting("mili_models", FailingModule.class.getName() + ", " + GoodModule.class.getName());
        GoodModule.initedWith = null;
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().init(game);
        assertTrue(logged("init modle error， model name:" + FailingModule.class.getName()));
        assertEquals(game, GoodModule.initedWith);
        // Init still reports 100 after a module failed.
        assertEquals(100, messages.get(0).what);
    }

    @Test
    public void configGettersReadTheSettings() {
        // setActivity alone is enough for the getters, with no init.
        SDKCentral.getInstance().setActivity(game);
        assertEquals("10001", SDKCentral.getInstance().getAppId());
        assertEquals("9f972e10d7665dd6", SDKCentral.getInstance().getAppKey());
        assertEquals("4399", SDKCentral.getInstance().getChannelId());
    }

    @Test
    public void onDestroyDestroys4399SoALaterSignInIsNotReported() {
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().init(game);
        // OperateCenter.destroy drops its listener, so the later playerLogin reaches nobody and no
        // verify starts.
        SDKCentral.getInstance().onDestroy();
        OperateCenter.getInstance().playerLogin(new User("7", "s"));
        assertNull(SDKUser.getInstance().getUserInfo());
    }

    @Test
    public void quitAnsweredNoLeavesTheGameRunning() {
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().init(game);
        SDKCentral.getInstance().onBackPressed();
        // The negative button makes OperateCenter report shouldQuit false; idle runs anything that
        // posted, and then the game must not be finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Quit game? false"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void submitRoleInfoPassesTheServerIdInBothForms() {
        Map<String, String> role = new HashMap<>();
        role.put("serverId", "s3");
        role.put("roleLevel", "lv.9");
        SDKCentral.getInstance().submitRoleInfo(role);
        assertEquals("s3", OperateCenter.getInstance().getServer());
        // An empty serverId reaches OperateCenter as "default", per the next assertion.
        role.put("serverId", "");
        SDKCentral.getInstance().submitRoleInfo(role);
        assertEquals("default", OperateCenter.getInstance().getServer());
        // JSON form with extra keys; only serverId shows at OperateCenter.
        SDKCentral.getInstance().submitRoleInfo("{\"roleId\":\"r1\",\"serverId\":\"s8\",\"roleLevel\":\"12\"}");
        assertEquals("s8", OperateCenter.getInstance().getServer());
    }
}
