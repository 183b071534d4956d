/*
 * Backs a list view of logger devices: getView binds one LoggerDevice from the caller's list into
 * a row, turning its numeric fields into texts, icons, backgrounds and visibility. Each inflated
 * row keeps a ViewHolder in its tag, so the findViewById lookups run once per view and recycled
 * rows only rebind. The row's checkbox writes the checked state back into the same LoggerDevice
 * and then notifies the OnShowItemClickListener. That listener must be set before a user toggles
 * any checkbox, because it is called without a null check.
 */
package com.priteren.smart.freezer.bleLogger.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.List;

public class LoggerDeviceAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept as is, not copied, so count, items and ids always follow
     * whatever that list holds when the view asks for them.
     */
    public List<LoggerDevice> list;
    public Context context;
    public LayoutInflater inflater;


    public LoggerDeviceAdapter(List<LoggerDevice> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a row slot, not a device; it changes if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.logger_device_item, null);
            holder.ll_device = view.findViewById(R.id.ll_device);
            holder.iv_rssi = view.findViewById(R.id.iv_rssi);
            holder.iv_battery = view.findViewById(R.id.iv_battery);
            holder.iv_alarm = view.findViewById(R.id.iv_alarm);
            holder.tv_device_name = view.findViewById(R.id.tv_device_name);
            holder.tv_device_sn = view.findViewById(R.id.tv_device_sn);
            holder.tv_device_status = view.findViewById(R.id.tv_device_status);
            holder.tv_temperature = view.findViewById(R.id.tv_temperature);
            holder.tv_humidity = view.findViewById(R.id.tv_humidity);
            holder.cb = view.findViewById(R.id.listview_select_cb);
            holder.tv_logging_count = view.findViewById(R.id.tv_logging_count);
            holder.ll_max = view.findViewById(R.id.ll_max);
            holder.ll_min = view.findViewById(R.id.ll_min);
            holder.tv_max_temp = view.findViewById(R.id.tv_max_temp);
            holder.tv_min_temp = view.findViewById(R.id.tv_min_temp);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder set through setTag when it was first
            // inflated, so the child views are reused without searching again.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        LoggerDevice bean = list.get(position);

        String name = bean.getName();
        String sn = bean.getSerial();

        int rssi = bean.getRssi();
        String type = bean.getType();

        holder.tv_device_sn.setText(sn);
        holder.tv_device_name.setText(name);

        // The humidity text is shown only for a non-empty type that LoggerTypeUtil accepts;
        // INVISIBLE keeps its space so the row layout does not shift.
        if (!TextUtils.isEmpty(type) && LoggerTypeUtil.humidityDevice(type)) {
            holder.tv_humidity.setVisibility(View.VISIBLE);
        } else {
            holder.tv_humidity.setVisibility(View.INVISIBLE);
        }

        double maxTemp = bean.getMaxTemperature();
        double minTemp = bean.getMinTemperature();

        // The max/min rows appear only when the device reports either the new module or new PCB
        // flag; otherwise both texts are reset to "--" and hidden, so a recycled row shows no
        // earlier device's values.
        if (bean.isNewModule() || bean.isNewPCB()) {
            holder.ll_max.setVisibility(View.VISIBLE);
            holder.ll_min.setVisibility(View.VISIBLE);
            // For type "0x3308" without the new protocol, a reading of exactly 300 or -300 is
            // shown as "--"; every other type or protocol uses 400 or -400 instead. For example, a
            // max of 300 from a different type is printed as a number, and a max of 25.5 prints as
            // "25.5" followed by the unit string.
            if (type.equals("0x3308") && !bean.isNewProtocol()) {
                if (maxTemp == 300 || maxTemp == -300) {
                    holder.tv_max_temp.setText("--");
                } else {
                    holder.tv_max_temp.setText(maxTemp + bean.getUnit());
                }
                if (minTemp == 300 || minTemp == -300) {
                    holder.tv_min_temp.setText("--");
                } else {
                    holder.tv_min_temp.setText(minTemp + bean.getUnit());
                }
            } else {
                if (maxTemp == 400 || maxTemp == -400) {
                    holder.tv_max_temp.setText("--");
                } else {
                    holder.tv_max_temp.setText(maxTemp + bean.getUnit());
                }
                if (minTemp == 400 || minTemp == -400) {
                    holder.tv_min_temp.setText("--");
                } else {
                    holder.tv_min_temp.setText(minTemp + bean.getUnit());
                }
            }
        } else {
            holder.tv_max_temp.setText("--");
            holder.tv_min_temp.setText("--");
            holder.ll_max.setVisibility(View.INVISIBLE);
            holder.ll_min.setVisibility(View.INVISIBLE);
        }

        // 设置电量
        int batteryLevel = bean.getBattery();
        // Levels 2, 3 and 4 map to battery icons 0, 1 and 2. Any other level clears the icon.
        switch (batteryLevel) {
            case 2: {
                holder.iv_battery.setImageResource(R.mipmap.ic_battery_0);
                break;
            }
            case 3: {
                holder.iv_battery.setImageResource(R.mipmap.ic_battery_1);
                break;
            }
            case 4: {
                holder.iv_battery.setImageResource(R.mipmap.ic_battery_2);
                break;
            }
            default: {
                holder.iv_battery.setImageDrawable(null);
                break;
            }
        }

        // 设置信号强度
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            if (rssi < -90) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_1_dark);
            } else if (rssi < -80) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_2_dark);
            } else if (rssi < -60) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3_dark);
            } else {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3_dark);
            }
        } else {
            if (rssi < -90) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_1);
            } else if (rssi < -80) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_2);
            } else if (rssi < -60) {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3);
            } else {
                holder.iv_rssi.setImageResource(R.mipmap.ic_rssi_3);
            }
        }

        // 报警状态
        if (bean.getAlarmHighStatus() == 1 && bean.getAlarmLowStatus() == 0) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
        } else if (bean.getAlarmHighStatus() == 0 && bean.getAlarmLowStatus() == 1) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
        } else if (bean.getAlarmHighStatus() == 1 && bean.getAlarmLowStatus() == 1) {
            holder.iv_alarm.setVisibility(View.VISIBLE);
            holder.iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
        } else {
            holder.iv_alarm.setVisibility(View.INVISIBLE);
        }

        // The row background marks devices flagged by isCallMe. The status badge uses a gray shape
        // for work status 9 and a primary shape otherwise, with a separate pair of shapes for each
        // background.
        if (bean.isCallMe()) {
            holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg_call);
            if (bean.getWorkStatus() == 9) {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_gray);
            } else {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_primary);
            }
        } else {
            holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg);
            if (bean.getWorkStatus() == 9) {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_gray1);
            } else {
                holder.tv_device_status.setBackgroundResource(R.drawable.logger_status_shape_primary1);
            }
        }
        // The error flag only matters for statuses 3 through 8. Statuses 1, 9 and unknown values
        // always show "--" for temperature and humidity.
        boolean error = bean.isError();

        switch (bean.getWorkStatus()) {
            // Each status sets its own label and readings. Statuses 3–6 follow the label with the
            // config time, 7–8 with the start time, and 9 with the stop time. Status 1 and unknown
            // statuses hide the time line.
            case 1: {
                holder.tv_device_status.setText(R.string.logger_device_status_inactive);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.tv_logging_count.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                holder.tv_device_status.setText(R.string.logger_status_config_complete);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    // Temperature is the raw number concatenated with the unit string, and
                    // humidity always gets "%RH", so a humidity of 45.0 shows as "45.0%RH".
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            }
            case 4: {
                holder.tv_device_status.setText(R.string.logger_status_wait_start);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            }
            case 5: {
                holder.tv_device_status.setText(R.string.logger_status_start_delay);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            }
            case 6: {
                holder.tv_device_status.setText(R.string.logger_status_start_timing);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getString(R.string.logger_config_time) + ": " + bean.getConfigTime());
                break;
            }
            case 7: {
                holder.tv_device_status.setText(R.string.logger_device_status_record);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                // getText is used here instead of getString, but the concatenation turns either
                // into plain text, so the line reads the same way.
                holder.tv_logging_count.setText(context.getText(R.string.content_logger_started) + ": " + bean.getStartTime());
                break;
            }
            case 8: {
                holder.tv_device_status.setText(R.string.logger_status_pause);
                if (error) {
                    holder.tv_temperature.setText("Error");
                    holder.tv_humidity.setText("Error");
                } else {
                    holder.tv_temperature.setText(bean.getTemperature() + bean.getUnit());
                    holder.tv_humidity.setText(bean.getHumidity() + "%RH");
                }
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getText(R.string.content_logger_started) + ": " + bean.getStartTime());
                break;
            }
            case 9: {// 终止
                holder.tv_device_status.setText(R.string.logger_stopped);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.tv_logging_count.setVisibility(View.VISIBLE);
                holder.tv_logging_count.setText(context.getText(R.string.logger_end_time) + ": " + bean.getStopTime());
                break;
            }
            // Unknown statuses also force the plain background, which overrides the highlighted
            // background chosen above for flagged devices.
            default: {
                holder.tv_device_status.setText(R.string.logger_device_status_inactive);
                holder.tv_temperature.setText("--");
                holder.tv_humidity.setText("--");
                holder.ll_device.setBackgroundResource(R.drawable.shape_rect_bg);
                holder.tv_logging_count.setVisibility(View.INVISIBLE);
                break;
            }
        }

        // This runs after the status switch, so the final visibility of the time line depends only
        // on the module/PCB flags. The switch still sets the text for statuses 3–9. For status 1
        // or an unknown status, the text is not set, so it keeps whatever the recycled view held.
        if (bean.isNewModule() || bean.isNewPCB()) {
            holder.tv_logging_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_logging_count.setVisibility(View.INVISIBLE);
        }

        // GONE removes the checkbox from the layout, so rows outside selection mode take no space
        // for it.
        if (bean.isShow()) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        // The old listener is removed before setChecked. Otherwise, on a recycled row, restoring
        // this device's checked state would fire the listener from the row's previous binding and
        // update the wrong device.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(bean.isChecked());
        // The listener captures this position's bean, so a toggle updates exactly the device shown
        // and then reports it to the registered callback.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                onShowItemClickListener.onShowItemClick(bean);
            }
        });

        return view;
    }

    /**
     * Holds the child views of one inflated row. It is stored as the row's tag, and its fields are
     * filled once per inflation.
     */
    public static class ViewHolder {

        public LinearLayout ll_device;
        public ImageView iv_rssi;
        public ImageView iv_battery;
        public ImageView iv_alarm;
        public TextView tv_device_name;
        public TextView tv_device_sn;
        public TextView tv_device_status;
        public TextView tv_temperature;
        public TextView tv_humidity;
        public TextView tv_logging_count;
        public CheckBox cb;
        public LinearLayout ll_max;
        public LinearLayout ll_min;
        public TextView tv_max_temp;
        public TextView tv_min_temp;
    }

    /**
     * Receives every checkbox toggle. It is called unconditionally from getView's checkbox
     * listener, so it has to be assigned before rows can be toggled.
     */
    public OnShowItemClickListener onShowItemClickListener;

    public void setOnShowItemClickListener(OnShowItemClickListener onShowItemClickListener) {
        this.onShowItemClickListener = onShowItemClickListener;
    }

    /**
     * Called after the device's checked flag has already been updated, so the receiver can read
     * the new state from the device itself.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(LoggerDevice loggerDevice);
    }
}
