package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.AlarmBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;

import java.util.List;

/**
 * Lists one device's alarms: device name, time, content, and whether the alarm is handled (state
 * 1, with its class when one was chosen) or not (state 0).
 */
public class WarnListAdapter extends BaseAdapter {

    public Context mContext;
    public List<AlarmBean> mList;
    public DeviceBean mDevice;

    public WarnListAdapter(Context context, List<AlarmBean> list, DeviceBean device) {
        mContext = context;
        mList = list;
        mDevice = device;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AlarmBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.warn_list_item, parent, false);
            h = new ViewHolder();
            h.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            h.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            h.tv_alarm_content = (TextView) convertView.findViewById(R.id.tv_alarm_content);
            h.tv_alarm_state = (TextView) convertView.findViewById(R.id.tv_alarm_state);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        AlarmBean alarm = mList.get(position);
        h.tv_device_name.setText(mDevice != null ? mDevice.getName() : alarm.getDeviceName());
        h.tv_alarm_time.setText(DateUtils.formatDate1(alarm.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        h.tv_alarm_content.setText(alarm.getContent());
        if (alarm.getState() == 0) {
            h.tv_alarm_state.setText(R.string.warn_state_unhandled);
        } else if (TextUtils.isEmpty(alarm.getAlarmClassify())) {
            h.tv_alarm_state.setText(R.string.warn_state_handled);
        } else {
            h.tv_alarm_state.setText(mContext.getString(R.string.warn_state_handled_as, alarm.getAlarmClassify()));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_device_name;
        public TextView tv_alarm_time;
        public TextView tv_alarm_content;
        public TextView tv_alarm_state;
    }
}
