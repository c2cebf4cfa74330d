/*
 * Acts as the game-facing entry point. A lazily created singleton holds the current Activity and
 * the game's listener, and forwards init, pay, quit and role info to the OperateCenter library and
 * to SDKUser and SDKPay. init needs setListener to have run first; it stores the Activity, runs
 * SDKInit, then configures and starts OperateCenter, whose callbacks either start login
 * verification through SDKUser or report status 100/101. Status reaches the game through
 * makeCallBack as a Message with the code in what and the payload in obj. Most lifecycle hooks
 * only log; onDestroy releases OperateCenter, and a back press leads into quit's confirmation
 * flow.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;

import java.util.Map;

/**
 * The constructor is private, so the only instance comes from getInstance.
 */
public class SDKCentral implements ISDKCentral {

    /**
     * Set by setActivity, which ignores null, and by init. SDKInit, SDKPay and the config getters
     * read it through the static getActivity, so those need setActivity or init to have run first.
     */
    private Activity mActivity;
    /**
     * This is the only route to the game. While it is null, makeCallBack drops every status and
     * init refuses to run.
     */
    private GmListener mListener;
    private static SDKCentral mInstance;
    private static final String TAG = SDKCentral.class.toString();
    /**
     * When true, the lifecycle hooks below log and return early. Nothing in this class sets it.
     */
    public boolean mRepeatCreate=false;

    /**
     * Creates the instance on the first call, with no synchronization.
     */
    public static SDKCentral getInstance() {
        if (mInstance == null) {
            mInstance = new SDKCentral();
        }
        return mInstance;
    }

    /**
     * Returns null until setActivity or init has stored an Activity.
     */
    public static Activity getActivity() {
        return getInstance().mActivity;
    }

    @Override
    public void setListener(GmListener listener) {
        // A null listener is rejected, so any listener set earlier stays in place.
        if (listener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
            return;
        }
        this.mListener = listener;
    }

    @Override
    public void initApp(Context context) {

    }

    @Override
    public void setActivity(Activity activity) {
        // A null activity is ignored, so the previously stored Activity is kept.
        if (activity == null) {
            SDKLog.d(TAG, "[setActivity]  activity is null");
            return;
        }
        this.mActivity = activity;
    }

    protected GmListener getListener() {
        return mListener;
    }

    private SDKCentral() {
    }

    @Override
    public void initApplication(Context context) {
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + SDKConfigManager.getInstance(context).getMiliSdkVersionName());
        SDKLog.d(TAG, "init Application ... ");
        // Delegates to SDKInit.initApplication after logging the version from SDKConfigManager.
        SDKInit.initApplication(context);
    }

    @Override
    public void init(Activity activity) {
        // Without a listener, init returns before storing the Activity, so neither SDKInit nor
        // OperateCenter is started.
        if (!hasSetListener()) {
            return;
        }
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
        SDKLog.d(TAG, "init ... ");
        // Stored before SDKInit.init, which reads it back through getActivity and reports 101 if
        // it is null.
        mActivity = activity;
        SDKInit.init();

        // The config fixes portrait orientation, turns debug off and puts pop logo style one on
        // the left side.
        OperateCenterConfig operateCenterConfig = new OperateCenterConfig.Builder(activity)
                .setGameKey("YOUR_GAME_KEY").setDebugEnabled(false).setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setSupportExcess(true).setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT).build();
        // The config is handed over before init is called on the same OperateCenter instance.
        OperateCenter.getInstance().setConfig(operateCenterConfig);

        OperateCenter.getInstance().init(activity, new OperateCenter.OnInitGloabListener() {


            @Override
            public void onInitFinished(boolean success, final User user) {
                // If a user is already logged in, the user's state becomes the access token and
                // the uid is stored through setBiliUid. SDKUser.loginVerify then continues the
                // login, and this branch sends no 100/101 itself.
                if (OperateCenter.getInstance().isLogin()) {
                    if (user!=null) {
                        SDKLog.d(TAG,user.toString());
                        // SDKUserInfo is created only when missing, so fields already set on an
                        // existing one are kept.
                        if (SDKUser.getInstance( ).getUserInfo()==null) {
                            SDKUser.getInstance().setUserInfo(new SDKUserInfo());
                        }
                        SDKUser.getInstance().getUserInfo().setAccessToken(user.getState());
                        SDKUser.getInstance().getUserInfo().setBiliUid(user.getUid());
                        SDKUser.getInstance().loginVerify();
                    }
                } else {
                    // Nobody is logged in: 100 if 4399 init succeeded, else 101.
                    makeCallBack(success ? 100 : 101, success ? "INIT_SUCCESS" : "init failed");
                }
                // Logs the user in either branch whenever one is supplied.
                if (user != null) {
                    SDKLog.d(TAG, "初始化成功"+user.toString());
                }
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, final User user) {
                // On an account switch, the current SDKUser session is logged out before the new
                // user's state and uid are filled in and verified. If nobody is logged in, nothing
                // happens.
                if (OperateCenter.getInstance().isLogin()) {
                    if (user!=null) {
                        SDKLog.d(TAG,user.toString());
                        SDKUser.getInstance().logout();
                        if (SDKUser.getInstance( ).getUserInfo()==null) {
                            SDKUser.getInstance().setUserInfo(new SDKUserInfo());
                        }
                        SDKUser.getInstance().getUserInfo().setAccessToken(user.getState());
                        SDKUser.getInstance().getUserInfo().setBiliUid(user.getUid());
                        SDKUser.getInstance().loginVerify();
                    }
                }

            }


            @Override
            public void onUserAccountLogout(boolean success, int code) {
            }
        });

    }



    @Override
    public void initGM(Context context) {

    }

    @Override
    public void attachBaseContext(Context context) {
        //占位
    }

    /**
     * Used by init as its guard. It logs a warning when no listener is set.
     */
    private boolean hasSetListener() {
        if (mListener == null) {
            SDKLog.w(TAG, "did not set the listener. init failed");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both pay overloads build an SDKPayInfoBean through SDKUtil and pass it to SDKPay, which
     * checks the login itself.
     */
    @Override
    public void pay(Map<String, String> map) {
        SDKLog.d(TAG, "pay with map params...");
        SDKPayInfoBean payInfoBean = SDKUtil.buildSDKPayInfoBean(map);
        SDKPay.getInstance().pay(payInfoBean);
    }

    @Override
    public void pay(String json) {
        SDKLog.d(TAG, "pay with json params...");
        SDKPayInfoBean payInfoBean = SDKUtil.buildSDKPayInfoBean(json);
        SDKPay.getInstance().pay(payInfoBean);
    }

    @Override
    public void onStart() {
        SDKLog.d(TAG, "onStart");
        // Each lifecycle hook follows the same pattern: log, then stop early when mRepeatCreate is
        // set.
        if (mRepeatCreate) {
            Log.i(TAG, "onStart is repeat activity!");
            return;
        }
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        if (mRepeatCreate) {
            Log.i("onResume", "is repeatactivity!");
            return;
        }
    }

    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
        if (mRepeatCreate) {
            Log.i(TAG, "onRestart is repeat activity!");
            return;
        }
    }

    @Override
    public void onAttachedToWindow() {
        SDKLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
        if (mRepeatCreate) {
            Log.i(TAG, "AppActivity:onPause is repeat activity!");
            return;
        }
    }

    @Override
    public void onStop() {
        SDKLog.d(TAG, "onStop");
        if (mRepeatCreate) {
            Log.i(TAG, "onStop is repeat activity!");
            return;
        }
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
        // Releases OperateCenter. quit also calls this before the process exits.
        if (OperateCenter.getInstance()!=null) {
            OperateCenter.getInstance().destroy();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
        if (mRepeatCreate) {
            Log.i(TAG, "onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.d(TAG, "onActivityResult");
        if (mRepeatCreate) {
            Log.i(TAG, "onActivityResult is repeat activity!");
            return;
        }
    }

    @Override
    public void onBackPressed() {
        SDKLog.d(TAG, "onBackPressed");
        // The back press does not finish the Activity directly; it goes through quit's
        // confirmation.
        quit();
    }

    @Override
    public void quit() {
        // Posts to the stored Activity's UI thread, so mActivity must have been set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OperateCenter operateCenter = OperateCenter.getInstance();
                // OperateCenter decides whether to quit. If shouldQuit is true, OperateCenter is
                // destroyed, the Activity is finished and the process exits with status 0; if
                // false, the game keeps running.
                operateCenter.shouldQuitGame(mActivity, new OperateCenter.OnQuitGameListener() {
                    @Override
                    public void onQuitGame(boolean shouldQuit) {
                        Log.v(TAG, "Quit game? " + shouldQuit);
                        if (shouldQuit) {
                            try {
                                SDKCentral.this.onDestroy();
                                mActivity.finish();
                                System.exit(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getAppId() {
        // These config getters pass getActivity to SDKConfigManager, so they see whatever Activity
        // was stored last.
        return SDKConfigManager.getInstance(getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(getActivity()).getAppKey();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(getActivity()).getChannelId();
    }

    @Override
    public String getUserId() {
        // Returns "" when SDKUser is not logged in or has no user info; otherwise it returns the
        // account from SDKUserInfo.
        if (!SDKUser.getInstance().isLogin()) {
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }
        SDKUserInfo userInfo = SDKUser.getInstance().getUserInfo();
        if (userInfo == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }
        return userInfo.getAccount();
    }

    @Override
    public void submitRoleInfo(Map<String, String> roleInfo) {
        // Each field falls back to a default when it is missing or empty. For example, a map with
        // serverId "" gives zoneId "default".
        String roleId = "";
        if (!TextUtils.isEmpty(roleInfo.get("roleId"))) {
            roleId = roleInfo.get("roleId");
        }

        String roleName = "";
        if (!TextUtils.isEmpty(roleInfo.get("roleName"))) {
            roleName = roleInfo.get("roleName");
        }

        String zoneId;
        if (TextUtils.isEmpty(roleInfo.get("serverId"))) {
            zoneId = "default";
        } else {
            zoneId = roleInfo.get("serverId");
        }

        String zoneName = "";
        if (!TextUtils.isEmpty(roleInfo.get("serverName"))) {
            zoneName = roleInfo.get("serverName");
        }

        String level = roleInfo.get("roleLevel");
        if (level != null) {
            try {
                Integer.parseInt(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only zoneId is passed on to OperateCenter, as the server.
        OperateCenter.getInstance().setServer(zoneId);
    }


    @Override
    public void submitRoleInfo(String roleInfoJson) {
        // The JSON is turned into a map by SDKUtil and then follows the map path.
        submitRoleInfo(SDKUtil.jsonToMap(roleInfoJson));
    }

    /**
     * 数据回调
     */
    protected static void makeCallBack(int status, Object data) {
        // A new Message is built for each call, and onCallBack runs directly on the calling
        // thread. For example, makeCallBack(401, "startPay error") delivers what=401 with that
        // string as obj.
        if (getInstance().getListener() == null) {
            SDKLog.w(TAG, "game did not set the listener...");
            return;
        }
        Message msg = new Message();
        msg.what = status;
        msg.obj = data;
        getInstance().getListener().onCallBack(msg);
    }

}
