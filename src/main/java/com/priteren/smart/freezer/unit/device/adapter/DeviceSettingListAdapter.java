/*
 * List adapter for device setting parameters, showing each ApiDeviceParamVo as a label, a
 * formatted value and a VIP level icon. Rows whose type is "STC1000WIFI" are view type 1 with
 * their own layout and all others are type 0, so the list only recycles a row into a position with
 * the same layout. getView picks the icon from the highest VIP flag set and formats the value by
 * its type string. For enum values it calls getOptionValue to turn the number into its option
 * label.
 */
package com.priteren.smart.freezer.unit.device.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;

import java.util.List;
import java.util.Map;

public class DeviceSettingListAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater inflater;
    public List<ApiDeviceParamVo> list;


    public DeviceSettingListAdapter(Context context, List<ApiDeviceParamVo> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list then asks for no items or views.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matched by getItemViewType, which returns only 0 or 1 and so stays in the
        // range this count allows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return "STC1000WIFI".equals(list.get(position).getType()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ApiDeviceParamVo deviceParamVo = list.get(position);
        // The layout is chosen only when inflating; a recycled row always comes from the same
        // view type, so its layout matches.
        if (convertView == null) {
            holder = new ViewHolder();
            if (deviceParamVo.getType().equals("STC1000WIFI")) {
                convertView = inflater.inflate(R.layout.device_setting_stc1000wifi_list_item, null);
            } else {
                convertView = inflater.inflate(R.layout.device_setting_list_item, null);
            }
            holder.iv_vip_level = (AppCompatImageView) convertView.findViewById(R.id.iv_vip_level);
            holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);
            holder.setting_name = (TextView) convertView.findViewById(R.id.setting_name);
            holder.setting_value = (TextView) convertView.findViewById(R.id.setting_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //根据参数的VIP等级显示对应图标
        deviceParamVo.isVipv0Set();
        boolean vipv1Set = deviceParamVo.isVipv1Set();
        boolean vipv2Set = deviceParamVo.isVipv2Set();
        boolean vipv3Set = deviceParamVo.isVipv3Set();
        // Visibility is reset first because a recycled row may have been hidden for an earlier
        // item; the highest flag set wins, and with none set the icon becomes invisible but keeps
        // its space.
        holder.iv_vip_level.setVisibility(View.VISIBLE);
        if (vipv3Set) {//SVIP等级
            holder.iv_vip_level.setImageResource(R.mipmap.ic_svip);
        } else if (vipv2Set) {//V2等级
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v2);
        } else if (vipv1Set) {//V1等级
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v1);
        } else {//其他
            holder.iv_vip_level.setVisibility(View.INVISIBLE);
        }
        String type = deviceParamVo.getType();
        Object value = deviceParamVo.getValue();
        String label = deviceParamVo.getLabel();
        // An empty label clears the text so a recycled row does not keep an old label.
        if (!TextUtils.isEmpty(label)) {
            holder.setting_name.setText(label + ":");
        } else {
            holder.setting_name.setText("");
        }
        if (value != null) {
            // The value is parsed through its string form, so both numbers and numeric strings
            // work; missing options clear the text.
            if (type.equals("ENUM")) {
                //枚举类型
                double realValue = Double.valueOf(value.toString()).doubleValue();
                String[] options = deviceParamVo.getOptions();
                if (options != null && options.length > 0) {
                    //转换成枚举类型的实际值
                    String realEnumValue = getOptionValue(options, realValue);
                    holder.setting_value.setText(realEnumValue);
                } else {
                    holder.setting_value.setText("");
                }
            } else if (type.equals("CHAR") || type.equals("INT") || type.equals("LONG")) {
                //显示带单位的值，小数点驻留1位
                double realValue = Double.valueOf(value.toString()).doubleValue();
                // Numeric types get one decimal, two spaces and the unit: 25 with unit "°C"
                // becomes "25.0  °C". %.1f uses the default locale, so the decimal separator may
                // be a comma.
                String unit = deviceParamVo.getUnit() == null ? "" : deviceParamVo.getUnit();
                holder.setting_value.setText(String.format("%.1f", realValue) + "  " + unit);
            } else if (type.equals("UNICODE") || type.equals("ASCII") || type.equals("PASSWORD")) {
                // Text types are cast directly, so the value has to be a String here, as it has to
                // be a Boolean in the branch below.
                String realValue = (String) value;
                holder.setting_value.setText(realValue);
            } else if (type.equals("BOOLEAN")) {
                //布尔值
                boolean realValue = ((Boolean) value).booleanValue();
                String realString;
                if (realValue) {
                    realString = mContext.getString(R.string.boolean_true);
                } else {
                    realString = mContext.getString(R.string.boolean_false);
                }
                holder.setting_value.setText(realString);
            } else if (type.equals("DATE") || type.equals("TIME") || type.equals("DATETIME")) {
                //日期时间类型
                Map map = (Map) value;
                // Date-like values arrive as a map whose "time" entry is read as a number through
                // its string form and cast to long before formatting with the pattern for its
                // type.
                double realTime = Double.valueOf(map.get("time").toString()).doubleValue();
                if (type.equals("DATE")) {
                    String date = DateUtils.formatDate1((long) realTime, "yyyy-MM-dd");
                    holder.setting_value.setText(date);
                } else if (type.equals("TIME")) {
                    String time = DateUtils.formatDate1((long) realTime, "HH:mm:ss");
                    holder.setting_value.setText(time);

                } else {//"DATETIME"
                    String datetime = DateUtils.formatDate1((long) realTime, "yyyy-MM-dd HH:mm:ss");
                    holder.setting_value.setText(datetime);
                }
            } else if (type.equals("STC1000WIFI")) {
                //显示带单位的值，小数点驻留1位
                double realValue = Double.valueOf(value.toString()).doubleValue();
                String unit = deviceParamVo.getUnit() == null ? "" : deviceParamVo.getUnit();
                // STC1000WIFI values use the same one-decimal format as the numeric types.
                holder.setting_value.setText(String.format("%.1f", realValue) + "  " + unit);
            } else {
                // Unknown types, like a null value below, clear the text so a recycled row does
                // not show a stale value.
                holder.setting_value.setText("");
            }

        } else {
            holder.setting_value.setText("");
        }
        return convertView;
    }

    /**
     * Options have the form "key:label"; the value is truncated to int and compared with the key
     * text. Example: {"0:Off","1:On"} with 1.0 or 1.9 returns "On". Entries without a colon are
     * skipped, "2:" splits into one part and yields "", "1:a:b" yields only "a", and no match
     * yields "".
     */
    public static String getOptionValue(String[] optionArray, double value) {
        for (String option : optionArray) {
            if (option != null && option.contains(":")) {
                String[] optionS = option.split(":");
                if (optionS[0].equals(String.valueOf((int) value))) {
                    return (optionS.length > 1) ? optionS[1] : "";
                }
            }
        }
        return "";

    }

    /**
     * Stored as the row's tag so a recycled row reuses these lookups instead of calling
     * findViewById again.
     */
    public class ViewHolder {
        public AppCompatImageView iv_vip_level;
        public TextView setting_name, setting_value;
        public LinearLayout ll_setting;
    }
}
