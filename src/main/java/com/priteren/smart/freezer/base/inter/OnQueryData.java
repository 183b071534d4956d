/*
 * Single-method callback passing one boolean flag, isShow, to its implementer.
 */
package com.priteren.smart.freezer.base.inter;

public interface OnQueryData {
    void onQuery(boolean isShow);
}
