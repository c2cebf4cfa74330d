/*
 * Runs the SDK's second-stage setup. init reads the Activity that SDKCentral.init stored and
 * reports status 101 if there is none. Otherwise it loads each module class named in the config
 * and calls its static init(Context) by reflection.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmutils.SDKLog;

import java.lang.reflect.Method;
import java.util.List;

public class SDKInit {

    private static final String TAG = SDKInit.class.toString();

    protected static void initApplication(Context context) {
    }

    protected static void init() {
        Activity context = SDKCentral.getActivity();

        // Uses 101, the same status SDKCentral sends when OperateCenter init fails.
        if (context == null) {
            SDKLog.e(TAG, "init failed, context is null !!!");
            SDKCentral.makeCallBack(101, "init failed, context is null !!!");
            return;
        }


        //初始化sdk
        initMiliModels(context);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private static void initMiliModels(Context context) {
        // A null list means there are no modules to start.
        List<String> miliSDKModels = SDKConfigManager.getInstance(context).readMiliModels();
        if (miliSDKModels == null) {
            return;
        }

        for (String model : miliSDKModels) {
            try {
                // Each entry must be a fully qualified class name declaring init(Context). Because
                // invoke receives the Class object as its target, only a static init works. Any
                // failure is logged and the loop moves on to the next module.
                Class<?> cls = Class.forName(model);
                Method initMethod = cls.getDeclaredMethod("init", Context.class);
                initMethod.invoke(cls, context);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error， model name:" + model, e);
            }

        }

    }
}
