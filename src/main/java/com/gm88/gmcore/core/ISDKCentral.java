/*
 * The whole surface a game calls: reading settings, forwarding the game activity's lifecycle, pay
 * and role submission each in map or JSON form, and quitting. Results go back to the GmListener
 * given to setListener.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gm88.gmcore.GmListener;

import java.util.Map;

/**
 * What the game calls; a channel adapter implements it.
 */
public interface ISDKCentral {

    void setListener(GmListener listener);

    void initApp(Context context);

    void setActivity(Activity activity);

    void initApplication(Context context);

    void init(Activity activity);

    void initGM(Context context);

    void attachBaseContext(Context context);

    void pay(Map<String, String> map);

    void pay(String json);

    void onStart();

    void onResume();

    void onRestart();

    void onAttachedToWindow();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Per SDKCentralTest, in SDKCentral this opens OperateCenter's quit dialog.
     */
    void onBackPressed();

    void quit();

    String getAppId();

    String getAppKey();

    String getChannelId();

    String getUserId();

    void submitRoleInfo(Map<String, String> roleInfo);

    void submitRoleInfo(String roleInfoJson);
}
