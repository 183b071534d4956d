/*
 * Renders a device's setting parameters as ListView rows, each with a label, a formatted value and
 * a membership-level badge. The owner hands over the parameter list through setData and may set
 * the display temperature unit. getView then reuses recycled rows through a ViewHolder kept in the
 * row's tag and formats each value according to its type string. Enum values are turned into text
 * by the static option lookup, which expects options written as value:text.
 */
package com.priteren.smart.freezer.bleController.adapter;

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
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.util.List;
import java.util.Map;

public class BleSettingListAdapter extends BaseAdapter {

    public Context mContext;
    public List<ApiDeviceTypeParamVo> list;
    public LayoutInflater inflater;
    /**
     * Display unit that replaces a parameter's own ℃ or ℉ unit in numeric rows; only the symbol is
     * swapped, and this class does not convert the number.
     */
    public String temperatureUnit = "℃";

    public BleSettingListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 根据选项值获取对应的选项文本
     *
     * @param opts     选项列表, 每项格式为 "值:文本"
     * @param optValue 选项值
     * @return 匹配的选项文本, 未匹配时返回空字符串
     */
    public static String getOptionValue(String[] opts, double optValue) {
        // Compares the integer part of optValue, as text, with the part before the first colon, so
        // 1.7 matches "1:On" and returns "On"; the first matching entry wins, and null or
        // colon-less entries are skipped.
        for (String p : opts) {
            if (p == null) continue;
            if (!p.contains(":")) continue;
            String[] ps = p.split(":");
            if (ps[0].equals(String.valueOf((int) optValue))) {
                // split drops trailing empty strings, so an entry "2:" yields one part and returns
                // empty text, while "2:a:b" returns "a".
                return ps.length > 1 ? ps[1] : "";
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        ApiDeviceTypeParamVo data = list.get(position);

        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder back from its tag, so every branch below must set each text, or the previous
        // row's content would show through.
        if (convertView == null) {
            view = inflater.inflate(R.layout.device_setting_list_item, null);
            holder = new ViewHolder();

            holder.iv_vip_level = (AppCompatImageView) view.findViewById(R.id.iv_vip_level);
            holder.ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
            holder.setting_name = (TextView) view.findViewById(R.id.setting_name);
            holder.setting_value = (TextView) view.findViewById(R.id.setting_value);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        //  会员等级标识
        data.isVipv0Set();
        boolean v1_group = data.isVipv1Set();
        boolean v2_group = data.isVipv2Set();
        boolean v3_group = data.isVipv3Set();

        holder.iv_vip_level.setVisibility(View.VISIBLE);

        // The highest level set wins, with 3 over 2 over 1; with none, the badge is made
        // invisible, which keeps its space in the row.
        if (v3_group) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_svip);
        } else if (v2_group) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v2);
        } else if (v1_group) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v1);
        } else {
            holder.iv_vip_level.setVisibility(View.INVISIBLE);
        }

        String type = data.getType();
        Object val = data.getValue();
        String label = data.getLabel();

        if (!TextUtils.isEmpty(label)) {
            holder.setting_name.setText(label + ":");
        } else {
            holder.setting_name.setText("");
        }

        // A null value leaves the value text empty whatever the type.
        if (val != null) {
            //枚举类型
            if (type.equals("ENUM")) {
                // The value may be any object whose text is a number, such as "3" or "3.0"; it is
                // parsed as a double and truncated to an int by the lookup.
                double optValue = Double.valueOf(val.toString());
                String[] options = data.getOptions();
                if (options != null && options.length > 0) {
                    String itemStr = getOptionValue(options, optValue);
                    holder.setting_value.setText(itemStr);
                } else {
                    holder.setting_value.setText("");
                }
            }
            //数值类型
            else if (type.equals("CHAR") || type.equals("INT") || type.equals("LONG")) {
                double optValue = Double.valueOf(val.toString());
                String unit = data.getUnit() == null ? "" : data.getUnit();
                if (!TextUtils.isEmpty(unit)) {
                    if (unit.equals("℃") || unit.equals("℉")) {
                        unit = temperatureUnit;
                    }
                }
                // The scale sets the number of decimals: scale 2 and value 23.456 give "%.2f" and
                // "23.46  ℃", with two spaces before the unit; String.format uses the default
                // locale, so the decimal mark follows the device language.
                int scale = data.getScale();
                String formatStr = "%." + scale + "f";
                String dataStr = String.format(formatStr, optValue) + "  " + unit;
                holder.setting_value.setText(dataStr);
            } else if (type.equals("UNICODE") || type.equals("ASCII") || type.equals("PASSWORD")) {
                String itemStr = val.toString();
                holder.setting_value.setText(itemStr);
            } else if (type.equals("BOOLEAN")) {
                // BOOLEAN values must arrive as Boolean objects, and their text comes from the
                // app's string resources.
                boolean vBool = (boolean) val;
                String vStr = vBool ? mContext.getString(R.string.boolean_true) : mContext.getString(R.string.boolean_false);
                holder.setting_value.setText(vStr);
            } else if (type.equals("DATE") || type.equals("TIME") || type.equals("DATETIME")) {
                // Date and time values arrive as a map whose "time" entry holds a number; that
                // entry is read as text, parsed and cast to long, and the type then picks the
                // pattern.
                Map<String, Object> timeMap = (Map<String, Object>) val;
                Object timeObj = timeMap.get("time");
                double time = Double.valueOf(timeObj.toString());

                if (type.equals("DATE")) {
                    String showStr = DateUtils.formatDate1((long) time, "yyyy-MM-dd");
                    holder.setting_value.setText(showStr);
                } else if (type.equals("TIME")) {
                    String showStr = DateUtils.formatDate1((long) time, "HH:mm:ss");
                    holder.setting_value.setText(showStr);
                } else {
                    String showStr = DateUtils.formatDate1((long) time, "yyyy-MM-dd HH:mm:ss");
                    holder.setting_value.setText(showStr);
                }
            }
            //STC1000(WIFI)
            else if (type.equals("STC1000WIFI")) {
                double optValue = Double.valueOf(val.toString());

                String unit = data.getUnit() == null ? "" : data.getUnit();
                if (!TextUtils.isEmpty(unit)) {
                    if (unit.equals("℃") || unit.equals("℉")) {
                        unit = temperatureUnit;
                    }
                }

                // This type always shows one decimal, whatever the scale, so 4 becomes "4.0".
                String formatStr = "%.1f";
                String dataStr = String.format(formatStr, optValue) + "  " + unit;
                holder.setting_value.setText(dataStr);
            } else {
                holder.setting_value.setText("");
            }
        } else {
            holder.setting_value.setText("");
        }

        return view;
    }

    /**
     * Stores the reference only, so the caller must notify the adapter before the list redraws.
     */
    public void setData(List<ApiDeviceTypeParamVo> list) {
        this.list = list;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public class ViewHolder {
        public AppCompatImageView iv_vip_level;
        public LinearLayout ll_setting;
        public TextView setting_name;
        public TextView setting_value;
    }
}
