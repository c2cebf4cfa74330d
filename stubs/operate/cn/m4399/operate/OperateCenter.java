/*
 * Stand-in for the 4399 operate SDK, a sign-in and billing service that no registry serves: a
 * plain quit dialog, every recharge unpaid, and playerLogin to play the player signing in.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One lazily created instance holds the init listener and the signed-in User; init reports that
 * User at once, null until playerLogin, destroy drops the listener but keeps User and server, and
 * recharge answers at once with no payment screen.
 */
public class OperateCenter {

    public interface OnInitGloabListener {
        void onInitFinished(boolean success, User user);

        void onSwitchUserAccountFinished(boolean success, User user);

        void onUserAccountLogout(boolean success, int code);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int code, String msg);
    }

    public static final int RECHARGE_UNPAID = 1;
    private static OperateCenter mInstance;
    private OperateCenterConfig mConfig;
    private OnInitGloabListener mListener;
    private User mUser;
    private String mServer;

    public static OperateCenter getInstance() {
        if (mInstance == null) {
            mInstance = new OperateCenter();
        }
        return mInstance;
    }

    public void setConfig(OperateCenterConfig config) {
        mConfig = config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        mListener = listener;
        listener.onInitFinished(true, mUser);
    }

    /**
     * Stand-in only: the player signs in. Before init it is remembered for init; after init the
     * game hears of it as an account switch.
     */
    public void playerLogin(User user) {
        mUser = user;
        if (mListener != null) {
            mListener.onSwitchUserAccountFinished(true, user);
        }
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public void setServer(String serverId) {
        mServer = serverId;
    }

    public String getServer() {
        return mServer;
    }

    public void destroy() {
        mListener = null;
        mConfig = null;
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onQuitGame(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("退出", answer).setNegativeButton("继续游戏", answer).show();
    }

    public void recharge(Activity activity, int je, String mark, String productName,
                         OnRechargeFinishedListener listener) {
        listener.onRechargeFinished(false, RECHARGE_UNPAID,
                "unpaid: je=" + je + " mark=" + mark + " productName=" + productName);
    }
}
