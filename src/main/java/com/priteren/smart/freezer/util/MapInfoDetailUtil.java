/*
 * Fills a map marker's detail view with up to eight probe rows, each showing a probe name and a
 * formatted value. getMapProbeView takes live values from the device's ProbeBean entries.
 * getTrackProbeView takes values, units and states from a DeviceDataBean record and also sets an
 * alarm or normal status line. Both look up the same row ids in the given view and reveal the
 * first probeCount rows through a switch whose cases fall through. Each value goes to a formatter
 * that picks text and colour from the probe state, reading the dark-mode flag and theme colours
 * through the ApplicationEx instance.
 */
package com.priteren.smart.freezer.util;

import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

/**
 * Stateless helper; every member is static and works only on the views and beans passed in.
 */
public class MapInfoDetailUtil {

    //获取地图探头显示
    public static void getMapProbeView(DeviceBean deviceBean, View markView) {

        // The casts assume the layout defines the row containers as LinearLayout and the name and
        // value ids as AppCompatTextView; a different widget type throws ClassCastException here,
        // even for rows that end up unused.
        LinearLayout ll_probe1 = (LinearLayout) markView.findViewById(R.id.ll_probe1);
        TextView tv_probe_name1 = (AppCompatTextView) markView.findViewById(R.id.tv_probe1_name);
        AppCompatTextView tv_probe_value1 = (AppCompatTextView) markView.findViewById(R.id.tv_probe1_value);

        LinearLayout ll_probe2 = (LinearLayout) markView.findViewById(R.id.ll_probe2);
        TextView tv_probe_name2 = (AppCompatTextView) markView.findViewById(R.id.tv_probe2_name);
        AppCompatTextView tv_probe_value2 = (AppCompatTextView) markView.findViewById(R.id.tv_probe2_value);

        LinearLayout ll_probe3 = (LinearLayout) markView.findViewById(R.id.ll_probe3);
        TextView tv_probe_name3 = (AppCompatTextView) markView.findViewById(R.id.tv_probe3_name);
        AppCompatTextView tv_probe_value3 = (AppCompatTextView) markView.findViewById(R.id.tv_probe3_value);

        LinearLayout ll_probe4 = (LinearLayout) markView.findViewById(R.id.ll_probe4);
        TextView tv_probe_name4 = (AppCompatTextView) markView.findViewById(R.id.tv_probe4_name);
        AppCompatTextView tv_probe_value4 = (AppCompatTextView) markView.findViewById(R.id.tv_probe4_value);

        LinearLayout ll_probe5 = (LinearLayout) markView.findViewById(R.id.ll_probe5);
        TextView tv_probe_name5 = (AppCompatTextView) markView.findViewById(R.id.tv_probe5_name);
        AppCompatTextView tv_probe_value5 = (AppCompatTextView) markView.findViewById(R.id.tv_probe5_value);

        LinearLayout ll_probe6 = (LinearLayout) markView.findViewById(R.id.ll_probe6);
        TextView tv_probe_name6 = (AppCompatTextView) markView.findViewById(R.id.tv_probe6_name);
        AppCompatTextView tv_probe_value6 = (AppCompatTextView) markView.findViewById(R.id.tv_probe6_value);

        LinearLayout ll_probe7 = (LinearLayout) markView.findViewById(R.id.ll_probe7);
        TextView tv_probe_name7 = (AppCompatTextView) markView.findViewById(R.id.tv_probe7_name);
        AppCompatTextView tv_probe_value7 = (AppCompatTextView) markView.findViewById(R.id.tv_probe7_value);

        LinearLayout ll_probe8 = (LinearLayout) markView.findViewById(R.id.ll_probe8);
        TextView tv_probe_name8 = (AppCompatTextView) markView.findViewById(R.id.tv_probe8_name);
        AppCompatTextView tv_probe_value8 = (AppCompatTextView) markView.findViewById(R.id.tv_probe8_value);

        // The probe count chooses how many rows to fill, and probes must hold at least that many
        // entries because slot n reads probes[n-1].
        int probeCount = deviceBean.getProbeCount();
        ProbeBean[] probes = deviceBean.getProbes();

        // Cases have no break, so entering at the count runs every lower case too; for probeCount
        // 3, rows 3, 2 and 1 are filled in that order. Rows are only made visible here, never
        // hidden, so rows above the count keep the visibility they already had. A count outside 1
        // to 8 matches no case and changes nothing.
        switch (probeCount) {
            case 8:

                ll_probe8.setVisibility(View.VISIBLE);
                // The colon is appended to the name, so a probe named T1 is labelled "T1:".
                tv_probe_name8.setText(probes[7].getName() + ":");
                setProbeValue(deviceBean, probes[7], tv_probe_value8);

            case 7:

                ll_probe7.setVisibility(View.VISIBLE);
                tv_probe_name7.setText(probes[6].getName() + ":");
                setProbeValue(deviceBean, probes[6], tv_probe_value7);

            case 6:
                ll_probe6.setVisibility(View.VISIBLE);
                tv_probe_name6.setText(probes[5].getName() + ":");
                setProbeValue(deviceBean, probes[5], tv_probe_value6);

            case 5:
                ll_probe5.setVisibility(View.VISIBLE);
                tv_probe_name5.setText(probes[4].getName() + ":");
                setProbeValue(deviceBean, probes[4], tv_probe_value5);

            case 4:
                ll_probe4.setVisibility(View.VISIBLE);
                tv_probe_name4.setText(probes[3].getName() + ":");
                setProbeValue(deviceBean, probes[3], tv_probe_value4);

            case 3:
                ll_probe3.setVisibility(View.VISIBLE);
                tv_probe_name3.setText(probes[2].getName() + ":");
                setProbeValue(deviceBean, probes[2], tv_probe_value3);

            case 2:
                ll_probe2.setVisibility(View.VISIBLE);
                tv_probe_name2.setText(probes[1].getName() + ":");
                setProbeValue(deviceBean, probes[1], tv_probe_value2);

            case 1:
                ll_probe1.setVisibility(View.VISIBLE);
                tv_probe_name1.setText(probes[0].getName() + ":");
                setProbeValue(deviceBean, probes[0], tv_probe_value1);

                // The single break ends the chain after row 1, which every matching case reaches.
                break;
        }
    }


    //获取轨迹探头显示
    public static void getTrackProbeView(DeviceBean deviceBean,DeviceDataBean bean, View markView) {

        // Status view that receives the overall alarm or normal label once all rows are done.
        TextView tv_status = (AppCompatTextView) markView.findViewById(R.id.txtStatus);

        LinearLayout ll_probe1 = (LinearLayout) markView.findViewById(R.id.ll_probe1);
        TextView tv_probe_name1 = (AppCompatTextView) markView.findViewById(R.id.tv_probe1_name);
        AppCompatTextView tv_probe_value1 = (AppCompatTextView) markView.findViewById(R.id.tv_probe1_value);

        LinearLayout ll_probe2 = (LinearLayout) markView.findViewById(R.id.ll_probe2);
        TextView tv_probe_name2 = (AppCompatTextView) markView.findViewById(R.id.tv_probe2_name);
        AppCompatTextView tv_probe_value2 = (AppCompatTextView) markView.findViewById(R.id.tv_probe2_value);

        LinearLayout ll_probe3 = (LinearLayout) markView.findViewById(R.id.ll_probe3);
        TextView tv_probe_name3 = (AppCompatTextView) markView.findViewById(R.id.tv_probe3_name);
        AppCompatTextView tv_probe_value3 = (AppCompatTextView) markView.findViewById(R.id.tv_probe3_value);

        LinearLayout ll_probe4 = (LinearLayout) markView.findViewById(R.id.ll_probe4);
        TextView tv_probe_name4 = (AppCompatTextView) markView.findViewById(R.id.tv_probe4_name);
        AppCompatTextView tv_probe_value4 = (AppCompatTextView) markView.findViewById(R.id.tv_probe4_value);

        LinearLayout ll_probe5 = (LinearLayout) markView.findViewById(R.id.ll_probe5);
        TextView tv_probe_name5 = (AppCompatTextView) markView.findViewById(R.id.tv_probe5_name);
        AppCompatTextView tv_probe_value5 = (AppCompatTextView) markView.findViewById(R.id.tv_probe5_value);

        LinearLayout ll_probe6 = (LinearLayout) markView.findViewById(R.id.ll_probe6);
        TextView tv_probe_name6 = (AppCompatTextView) markView.findViewById(R.id.tv_probe6_name);
        AppCompatTextView tv_probe_value6 = (AppCompatTextView) markView.findViewById(R.id.tv_probe6_value);

        LinearLayout ll_probe7 = (LinearLayout) markView.findViewById(R.id.ll_probe7);
        TextView tv_probe_name7 = (AppCompatTextView) markView.findViewById(R.id.tv_probe7_name);
        AppCompatTextView tv_probe_value7 = (AppCompatTextView) markView.findViewById(R.id.tv_probe7_value);

        LinearLayout ll_probe8 = (LinearLayout) markView.findViewById(R.id.ll_probe8);
        TextView tv_probe_name8 = (AppCompatTextView) markView.findViewById(R.id.tv_probe8_name);
        AppCompatTextView tv_probe_value8 = (AppCompatTextView) markView.findViewById(R.id.tv_probe8_value);

        // Names still come from the device's probe list, while values, units and states come from
        // the record's numbered getters, so slot n pairs probes[n-1] with the getProbeN getters.
        int probeCount = deviceBean.getProbeCount();
        ProbeBean[] probes = deviceBean.getProbes();
        // Starts false and is only ever set to true, so one filled row in state 3 or 7 is enough
        // to mark the whole record as alarm.
        boolean isAlarm=false;
        // Same fall-through as the map view: for probeCount 2, only probes 2 and 1 are shown and
        // checked for alarm states.
        switch (probeCount) {
            case 8:

                ll_probe8.setVisibility(View.VISIBLE);
                tv_probe_name8.setText(probes[7].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe8(),bean.getProbe8Type(),bean.getProbe8State(), tv_probe_value8);
                // States 3 and 7 are also the ones setTrackProbeValue paints red, so the status
                // line agrees with the red values.
                if(bean.getProbe8State()==3||bean.getProbe8State()==7){
                    isAlarm=true;
                }

            case 7:
                ll_probe7.setVisibility(View.VISIBLE);
                tv_probe_name7.setText(probes[6].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe7(),bean.getProbe7Type(),bean.getProbe7State(), tv_probe_value7);
                if(bean.getProbe7State()==3||bean.getProbe7State()==7){
                    isAlarm=true;
                }

            case 6:
                ll_probe6.setVisibility(View.VISIBLE);
                tv_probe_name6.setText(probes[5].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe6(),bean.getProbe6Type(),bean.getProbe6State(), tv_probe_value6);
                if(bean.getProbe6State()==3||bean.getProbe6State()==7){
                    isAlarm=true;
                }

            case 5:
                ll_probe5.setVisibility(View.VISIBLE);
                tv_probe_name5.setText(probes[4].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe5(),bean.getProbe5Type(),bean.getProbe5State(), tv_probe_value5);

                if(bean.getProbe5State()==3||bean.getProbe5State()==7){
                    isAlarm=true;
                }

            case 4:
                ll_probe4.setVisibility(View.VISIBLE);
                tv_probe_name4.setText(probes[3].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe4(),bean.getProbe4Type(),bean.getProbe4State(), tv_probe_value4);

                if(bean.getProbe4State()==3||bean.getProbe4State()==7){
                    isAlarm=true;
                }

            case 3:
                ll_probe3.setVisibility(View.VISIBLE);
                tv_probe_name3.setText(probes[2].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe3(),bean.getProbe3Type(),bean.getProbe3State(), tv_probe_value3);
                if(bean.getProbe3State()==3||bean.getProbe3State()==7){
                    isAlarm=true;
                }

            case 2:
                ll_probe2.setVisibility(View.VISIBLE);
                tv_probe_name2.setText(probes[1].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe2(),bean.getProbe2Type(),bean.getProbe2State(), tv_probe_value2);
                if(bean.getProbe2State()==3||bean.getProbe2State()==7){
                    isAlarm=true;
                }

            case 1:
                ll_probe1.setVisibility(View.VISIBLE);
                tv_probe_name1.setText(probes[0].getName() + ":");
                setTrackProbeValue(deviceBean,bean.getProbe1(),bean.getProbe1Type(),bean.getProbe1State(), tv_probe_value1);
                if(bean.getProbe1State()==3||bean.getProbe1State()==7){
                    isAlarm=true;
                }
                break;
        }
        // When no case matched, isAlarm stays false and the status reads normal even though no row
        // was filled.
        if(isAlarm){
            tv_status.setText(R.string.device_alarm);
        }else{
            tv_status.setText(R.string.logger_normal);
        }
    }

    //地图探头填充数据
    public static void setProbeValue(DeviceBean deviceBean, ProbeBean probe, TextView tv_probe_value) {

        // Value and unit both come from the probe; the unit is the probe type string, appended
        // directly after the value.
        String probeValue = probe.getCurrentValue();
        String probeUnit = probe.getType();
        // For a "%RH" probe, a value containing a minus sign anywhere is shown as 0; for example
        // "-2.1" becomes "0%RH". Empty values skip this and reach the error text below.
        if(!TextUtils.isEmpty(probeUnit)&&probeUnit.equals("%RH")&&!TextUtils.isEmpty(probeValue)){
            if(probeValue.contains("-")){
                probeValue="0";
            }
        }
        int probeState = probe.getState();


        // The colour is reset to the theme's main text colour first, so a red or coloured value
        // from an earlier call on the same view does not stay once the state returns to plain.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        // States 0 and 5 show the closed label and 0xFF shows the error label, both without the
        // value and in the theme colour.
        if (probeState == 0 || probeState == 5) {
            tv_probe_value.setText(R.string.probe_closed);
        } else if (probeState == 0xFF) {
            tv_probe_value.setText(R.string.probe_error);
        } else {
            // States 3 and 7 render red and states 2 and 6 use the ARGB colour 0xffff8200; in
            // both, a null or empty value shows the error label instead of a bare unit.
            if (probeState == 3 || probeState == 7) {
                tv_probe_value.setTextColor(Color.RED);
                if (probeValue == null || probeValue.length() == 0) {
                    tv_probe_value.setText(R.string.probe_error);
                } else {
                    tv_probe_value.setText(probeValue + probeUnit);
                }
            } else if (probeState == 2 || probeState == 6) {
                tv_probe_value.setTextColor(0xffff8200);
                if (probeValue == null || probeValue.length() == 0) {
                    tv_probe_value.setText(R.string.probe_error);
                } else {
                    tv_probe_value.setText(probeValue + probeUnit);
                }
            } else {
                // Any other state shows "---" while the device has no last data time, or its time
                // field is zero or negative, so a value is printed only after the device has
                // reported. This check applies only in this plain branch, not to the coloured
                // states.
                if (deviceBean.getLastDataTime() == null || deviceBean.getLastDataTime().time <= 0) {
                    tv_probe_value.setText("---");
                } else {
                    // Example: value "55" with unit "%RH" prints "55%RH"; a null value prints the
                    // error label.
                    if (probeValue == null || probeValue.length() == 0) {
                        tv_probe_value.setText(R.string.probe_error);
                    } else {
                        tv_probe_value.setText(probeValue + probeUnit);
                    }
                }
            }
        }
    }

    //轨迹探头填充数据
    public static void setTrackProbeValue(DeviceBean deviceBean, String probeValue,String probeUnit,int probeState, TextView tv_probe_value) {

        // Same logic as setProbeValue, but value, unit and state are passed in separately, so it
        // works for record fields that have no ProbeBean. The %RH clamp changes only the local
        // copy of the value.
        if(!TextUtils.isEmpty(probeUnit)&&probeUnit.equals("%RH")&&!TextUtils.isEmpty(probeValue)){
            if(probeValue.contains("-")){
                probeValue="0";
            }
        }
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (probeState == 0 || probeState == 5) {
            tv_probe_value.setText(R.string.probe_closed);
        } else if (probeState == 0xFF) {
            tv_probe_value.setText(R.string.probe_error);
        } else {
            if (probeState == 3 || probeState == 7) {
                tv_probe_value.setTextColor(Color.RED);
                if (probeValue == null || probeValue.length() == 0) {
                    tv_probe_value.setText(R.string.probe_error);
                } else {
                    tv_probe_value.setText(probeValue + probeUnit);
                }
            } else if (probeState == 2 || probeState == 6) {
                tv_probe_value.setTextColor(0xffff8200);
                if (probeValue == null || probeValue.length() == 0) {
                    tv_probe_value.setText(R.string.probe_error);
                } else {
                    tv_probe_value.setText(probeValue + probeUnit);
                }
            } else {
                // The last-data check reads the device, not the record being shown, so a track
                // point in a plain state prints "---" whenever the device itself has no positive
                // last data time.
                if (deviceBean.getLastDataTime() == null || deviceBean.getLastDataTime().time <= 0) {
                    tv_probe_value.setText("---");
                } else {
                    if (probeValue == null || probeValue.length() == 0) {
                        tv_probe_value.setText(R.string.probe_error);
                    } else {
                        tv_probe_value.setText(probeValue + probeUnit);
                    }
                }
            }
        }
    }
}
