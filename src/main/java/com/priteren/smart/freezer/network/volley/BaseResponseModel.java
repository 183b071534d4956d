package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;

/**
 * The cloud's reply envelope: success, and result holding a code string when success is false,
 * else the payload.
 */
public class BaseResponseModel<T> implements Serializable {

    public boolean success;

    public T result;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }
}
