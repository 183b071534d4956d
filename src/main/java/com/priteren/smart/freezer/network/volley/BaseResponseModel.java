package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;

/**
 * The cloud's reply envelope: success, and result holding a code string when success is false,
 * else the payload.
 */
public class BaseResponseModel implements Serializable {

    public boolean success;

    public Object result;

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
