/*
 * Not an envelope subclass: it holds only status and message, both as strings.
 */
package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;

/**
 * 账号未授权时的返回：status 为 "201"，message 为提示
 */
public class UnAuthModel implements Serializable {

    public String status;

    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
