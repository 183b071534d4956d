/*
 * Carries a recharge reply as an order code, an untyped result and a success flag; unlike the list
 * models it does not extend BaseResponseModel, and it is Serializable so it can be passed whole.
 */
package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;

public class RechargeResponseModel implements Serializable {

    public String orderCode;

    /**
     * Declared as Object, so callers must cast it to whatever type the reply holds.
     */
    public Object result;

    public boolean success;

    public String getOrderCode() {
        return orderCode;
    }

    public Object getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
