/*
 * Holds one order's fields as strings; SDKUtil.buildSDKPayInfoBean fills the package-private
 * fields directly and the getters only read them.
 */
package com.gm88.gmcore;

public class SDKPayInfoBean {

    String productPrice;
    String productName;
    /**
     * Filled from the map's serverId key.
     */
    String zoneId;
    String roleId;
    String gameReceipts;
    String ext;

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameReceipts() {
        return gameReceipts;
    }

    public String getEXT() {
        return ext;
    }
}
