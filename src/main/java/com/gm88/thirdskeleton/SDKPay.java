/*
 * Turns a pay request into a server order and then an OperateCenter recharge. pay checks the
 * SDKUser login, getOrderID posts order.create parameters asynchronously to the configured
 * create-order URL, and for any order_id other than "0" startPay reads the returned sdk_params and
 * launches the recharge on the UI thread. Outcomes reach the game through SDKCentral.makeCallBack
 * as 400 on success or 401 on failure. A rejected order that carries a message opens that message
 * in WebViewActivity instead of sending a callback. Every step relies on the Activity held by
 * SDKCentral and the user info held by SDKUser.
 */
package com.gm88.thirdskeleton;

import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay implements ISDKPay {

    private static final String TAG = SDKPay.class.toString();
    private static SDKPay mInstance;
    private static final String URL_PAY_CALLBACK = "/gss/payment/callback";
    private static final int RATIO = 10;

    private SDKPay() {
    }

    /**
     * Created lazily on the first call, with no synchronization.
     */
    protected static SDKPay getInstance() {
        if (mInstance == null) {
            mInstance = new SDKPay();
        }
        return mInstance;
    }

    @Override
    public void pay(final SDKPayInfoBean payInfoBean) {
        // When not logged in, the player sees a toast and the game gets no callback.
        if (!SDKUser.getInstance().isLogin()) {
            ToastHelper.toast(SDKCentral.getActivity(), "请先登录");
            SDKLog.w(TAG, "user is not login ...");
            return;
        }
        SDKLog.d(TAG, "do pay");
        getOrderID(payInfoBean);
    }

    private void getOrderID(final SDKPayInfoBean info) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");// 固定
        // The session id and token come from SDKUser's current user info.
        params.put("sid", SDKUser.getInstance().getUserInfo().getSessionId());
        params.put("token", SDKUser.getInstance().getUserInfo().getToken());
        // The product price string is sent unchanged both as coins and as the amount inside extra.
        params.put("coins", info.getProductPrice());
        params.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        params.put("serverid", info.getZoneId());
        params.put("roleid", info.getRoleId());
        params.put("game_version_code", String.valueOf(UCommUtil.getVersionCode(SDKCentral.getActivity())));
        params.put("item_name", info.getProductName());
        params.put("developerinfo", info.getGameReceipts());
        params.put("notify_url", info.getEXT());
        params.put("platfromid", SDKConfigManager.getInstance(SDKCentral.getActivity()).getThirdSdkId());

        // Fixed fields are serialized into the single "extra" parameter; only amount and signType
        // carry values.
        JSONObject extra = new JSONObject();
        try {
            extra.put("callbackInfo", "");
            extra.put("notifyUrl", "");
            extra.put("cpOrderId", "");
            extra.put("amount", info.getProductPrice());
            extra.put("accountId", "");
            extra.put("signType", "MD5");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        params.put("extra", extra.toString());
        UCommUtil.testMapInfo(params);

        String createOrderUrl = SDKConfigManager.getInstance(SDKCentral.getActivity()).getCreateOrderApiUrl();
        SDKLog.d(TAG, "getOrderID   url  : " + createOrderUrl);

        HttpInvoker httpInvoker = new HttpInvoker();
        // The response is handled in this listener. Unparsable JSON, a missing order_id, or a
        // missing sdk_params ends in the catch and sends 401.
        httpInvoker.postAsync(createOrderUrl, params, new HttpInvoker.OnResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    SDKLog.d(TAG, "get order info:" + result);
                    JSONObject resJson = new JSONObject(result);
                    String orderid = resJson.getString("order_id");
                    // For example, {"order_id":"0","message":"..."} opens the message in
                    // WebViewActivity, while {"order_id":"0"} sends 401 with the order id in its
                    // text.
                    if (!orderid.equals("0")) {//有效的orderid
                        JSONObject sdkobj = resJson.getJSONObject("sdk_params");
                        startPay(sdkobj);
                    } else {
                        String orderMess = "";
                        String resOrderId = "";
                        if (resJson.has("message")) {
                            orderMess = resJson.getString("message");
                        }
                        // order_id is present here, because getString above already read it.
                        if (resJson.has("order_id")) {
                            resOrderId = resJson.getString("order_id");
                        }
                        if (!TextUtils.isEmpty(orderMess)) {
                            WebViewActivity.startH5(SDKCentral.getActivity(), orderMess);
                        } else {
                            SDKLog.w(TAG, "orderid :" + resOrderId + "    message is null:" + orderMess);
                            SDKCentral.makeCallBack(401, "pay failed, order_id is " + resOrderId +
                                    "   and message is null:" + orderMess);
                        }
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "get orderId error", e);
                    SDKCentral.makeCallBack(401, "get orderId error" );
                }
            }
        });

    }

    private void startPay(JSONObject sdkobj) {

        try {

            SDKLog.d(TAG, "startPay info:" + sdkobj);

            // je, mark and productName must all be present. A missing one ends in the catch, and
            // the game gets 401.
            final String je = sdkobj.getString("je");
            final String mark = sdkobj.getString("mark");
            final String productName = sdkobj.getString("productName");

            // The recharge amount truncates je toward zero: "6.9" becomes 6.
            SDKCentral.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OperateCenter.getInstance().recharge(SDKCentral.getActivity(), (int) Float.parseFloat(je),
                            mark, productName, new OperateCenter.OnRechargeFinishedListener() {
                                @Override
                                public void onRechargeFinished(boolean success, int code, String msg) {
                                    // The game gets 400 when paid, else 401.
                                    SDKLog.d(TAG, "success=" + success + "   msg=" + msg);
                                    SDKCentral.makeCallBack(success ? 400 : 401, msg);

                                }
                            });
                }
            });


        } catch (Exception e) {
            // Logged with android Log rather than SDKLog, then reported to the game as 401.
            Log.e(TAG, "startPay" + e.getMessage());
            SDKCentral.makeCallBack(401, "startPay error");

        }

    }

    private void callServer(SDKPayInfoBean info) {
    }


}
