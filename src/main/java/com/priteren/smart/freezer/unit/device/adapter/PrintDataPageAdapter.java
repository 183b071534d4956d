/*
 * Builds the rows of a printable table of recorded device data, one row per DeviceDataBean.
 * getView inflates a fresh row and fills it with mColumnNum text cells: column 0 shows the
 * record's creation time and columns 1 to 8 show probe readings. For each probe column, the
 * reading, state and type come from the record, while the upper and lower limits come from the
 * matching entry in probeBeans. setProbeValue then chooses closed or error text, or the value with
 * its unit and an out-of-range arrow from getRangeSymbol.
 */
package com.priteren.smart.freezer.unit.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.util.Utils;

import java.util.List;

public class PrintDataPageAdapter extends BaseAdapter {
    public List<DeviceDataBean> mDataLists;
    public Context mContext;
    /**
     * Number of cells per row: the time column plus one per probe. The switch in getView fills
     * cells only for indexes 0 to 8.
     */
    public int mColumnNum = 0;
    /**
     * Alarm limits per probe, indexed by probe number minus one. Column i reads probeBeans.get(i -
     * 1), so the list needs at least mColumnNum - 1 entries.
     */
    public List<ProbeBean> probeBeans;

    /**
     * Leaves every field unset; mDataLists must be assigned before the list asks for its count.
     */
    public PrintDataPageAdapter() {

    }

    public PrintDataPageAdapter(Context mContext, List<DeviceDataBean> mDataLists, int mColumnNum,List<ProbeBean> probeBeans) {
        this.mContext = mContext;
        this.mDataLists = mDataLists;
        this.mColumnNum = mColumnNum;
        this.probeBeans =probeBeans;
    }


    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = null;
        LayoutInflater inflater = null;
        TextView tv_value = null;
        LinearLayout linearLayout = null;
        DeviceDataBean deviceDataBean = null;
        // Each call inflates a new row. convertView is not reused for the row; below it holds each
        // cell view in turn.
        convert = LayoutInflater.from(mContext).inflate(R.layout.datapage_list_row_layout, null);
        linearLayout = (LinearLayout) convert.findViewById(R.id.listViewRow);

        if (linearLayout != null) {
            // Clears any views the row layout already holds, so the row contains only the cells
            // added in the loop.
            linearLayout.removeAllViews();
        }
        deviceDataBean = mDataLists.get(position);

        for (int i = 0; i < mColumnNum; i++) {
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.data_print_item_text, null);
            tv_value = (TextView) convertView.findViewById(R.id.itemValueTv);

            if (deviceDataBean != null) {

                switch (i) {
                    case 0: //时间
                        String formatDate1 = DateUtils.formatDate1(deviceDataBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");
                        tv_value.setText(formatDate1);
                        // The time text uses the sp_25 dimension when the table has exactly three
                        // columns and sp_28 otherwise.
                        if (mColumnNum == 3) {
                            int sizeInPx = mContext.getResources().getDimensionPixelSize(R.dimen.sp_25);
                            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
                        } else {
                            int sp_28 = mContext.getResources().getDimensionPixelSize(R.dimen.sp_28);
                            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_28);
                        }
                        break;
                    case 1: //探头1
                        // Probe columns are one-based and limit entries zero-based: column 1 uses
                        // the probe 1 fields and probeBeans.get(0).
                        ProbeBean probeBean=new ProbeBean(deviceDataBean.getProbe1(),deviceDataBean.getProbe1State(),deviceDataBean.getProbe1Type(),probeBeans.get(0).getUpperLimit(),probeBeans.get(0).getLowerLimit());
                        setProbeValue(probeBean,tv_value);
                        break;
                    case 2: //探头2
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe2(),deviceDataBean.getProbe2State(),deviceDataBean.getProbe2Type(),probeBeans.get(1).getUpperLimit(),probeBeans.get(1).getLowerLimit()),tv_value);
                        break;
                    case 3: //探头3
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe3(),deviceDataBean.getProbe3State(),deviceDataBean.getProbe3Type(),probeBeans.get(2).getUpperLimit(),probeBeans.get(2).getLowerLimit()),tv_value);
                        break;
                    case 4: //探头4
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe4(),deviceDataBean.getProbe4State(),deviceDataBean.getProbe4Type(),probeBeans.get(3).getUpperLimit(),probeBeans.get(3).getLowerLimit()),tv_value);
                        break;
                    case 5: //探头5
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe5(),deviceDataBean.getProbe5State(),deviceDataBean.getProbe5Type(),probeBeans.get(4).getUpperLimit(),probeBeans.get(4).getLowerLimit()),tv_value);
                        break;
                    case 6: //探头6
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe6(),deviceDataBean.getProbe6State(),deviceDataBean.getProbe6Type(),probeBeans.get(5).getUpperLimit(),probeBeans.get(5).getLowerLimit()),tv_value);
                        break;
                    case 7: //探头7
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe7(),deviceDataBean.getProbe7State(),deviceDataBean.getProbe7Type(),probeBeans.get(6).getUpperLimit(),probeBeans.get(6).getLowerLimit()),tv_value);
                        break;
                    case 8: //探头8
                        setProbeValue(new ProbeBean(deviceDataBean.getProbe8(),deviceDataBean.getProbe8State(),deviceDataBean.getProbe8Type(),probeBeans.get(7).getUpperLimit(),probeBeans.get(7).getLowerLimit()),tv_value);
                        break;
                }
                // Cells are added only when the record is not null. Above four columns each cell
                // is a quarter of the display width, so with displayWidth 1080 six cells take 270
                // px each and the row is 1620 px wide. Otherwise the width is shared, e.g. 1080 /
                // 3 = 360 px. The division is reached only inside the loop, so mColumnNum is at
                // least 1 there.
                if (mColumnNum > 4) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    linearLayout.addView(convertView, layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    linearLayout.addView(convertView, layoutParams);
                }
            }
        }
        return convert;
    }

    /**
     *设置探头值
     */
    private void setProbeValue(ProbeBean probeBean, TextView tv_value) {

        String currentValue = probeBean.getCurrentValue();
        String unit = probeBean.getType();
        int state = probeBean.getState();
        // States 0 and 5 show the closed text and 255 the error text; any other state shows the
        // reading.
        switch (state) {
            case 0:
            case 5:
                tv_value.setText(R.string.probe_closed);
                break;
            case 255:
                tv_value.setText(R.string.probe_error);
                break;
            default:
                // Under any other state, a null or empty reading is also shown as an error.
                if (currentValue == null || currentValue.length() == 0) {
                    tv_value.setText(R.string.probe_error);
                } else {
                    // For example, value "12.0" with an upper limit of "10" shows the value, then
                    // the probe's type text, then "↑".
                    tv_value.setText(currentValue + unit + getRangeSymbol(probeBean.getUpperLimit(), probeBean.getLowerLimit(), currentValue));

                }
                break;
        }
    }

    /**
     * 判断当前值是否超出范围
     *
     * @param upper        上限
     * @param lower        下限
     * @param currentValue 当前值
     */
    private String getRangeSymbol(String upper, String lower, String currentValue) {
        // Stays empty when any of the three strings is empty or cannot be parsed, so no arrow is
        // shown.
        String symbol = "";
        if (!TextUtils.isEmpty(upper) && !TextUtils.isEmpty(lower) && !TextUtils.isEmpty(currentValue)) {
            try {
                float mUpper = Float.parseFloat(upper);
                float mLower = Float.parseFloat(lower);
                float mCurrent = Float.parseFloat(currentValue);
                // Comparisons are strict, so a value equal to a limit gets no arrow. With upper 10
                // and lower -20, 12 gives "↑", -25 gives "↓" and 10 gives "".
                symbol = mCurrent > mUpper ? "↑" : (mCurrent < mLower ? "↓" : "");

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return symbol;
    }

}
