/*
 * Turns the game's order data, given as a map or as JSON object text, into an SDKPayInfoBean. The
 * JSON form goes through jsonToMap first, so both forms share one key mapping.
 */
package com.gm88.gmcore;

import com.gm88.gmutils.SDKLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtil {

    private static final String TAG = SDKUtil.class.toString();

    /**
     * Keys: productPrice, productName, serverId, roleId, gameReceipts, ext.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> map) {
        SDKPayInfoBean bean = new SDKPayInfoBean();
        bean.productPrice = map.get("productPrice");
        bean.productName = map.get("productName");
        // The game's serverId key becomes the bean's zoneId; a key that is absent leaves its field
        // null.
        bean.zoneId = map.get("serverId");
        bean.roleId = map.get("roleId");
        bean.gameReceipts = map.get("gameReceipts");
        bean.ext = map.get("ext");
        return bean;
    }

    /**
     * Malformed JSON gives an empty map, and so a bean whose fields are all null instead of an
     * exception.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(String json) {
        return buildSDKPayInfoBean(jsonToMap(json));
    }

    /**
     * A JSON object's values as strings; an unreadable one gives an empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // An exception on any key ends the loop, and the entries read before it stay in
                // the returned map.
                map.put(key, obj.getString(key));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "parse json error:" + json, e);
        }
        return map;
    }
}
