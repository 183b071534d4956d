/*
 * Binds a list of DataDetailDto log records to item_logger_data rows that show time, temperature
 * and, optionally, humidity. Rows are recycled through ViewHolder tags. The humidityType flag
 * fixed at construction decides, for every row, whether the humidity column is shown and filled.
 */
package com.priteren.smart.freezer.bleLogger.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetailDto;

import java.util.List;

public class LoggerDataAdapter extends BaseAdapter {
    public String unit;// 单位
    public List<DataDetailDto> list;
    public Context context;
    public LayoutInflater inflater;
    public boolean humidityType;

    public LoggerDataAdapter(String unit, List<DataDetailDto> list, Context context, boolean humidityType) {
        this.unit = unit;
        this.list = list;
        this.context = context;
        this.humidityType = humidityType;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row position serves as the item id, so ids shift whenever the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their views cached in the tag, while recycled rows reuse that
        // holder. Because a recycled row keeps its old text and visibility, every bind below must
        // set both again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logger_data, null);
            holder.tv_log_time = (TextView) convertView.findViewById(R.id.tv_log_time);
            holder.tv_log_temp = (TextView) convertView.findViewById(R.id.tv_log_temp);
            holder.tv_log_hum = (TextView) convertView.findViewById(R.id.tv_log_hum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (humidityType) {
            holder.tv_log_hum.setVisibility(View.VISIBLE);
        } else {
            holder.tv_log_hum.setVisibility(View.GONE);
        }
        // 将位置positon的数据显示在item内的控件上
        DataDetailDto data = list.get(position);
        holder.tv_log_time.setText(data.getLogTime());
        double temp = data.getTemperature();
        // Any positive error code overrides the readings, and both columns show probe_error
        // whatever the status.
        if (data.getError() > 0) {
            holder.tv_log_temp.setText(R.string.probe_error);
            holder.tv_log_hum.setText(R.string.probe_error);
        } else {
            // Status 2 adds a down arrow, status 1 an up arrow, and any other value adds none. For
            // example, 4.5 with unit "°C" and status 1 shows "4.5°C ↑".
            if (data.getStatus() == 2) {
                holder.tv_log_temp.setText(temp + unit + " ↓");
            } else if (data.getStatus() == 1) {
                holder.tv_log_temp.setText(temp + unit + " ↑");
            } else {
                holder.tv_log_temp.setText(temp + unit);
            }
            if (humidityType) {
                double hum = data.getHumidity();
                // Humidity follows the same arrow rule using getHumStatus, with the humidity_unit
                // string as the suffix in place of unit.
                if (data.getHumStatus() == 2) {
                    holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit) + " ↓");
                } else if (data.getHumStatus() == 1) {
                    holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit) + " ↑");
                } else {
                    holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit));
                }
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_log_time;
        public TextView tv_log_temp;
        public TextView tv_log_hum;
    }

}
