/*
 * No-argument, no-result callback; the implementer decides what refreshData does.
 */
package com.priteren.smart.freezer.base.inter;

public interface RefreshData {
    void refreshData();
}
