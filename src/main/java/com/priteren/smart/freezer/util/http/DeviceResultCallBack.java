package com.priteren.smart.freezer.util.http;

import java.util.List;
import java.util.Map;

public interface DeviceResultCallBack<T> {

    /**
     * returns my device's result
     *
     * @param success
     * @param myDevice
     * @param message
     * @param examplesCount
     * @param operationResult
     */
    public void result(boolean success, List<T> myDevice,
                       T message, int examplesCount, Map operationResult);
}
