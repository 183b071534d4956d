/*
 * Popup shown when a chart point is highlighted: it uses the entry's x as an index into a list of
 * device records and writes that record's time plus one line per probe into a single TextView.
 * refreshContent pairs the i-th display name from probes with the record's i-th probe value, state
 * and unit, and setProbeValue appends one line chosen by state. The text builds up in
 * valueMessage, and one trailing newline is removed before it is shown. getOffset places the popup
 * centred above the point and getOffsetRight places it above and to the left.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.view.fragment.MarkerViewNew;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/**
 * Custom implementation of the MarkerView.
 */
public class LineChartMarkerView extends MarkerViewNew implements IMarker
{

    public TextView                  tvContent;
    public List<DeviceDataBean>      dataList;
    public List<ProbeBean>           probes;
    /**
     * Rebuilt on each refresh for a valid index; it holds the text currently shown.
     */
    public String                    valueMessage = "";
    /**
     * Offset computed on first use and then reused.
     */
    public MPPointF                  mOffset;
    public Context                   context;

    /**
     * dataList, probes and context stay unset here; refreshContent needs them, and the fields are
     * public.
     */
    public LineChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // this markerview only displays a textview
        tvContent = (TextView) findViewById(R.id.tvContent);

    }

    public LineChartMarkerView(Context context, int layoutResource, List<DeviceDataBean> list, List<ProbeBean> ps) {
        super(context, layoutResource);
        // this markerview only displays a textview
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        dataList = list;
        probes = ps;
    }

    public LineChartMarkerView(Context context, LineChart lineChart, int layoutResource, List<DeviceDataBean> list, List<ProbeBean> ps) {
        super(context, layoutResource);
        // this markerview only displays a textview
        this.context = context;
        tvContent = (TextView) findViewById(R.id.tvContent);
        dataList = list;
        probes = ps;
        // Links the marker to this chart through the base class.
        setChartView(lineChart);
    }

    public LineChartMarkerView(Context context, int layoutResource, List<DeviceDataBean> list, String DateValue) {
        super(context, layoutResource);
        // this markerview only displays a textview
        tvContent = (TextView) findViewById(R.id.tvContent);
        dataList = list;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Entry x is the row index into dataList, so chart points must follow the list order; an
        // index outside the list skips the rebuild.
        int index = (int) e.getX();
        if (index >= 0 && index < dataList.size()) {
            DeviceDataBean bean = dataList.get(index);
            String date = DateUtils.formatDate1(bean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");
            // Drops the first five characters, the year and its dash, leaving month, day and time.
            if (!TextUtils.isEmpty(date) && date.length() > 5) {
                date = date.substring(5, date.length());
            }
            // Starts the message with the date line; the probe lines are added after it.
            valueMessage = date + "\n";
            for (int i = 0; i < probes.size(); i++) {
                if (bean != null) {
                    // Only indexes 0 to 7 have a case, so probes beyond the eighth add no line.
                    switch (i) {
                        case 0:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe1(), bean.getProbe1State(), bean.getProbe1Type()));
                            break;
                        case 1:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe2(), bean.getProbe2State(), bean.getProbe2Type()));
                            break;
                        case 2:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe3(), bean.getProbe3State(), bean.getProbe3Type()));
                            break;
                        case 3:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe4(), bean.getProbe4State(), bean.getProbe4Type()));
                            break;
                        case 4:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe5(), bean.getProbe5State(), bean.getProbe5Type()));
                            break;
                        case 5:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe6(), bean.getProbe6State(), bean.getProbe6Type()));
                            break;
                        case 6:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe7(), bean.getProbe7State(), bean.getProbe7Type()));
                            break;
                        case 7:
                            setProbeValue(new ProbeBean(probes.get(i).getName(), bean.getProbe8(), bean.getProbe8State(), bean.getProbe8Type()));
                            break;
                    }
                }
            }
        }
        // Removes one trailing newline so the TextView does not end with a blank line.
        if (!TextUtils.isEmpty(valueMessage)) {
            String subStr = valueMessage.substring(valueMessage.length() - 1, valueMessage.length());
            if(subStr.equals("\n")){
                valueMessage = valueMessage.substring(0, valueMessage.length() - 1);
            }
        }
        tvContent.setText(valueMessage);  // set the entry-value as the display text
        super.refreshContent(e, highlight);
    }

    private void setProbeValue(ProbeBean probe) {
        String temperature = probe.getCurrentValue();
        String tempUnit = probe.getType();
        // State 0 shows the closed text. Every other state, including 2 and 3, shows the value
        // with its unit, or the error text when the value is null or empty.
        if (probe.getState() == 0) {
            valueMessage = valueMessage + probe.getName() + ":" + context.getString(R.string.probe_closed) + "\n";
        } else if (probe.getState() == 3) {
            if (temperature != null && temperature.length() != 0) {
                valueMessage = valueMessage + probe.getName() + ":" + temperature + tempUnit + "\n";
            } else {
                valueMessage = valueMessage + probe.getName() + ":" + context.getString(R.string.probe_error) + "\n";
            }
        } else if (probe.getState() == 2) {
            if (temperature != null && temperature.length() != 0) {
                valueMessage = valueMessage + probe.getName() + ":" + temperature + tempUnit + "\n";
            } else {
                valueMessage = valueMessage + probe.getName() + ":" + context.getString(R.string.probe_error) + "\n";
            }
        } else {
            if (temperature != null && temperature.length() != 0) {
                valueMessage = valueMessage + probe.getName() + ":" + temperature + tempUnit + "\n";
            } else {
                valueMessage = valueMessage + probe.getName() + ":" + context.getString(R.string.probe_error) + "\n";
            }
        }
    }

    @Override
    public MPPointF getOffset() {

        if(mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Worked out again on each call; a 200 by 80 marker gets (-200, -80), so it sits fully
        // left of and above the point.
        return new MPPointF(-(getWidth()), -(getHeight()));
    }
}
