/*
 * Loads gm_sdk_config.properties from the app's assets into one Properties object, held by a
 * lazily created singleton, and hands out single settings by key, with readMiliModels splitting
 * the module list. Only the Context of the first getInstance call is used to read the assets;
 * later calls ignore their argument. A missing or unreadable file is only logged, so the settings
 * stay empty or partly loaded and getters return null for absent keys.
 */
package com.gm88.gmcore;

import android.content.Context;
import android.text.TextUtils;

import com.gm88.gmutils.SDKLog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Reads the SDK's settings, shipped as assets/gm_sdk_config.properties.
 */
public class SDKConfigManager {

    private static final String TAG = SDKConfigManager.class.toString();
    private static final String CONFIG_FILE = "gm_sdk_config.properties";
    /**
     * SDKTestBase clears this field by reflection, so each test reads the settings afresh.
     */
    private static SDKConfigManager mInstance;
    private final Properties mConfig = new Properties();

    private SDKConfigManager(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            mConfig.load(in);
        } catch (Exception e) {
            SDKLog.e(TAG, "read " + CONFIG_FILE + " error", e);
        }
    }

    public static SDKConfigManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SDKConfigManager(context);
        }
        return mInstance;
    }

    public String getAppId() {
        return mConfig.getProperty("app_id");
    }

    public String getAppKey() {
        return mConfig.getProperty("app_key");
    }

    public String getChannelId() {
        return mConfig.getProperty("channel_id");
    }

    public String getThirdSdkId() {
        return mConfig.getProperty("third_sdk_id");
    }

    public String getMiliSdkVersionName() {
        return mConfig.getProperty("mili_sdk_version_name");
    }

    public String getCreateOrderApiUrl() {
        return mConfig.getProperty("create_order_url");
    }

    public String getLoginVerifyApiUrl() {
        return mConfig.getProperty("login_verify_url");
    }

    /**
     * The module class names, comma separated; null when none are listed.
     */
    public List<String> readMiliModels() {
        String models = mConfig.getProperty("mili_models");
        // TextUtils.isEmpty treats a missing key and an empty value alike, and both give null
        // rather than an empty list.
        if (TextUtils.isEmpty(models)) {
            return null;
        }
        // Example: " a.B , c.D " trims to "a.B , c.D" and splits on commas with any surrounding
        // whitespace into [a.B, c.D]; the list from Arrays.asList is fixed-size.
        return Arrays.asList(models.trim().split("\\s*,\\s*"));
    }
}
