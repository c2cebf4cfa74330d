/*
 * Two static helpers: the app's versionCode from the package manager, and a debug dump of a map's
 * entries to the log.
 */
package com.gm88.gmutils;

import android.content.Context;

import java.util.Map;

public class UCommUtil {

    private static final String TAG = UCommUtil.class.toString();

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            SDKLog.e(TAG, "get versionCode error", e);
            // Any lookup failure is logged and gives 0, which callers cannot tell apart from a
            // real code of 0.
            return 0;
        }
    }

    public static void testMapInfo(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            SDKLog.d(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }
}
