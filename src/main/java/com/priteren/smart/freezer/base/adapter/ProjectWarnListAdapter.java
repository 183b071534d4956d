package com.priteren.smart.freezer.base.adapter;

import android.content.Context;

import com.priteren.smart.freezer.bean.AlarmBean;
import com.priteren.smart.freezer.bean.DeviceBean;

import java.util.List;

/**
 * The alarm list of a device opened from its panel: the same rows as WarnListAdapter.
 */
public class ProjectWarnListAdapter extends WarnListAdapter {

    public ProjectWarnListAdapter(Context context, List<AlarmBean> list, DeviceBean device) {
        super(context, list, device);
    }
}
