/*
 * Chart marker that shows the reading under a highlighted point of a line chart as text. It
 * assumes an entry's x value is the index of its DataDetail in dataList, and it builds a time line
 * followed by temperature and, when hum is set, humidity. Readings with an error code show the
 * probe-error text in place of the numbers. The constructors differ only in which of the list,
 * unit, chart and humidity flag they set. getOffset and getOffsetRight place the marker above the
 * point, centred or aligned to its right edge.
 */
package com.priteren.smart.freezer.view.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.highlight.Highlight;

public class MyMarkerView extends MarkerViewNew implements IMarker {

    public Context context;

    public MPPointF mOffset;
    public TextView tvContent;
    public List<DataDetail> dataList;
    public String mUnit;

    /**
     * Set only through the last constructor; when true, a humidity line in %RH follows the
     * temperature.
     */
    public boolean hum = false;//湿度显示

    /**
     * Leaves dataList null, so refreshContent would fail on dataList.size() unless the list is
     * assigned before a point is highlighted.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public MyMarkerView(Context context, int layoutResource , List<DataDetail> dataList, String unit) {
        super(context, layoutResource);
        this.context = context;

        tvContent = (TextView) findViewById(R.id.tvContent);

        this.dataList = dataList;
        this.mUnit = unit;
    }

    public MyMarkerView(Context context, LineChart chartView, int layoutResource , List<DataDetail> dataList, String unit) {
        super(context, layoutResource);
        this.context = context;

        tvContent = (TextView) findViewById(R.id.tvContent);

        this.dataList = dataList;
        this.mUnit = unit;
        setChartView(chartView);
    }

    public MyMarkerView(Context context, LineChart chartView, int layoutResource , List<DataDetail> dataList, String unit , boolean hum) {
        super(context, layoutResource);
        this.context = context;

        tvContent = (TextView) findViewById(R.id.tvContent);

        this.dataList = dataList;
        this.mUnit = unit;
        this.hum = hum;
        setChartView(chartView);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // The x value is truncated to an int and used as a list index, so an entry at x = 3.7
        // shows dataList.get(3).
        final int x = (int) e.getX();

        // Indexes outside the list skip the text update, so the marker keeps the text from the
        // last valid point, but the parent still refreshes its layout.
        if (!(x < 0 || x >= dataList.size()) ) {
            final DataDetail dataDetail = dataList.get(x);

            String time = dataDetail.getLogTime();
            if (!TextUtils.isEmpty(time) && time.length() > 5) {
                // Drops the first five characters of the log time, so a 16-character time keeps
                // its last 11; times of five characters or fewer are shown whole.
                time = time.substring(5, time.length());
            }

            StringBuilder msg = new StringBuilder();

            // Any positive error code replaces both values with the probe-error string; the unit
            // and "%RH" are still appended after it.
            if (dataDetail.getError() > 0) {
                msg.append(time).append("\n");
                msg.append(context.getString(R.string.prob_para_tem)).append(": ").append(context.getString(R.string.probe_error)).append(mUnit);

                if (hum) {
                    msg.append("\n");
                    msg.append(context.getString(R.string.prob_para_dap)).append(": ").append(context.getString(R.string.probe_error)).append("%RH");
                }
            } else {
                final double temper = dataDetail.getTemperature();
                // This local shadows the hum field, which is why the flag check below reads
                // this.hum.
                final double hum = dataDetail.getHumidity();

                msg.append(time).append("\n");
                msg.append(context.getString(R.string.prob_para_tem)).append(": ").append(temper).append(mUnit);

                if (this.hum) {
                    msg.append("\n");
                    msg.append(context.getString(R.string.prob_para_dap)).append(": ").append(hum).append("%RH");
                }
            }

            tvContent.setText(msg.toString());

        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        if (mOffset == null) {
            // center the marker horizontally above the entry
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Built fresh on each call; shifts the marker fully left of the point, so its right edge
        // sits on the entry.
        return new MPPointF(-getWidth(), -getHeight());
    }
}
