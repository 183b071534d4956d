/*
 * Adapter that renders history records as table rows: a formatted time cell followed by one cell
 * per probe, under a header view whose horizontal scroll is mirrored onto every row. getView fills
 * the time, then for columns 1 to mColumnNum-1 builds a ProbeBean from the matching probe getters
 * and lets setProbeValue pick text and colour from the probe state. Column widths depend on
 * mColumnNum. Each newly inflated row registers an OnScrollChangedListenerImp with the header's
 * scroll view so the header and rows scroll together. Only the four-argument constructor sets
 * mHeadView, which getView reads for every row.
 */
package com.priteren.smart.freezer.unit.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.unit.device.widget.MyHScrollView;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.List;

/**
 * 历史数据列表适配器
 */
public class DataPageAdapter extends BaseAdapter {

    public List<DeviceDataBean> mDataLists;
    public Context mContext;//上下文
    /**
     * Counts the time column too, so probe columns are 1 to mColumnNum-1; only column indexes 1 to
     * 8 are mapped to probe getters.
     */
    public int mColumnNum = 0;//列的数目
    /**
     * Must contain a MyHScrollView with id myHScrollView, because getView looks it up for every
     * row.
     */
    public View mHeadView;  //顶部横向滚动的View

    /**
     * Leaves every field unset; getCount needs mDataLists, and getView also needs mContext and
     * mHeadView.
     */
    public DataPageAdapter() {

    }

    public DataPageAdapter(Context context, List<DeviceDataBean> lists, int columnNum) {
        this.mContext = context;
        this.mDataLists = lists;
        this.mColumnNum = columnNum;
    }

    /**
     * 传递多一个参数来初始化顶部View
     */
    public DataPageAdapter(Context context, List<DeviceDataBean> lists, int columnNum, View view) {
        this.mContext = context;
        this.mDataLists = lists;
        this.mColumnNum = columnNum;
        this.mHeadView = view;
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
        // A row is inflated only when there is no convertView to reuse; old probe columns are
        // removed below before new ones are added.
        boolean isNewRow = convertView == null;
        if (isNewRow) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_list_item, null);
        }
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        DeviceDataBean dataBean = mDataLists.get(position);
        tvTime.setText(DateUtils.formatDate1(dataBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        if (mColumnNum == 5) {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        } else {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
        }
        // Column 0 is the time cell, so the loop starts at 1; with mColumnNum 5 it fills probes 1
        // to 4. An index above 8 reaches default and adds a cell with no value set.
        for (int i = 1; i < mColumnNum; i++) {
            View inflateView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            //初始化视图,初始化ITEM布局
            TextView tvItemValue = (TextView) inflateView.findViewById(R.id.itemValueTv);
            switch (i) {
                case 1:
                    setProbeValue(new ProbeBean(dataBean.getProbe1(), dataBean.getProbe1State(), dataBean.getProbe1Type()), tvItemValue);
                    break;
                case 2:
                    setProbeValue(new ProbeBean(dataBean.getProbe2(), dataBean.getProbe2State(), dataBean.getProbe2Type()), tvItemValue);
                    break;
                case 3:
                    setProbeValue(new ProbeBean(dataBean.getProbe3(), dataBean.getProbe3State(), dataBean.getProbe3Type()), tvItemValue);
                    break;
                case 4:
                    setProbeValue(new ProbeBean(dataBean.getProbe4(), dataBean.getProbe4State(), dataBean.getProbe4Type()), tvItemValue);
                    break;
                case 5:
                    setProbeValue(new ProbeBean(dataBean.getProbe5(), dataBean.getProbe5State(), dataBean.getProbe5Type()), tvItemValue);
                    break;
                case 6:
                    setProbeValue(new ProbeBean(dataBean.getProbe6(), dataBean.getProbe6State(), dataBean.getProbe6Type()), tvItemValue);
                    break;
                case 7:
                    setProbeValue(new ProbeBean(dataBean.getProbe7(), dataBean.getProbe7State(), dataBean.getProbe7Type()), tvItemValue);
                    break;
                case 8:
                    setProbeValue(new ProbeBean(dataBean.getProbe8(), dataBean.getProbe8State(), dataBean.getProbe8Type()), tvItemValue);
                    break;
                default:
                    break;
            }
            // Above five columns each cell and the time cell get a quarter of the screen: on a
            // 1080 px wide display that is 270 px, so six columns need 1620 px and the row scrolls
            // sideways. Up to five columns split the width evenly by integer division, e.g. 1080 /
            // 4 gives 270 px each. The time width is set again on every pass with the same value.
            if (mColumnNum > 5) {
                //列数较多时每列宽度固定为屏幕宽度的四分之一
                LinearLayout.LayoutParams liLayoutParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
                liLayoutParams.width = (int) (Utils.displayWidth * 0.25f);
                tvTime.setLayoutParams(liLayoutParams);
                linearLayout.addView(inflateView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            } else {
                LinearLayout.LayoutParams liLayoutParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
                liLayoutParams.width = Utils.displayWidth / mColumnNum;
                tvTime.setLayoutParams(liLayoutParams);
                linearLayout.addView(inflateView, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.myHScrollView);
        //添加头部和内容的滑动监听
        MyHScrollView headSrcrollView = (MyHScrollView) mHeadView.findViewById(R.id.myHScrollView);
        // The header listener is added only when the row is first inflated; a recycled row keeps
        // its listener bound to its own scroll view, and adding one on every bind would stack
        // duplicate listeners.
        if (isNewRow) {
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
        }
        return convertView;
    }

    /**
     * Forwards each header scroll change to one row's scroll view, which follows with a smooth
     * scroll to the same offsets.
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }

    }

    /**
     * 设置探针的值
     */
    private void setProbeValue(ProbeBean probe, TextView textView) {
        // Builds the cell text as value followed by the probe type, with colour and fallback text
        // chosen by the probe state.
        String value = probe.getCurrentValue();
        String type = probe.getType();
        //相对湿度的值含“-”时替换为“0”
        if (!TextUtils.isEmpty(type) && type.equals("%RH") && !TextUtils.isEmpty(value) && value.contains("-")) {
            // Example: a value of "-3.0" with type "%RH" is shown as "0%RH".
            value = "0";
        }
        int state = probe.getState();
        // The base colour follows the app's dark-mode setting; the state branches below may
        // override it.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        // States 0 and 5 show the closed text and 255 the error text whatever the value; 3 and 7
        // draw the value in red, 2 and 6 in an opaque orange, and any other state in the base
        // colour. In those value branches a null or empty value shows the error text instead; e.g.
        // value "-5.2", type "°C" and state 2 give "-5.2°C" in orange.
        if (state == 0 || state == 5) {
            textView.setText(R.string.probe_closed);
        } else if (state == 255) {
            textView.setText(R.string.probe_error);
        } else if (state == 3 || state == 7) {
            textView.setTextColor(Color.RED);
            if (value != null && value.length() != 0) {
                textView.setText(value + type);
            } else {
                textView.setText(R.string.probe_error);
            }
        } else if (state == 2 || state == 6) {
            textView.setTextColor(0xffff8200);
            if (value != null && value.length() != 0) {
                textView.setText(value + type);
            } else {
                textView.setText(R.string.probe_error);
            }
        } else {
            if (value != null && value.length() != 0) {
                textView.setText(value + type);
            } else {
                textView.setText(R.string.probe_error);
            }
        }
    }
}
