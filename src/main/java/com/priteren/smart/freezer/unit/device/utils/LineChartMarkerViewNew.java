/*
 * Shows a popup marker on a line chart listing the highlighted point's time and one value per
 * probe in tvContent. When a point is highlighted, refreshContent takes the entry's x value as an
 * index into timeList and into each row of dataList. Row i of dataList belongs to probes.get(i),
 * so the two lists must have the same order and length. refreshContent reads timeList, probes and
 * dataList, and only the last constructor sets all three and also attaches the chart.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.view.fragment.MarkerViewNew;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class LineChartMarkerViewNew extends MarkerViewNew implements IMarker {

    public MPPointF mOffset;
    public TextView tvContent;
    public List<List<String>> dataList;
    public List<ProbeBean> probes;
    public String valueMessage="";
    public Context context;
    public List<String> timeList;

    public LineChartMarkerViewNew(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }
    public LineChartMarkerViewNew (Context context, int layoutResource, List<List<String>> wd,String dev){
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        this.dataList=wd;
    }
    public LineChartMarkerViewNew (Context context, int layoutResource, List<List<String>> wd, List<ProbeBean> probes){
        super(context, layoutResource);
        this.context=context;
        tvContent = findViewById(R.id.tvContent);
        this.dataList=wd;
        this.probes=probes;
    }
    public LineChartMarkerViewNew (Context context, LineChart chart, int layoutResource, List<List<String>> wd, List<ProbeBean> probes,List<String> timeList){
        super(context, layoutResource);
        this.context=context;
        tvContent = findViewById(R.id.tvContent);
        this.dataList=wd;
        this.probes=probes;
        this.timeList=timeList;
        setChartView(chart);
    }

    private void setProbeValue(ProbeBean bean) {
        String value = bean.getCurrentValue();
        String name = bean.getType();
        int state = bean.getState();
        if (state == ((byte) 0x00)) {
            valueMessage = valueMessage + bean.getName() + ":" + context.getString(R.string.probe_closed) + "\n";
        } else {
            if (state == ((byte) 0x03)) {
                if (value != null && value.length() != 0) {
                    valueMessage = valueMessage + bean.getName() + ":" + value + name + "\n"; //数据异常显示最后一个值
                } else {
                    valueMessage = valueMessage + bean.getName() + ":" + context.getString(R.string.probe_error) + "\n";
                }
            } else if (state == ((byte) 0x02)) {
                if (value != null && value.length() != 0) {
                    valueMessage = valueMessage + bean.getName() + ":" + value + name + "\n"; //数据异常显示最后一个值
                } else {
                    valueMessage = valueMessage + bean.getName() + ":" + context.getString(R.string.probe_error) + "\n";
                }
            } else {
                if (value == null || value.length() == 0) {
                    valueMessage = valueMessage + bean.getName() + ":" + context.getString(R.string.probe_error) + "\n";
                } else {
                    valueMessage = valueMessage + bean.getName() + ":" + value + name + "\n";
                }
            }
        }
    }

    @Override
    public MPPointF getOffset() {
        if (mOffset == null) {
            // Computed once and cached, centring the marker horizontally above the point; for a
            // 200×80 marker this is (-100, -80). Later size changes are not picked up.
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Unlike getOffset, this is rebuilt on every call and places the marker fully to the left
        // of the point.
        return new MPPointF(-getWidth(), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlightInfo) {
        // The entry's x value is truncated to an int and used as the column index for both
        // timeList and every dataList row.
        int index= (int) e.getX();
        if (index>=0&&index<timeList.size()){
            String time = timeList.get(index);
            // Drops the first five and last three characters of the time string; a 19-character
            // string keeps characters 5 to 15. The message is reset only when the index is in
            // range.
            valueMessage=time.substring(5,time.length()-3)+"\n";
        }
        for (int i = 0; i < probes.size(); i++) {
            ProbeBean bean = probes.get(i);
            //湿度值带负号(且不只是"-")时显示为0%RH
            if (bean.getType().equals("%RH")&&dataList.get(i).get(index).contains("-")&&!dataList.get(i).get(index).equals("-")) {
                // For example, a stored value of "-2.5" on a %RH probe is shown as "name:0%RH",
                // while a lone "-" skips this branch and is shown as "-%RH".
                valueMessage = valueMessage+probes.get(i).getName()+":"+0+"%RH" + "\n";
            } else {
                // The probe's type string is appended as the unit after the raw stored value.
                valueMessage = valueMessage+probes.get(i).getName()+":"+dataList.get(i).get(index)+probes.get(i).getType() + "\n";
            }
        }
        if(!TextUtils.isEmpty(valueMessage)){
            // Removes the trailing newline added by the last probe line, so the label does not end
            // with a blank line.
            if(valueMessage.substring(valueMessage.length()-1).equals("\n")){
                valueMessage=valueMessage.substring(0,valueMessage.length()-1);
            }
        }
        tvContent.setText(valueMessage);
        // Called after setText so that the base class sees the final text.
        super.refreshContent(e, highlightInfo);
    }
}
