/*
 * Shared setup for the Robolectric tests. Before each test it clears the singletons by reflection
 * so that no state carries between tests, builds a game activity, and starts SDKServer at the
 * configured verify URL. Subclasses then drive SDKCentral, read what the listener collected in
 * messages, and use idleUntil to let main-looper callbacks run.
 */
package com.gm88.thirdskeleton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.stubserver.SDKServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A game activity, a fresh SDK and 4399 stand-in, the server stand-in, and what the game hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class SDKTestBase {

    /**
     * Filled in arrival order; await returns the first message with a given status.
     */
    protected final List<Message> messages = new ArrayList<>();
    protected final GmListener listener = messages::add;
    protected Activity game;

    @Before
    public void setUp() throws Exception {
        // Each listed class must have a static mInstance field, or getDeclaredField throws and
        // setUp fails. Clearing SDKConfigManager also undoes any earlier setSetting.
        for (Class<?> c : new Class<?>[]{SDKCentral.class, SDKUser.class, SDKPay.class, SDKConfigManager.class, OperateCenter.class}) {
            Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Built after the reset, so the getInstance below reads the settings afresh through this
        // activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKServer.start(SDKConfigManager.getInstance(game).getLoginVerifyApiUrl());
    }

    /** The player signs in to 4399 before the game inits the adapter. */
    protected void initLoggedIn(String uid, String state) {
        // Must come before init, because OperateCenter.init hands the remembered user to
        // onInitFinished; after init the same call counts as an account switch.
        OperateCenter.getInstance().playerLogin(new User(uid, state));
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().init(game);
    }

    protected static boolean logged(String text) {
        // A substring match over every captured log message.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    protected void setSetting(String key, String value) throws Exception {
        Field config = SDKConfigManager.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        ((Properties) config.get(SDKConfigManager.getInstance(game))).setProperty(key, value);
    }

    protected Message await(int status) {
        // The first message with that status, or null if none came within idleUntil's five
        // seconds.
        idleUntil(() -> messages.stream().anyMatch(m -> m.what == status));
        return messages.stream().filter(m -> m.what == status).findFirst().orElse(null);
    }

    /** Runs the main looper until done, five seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        // 500 rounds of idle plus a 10 ms sleep give the five seconds. The sleep lets
        // HttpInvoker's thread post its reply. done is checked before each round, so a condition
        // that is already true skips the wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the caller sees whatever state exists.
                return;
            }
        }
    }
}
