/*
 * Payment order reply holding the prepay fields with their signature, plus the order code and its
 * id; every field is a string.
 */
package com.priteren.smart.freezer.network.volley;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付下单的返回
 */
public class WeiXinPayModel implements Serializable {

    public String appid;

    public String partnerid;

    public String prepayid;

    public String noncestr;

    /**
     * Kept as a string, so it is passed on exactly as sent, without numeric conversion.
     */
    public String timestamp;

    /**
     * package is a Java keyword, so the JSON key is mapped onto packageX.
     */
    @SerializedName("package")
    public String packageX;

    public String sign;

    public String orderCode;

    public String orderCodeId;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderCodeId() {
        return orderCodeId;
    }
}
