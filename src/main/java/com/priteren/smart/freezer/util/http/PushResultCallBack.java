package com.priteren.smart.freezer.util.http;

import java.util.Map;

/**
 * Callback interface
 */
public interface PushResultCallBack {
    /**
     * @param success
     * @param operationResult Some json values.
     */
    public void result(boolean success, Map<String, String> operationResult);
}
