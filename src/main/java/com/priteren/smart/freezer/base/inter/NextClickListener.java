/*
 * Single-method callback passing a position and a string map together.
 */
package com.priteren.smart.freezer.base.inter;

import java.util.Map;

public interface NextClickListener {

    void ItemClick(int position, Map<String,String> info);

}
