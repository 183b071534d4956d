/*
 * Serializable holder for the parameters of one payment: order identifiers, an amount, and fields
 * that match the open SDK's PayReq request (app and partner ids, prepay id, package value, nonce,
 * timestamp, signature and its type, extra data and options). All fields are public and each has a
 * plain getter and setter, so callers may use either. No method validates or derives anything, and
 * nothing here builds or sends a PayReq.
 */
package com.priteren.smart.freezer.unit.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.Serializable;

public class PayModel implements Serializable {

    public String appId;
    public String extData;
    /**
     * Amount as an int; no unit or range is enforced, and it is 0 when never set.
     */
    public int money;
    public String nonceStr;
    /**
     * Held as the SDK's own PayReq.Options type rather than as a string, unlike the other request
     * fields.
     */
    public PayReq.Options options;
    public String orderCodeId;
    public String orderId;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String sign;
    public String signType;
    public String timeStamp;

    public String getAppId() {
        return appId;
    }

    public String getExtData() {
        return extData;
    }

    public int getMoney() {
        return money;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public PayReq.Options getOptions() {
        return options;
    }

    public String getOrderCodeId() {
        return orderCodeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOptions(PayReq.Options options) {
        this.options = options;
    }

    public void setOrderCodeId(String orderCodeId) {
        this.orderCodeId = orderCodeId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
