/*
 * Single-method callback handing a string-to-object map to its implementer.
 */
package com.priteren.smart.freezer.base.inter;

import java.util.Map;

//接口回调
public interface CardInfoCallback {
    void onAccountReceived(Map<String, Object> paramMap);

}
