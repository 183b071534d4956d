/*
 * Binds each AlarmBean to one warn_list_item row. The device name comes from the fixed device when
 * one is given, and otherwise from the alarm itself. The state cell is picked from three string
 * resources.
 */
package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.AlarmBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;

import java.util.List;

/**
 * Lists one device's alarms: device name, time, content, and whether the alarm is handled (state
 * 1, with its class when one was chosen) or not (state 0).
 */
public class WarnListAdapter extends CommonAdapter<AlarmBean> {

    /**
     * When null, each row shows its alarm's own device name, so the list can mix alarms from
     * several devices.
     */
    public DeviceBean mDevice;

    public WarnListAdapter(Context context, List<AlarmBean> list, DeviceBean device) {
        super(context, R.layout.warn_list_item, list);
        mDevice = device;
    }

    @Override
    public void convert(ViewHolder holder, AlarmBean alarm) {
        holder.setText(R.id.tv_device_name, mDevice != null ? mDevice.getName() : alarm.getDeviceName());
        holder.setText(R.id.tv_alarm_time, DateUtils.formatDate1(alarm.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_alarm_content, alarm.getContent());
        // Only state 0 counts as unhandled; any other value, for example 2, falls through to the
        // handled branches.
        if (alarm.getState() == 0) {
            holder.setText(R.id.tv_alarm_state, mContext.getText(R.string.warn_state_unhandled));
        } else if (TextUtils.isEmpty(alarm.getAlarmClassify())) {
            holder.setText(R.id.tv_alarm_state, mContext.getText(R.string.warn_state_handled));
        } else {
            // The classification is formatted into the placeholder of warn_state_handled_as.
            holder.setText(R.id.tv_alarm_state, mContext.getString(R.string.warn_state_handled_as, alarm.getAlarmClassify()));
        }
    }
}
