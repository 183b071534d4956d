package com.priteren.smart.freezer.util.http;

import java.util.List;

public interface ResultCallBack<T> {

    /**
     * @param success
     * @param deviceList
     * @param message
     * @param operationResult
     */
    void result(boolean success, List<T> deviceList, T message, int operationResult);
}
