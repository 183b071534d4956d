/*
 * Lists one device's probes, one row per ProbeBean, labelled with a 1-based number and the probe
 * name. Each row's reading text and colour follow the same state rules as
 * DeviceListAdapter.setProbeValue, and the shared deviceBean's last data time decides whether a
 * reading in any other state is shown or replaced by "---".
 */
package com.priteren.smart.freezer.base.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;

public class DeviceProbeListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<ProbeBean> list;
    public DeviceBean deviceBean;


    public DeviceProbeListAdapter(Activity activity, ListView listView, ArrayList<ProbeBean> list, DeviceBean deviceBean) {

        this.list = list;
        this.inflater = LayoutInflater.from(listView.getContext());
        this.deviceBean = deviceBean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View layoutView, ViewGroup viewGroup) {
        ViewHolder h;
        // A recycled view already carries its holder; only a fresh inflation looks up the two text
        // views.
        if (layoutView != null) {
            h = (ViewHolder) layoutView.getTag();
        } else {
            layoutView = inflater.inflate(R.layout.device_probe_list_item, null);
            h = new ViewHolder();
            h.probe_name = (TextView) layoutView.findViewById(R.id.probe_name);
            h.percent = (TextView) layoutView.findViewById(R.id.percent);
            layoutView.setTag(h);
        }

        ProbeBean probe = this.list.get(i);

        // Numbering comes from the list position, not from the probe: position 0 gives "P1: "
        // followed by the name.
        h.probe_name.setText("P" + (i + 1) + ": " + probe.getName());
        String value = probe.getCurrentValue();
        int state = probe.getState();
        String type = probe.getType();
        //当湿度值为负数时 （如，“-16” ）,需将显示值 “0” ，且单位为“%RH”
        if (!TextUtils.isEmpty(type) && type.equals("%RH")) {
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("-")) {
                    value = "0";
                }
            }

        }

        // The colour is reset first so a recycled row does not keep red or 0xFFFF8200 from an
        // earlier probe.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            h.percent.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            h.percent.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        // States 0 and 5 show the closed label, 0xFF the error label, 3 and 7 the reading in red,
        // and 2 and 6 the reading in 0xFFFF8200; an empty reading falls back to the error label.
        if (state == 0 || state == 5) {
            h.percent.setText(R.string.probe_closed);
        } else if (state == 0xFF) {
            h.percent.setText(R.string.probe_error);
        } else if (state == 3 || state == 7) {
            h.percent.setTextColor(Color.RED);
            if (value == null || value.length() == 0) {
                h.percent.setText(R.string.probe_error);
            } else {
                h.percent.setText(value + type);
            }
        } else if (state == 2 || state == 6) {
            h.percent.setTextColor(0xFFFF8200);
            if (value == null || value.length() == 0) {
                h.percent.setText(R.string.probe_error);
            } else {
                h.percent.setText(value + type);
            }
        } else {
            // Every row uses the adapter's single deviceBean, so all probes of the device switch
            // to "---" together when its last data time is missing or not positive.
            if (deviceBean.getLastDataTime() != null && (deviceBean.getLastDataTime().time > 0)) {///                    储存的设备最后的时间
                if (value == null || value.length() == 0) {
                    h.percent.setText(R.string.probe_error);
                } else {
                    h.percent.setText(value + type);
                }
            } else {
                h.percent.setText("---");
            }
        }

        return layoutView;
    }

    public class ViewHolder {
        public TextView probe_name;
        public TextView percent;
    }
}
