package com.priteren.smart.freezer.base.adapter;

import android.content.Context;

import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.util.List;

/**
 * The device parameter list grouped by parameter group: group titles, and each group's parameters.
 */
public abstract class GroupParamExpandbleAdapter extends MyBaseAdapterExpandbleListview<ApiDeviceTypeParamVo> {

    public GroupParamExpandbleAdapter(Context context, List<String> parentData, List<List<ApiDeviceTypeParamVo>> childData,
                                      int parentLayoutId, int childLayoutId) {
        super(context, parentData, childData, parentLayoutId, childLayoutId);
    }
}
