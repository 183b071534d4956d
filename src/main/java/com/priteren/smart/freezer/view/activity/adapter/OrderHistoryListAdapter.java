package com.priteren.smart.freezer.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.PayOrderVo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists payment orders: order code, device, creation time, total in yuan (fees are in fen), and
 * paid (state 2, the state whose invoice can be requested) or not.
 */
public class OrderHistoryListAdapter extends BaseAdapter {

    public Context mContext;
    public List<PayOrderVo> mList;

    public OrderHistoryListAdapter(Context context, List<PayOrderVo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PayOrderVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_history_list_item, parent, false);
            h = new ViewHolder();
            h.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);
            h.tv_order_guid = (TextView) convertView.findViewById(R.id.tv_order_guid);
            h.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            h.tv_order_fee = (TextView) convertView.findViewById(R.id.tv_order_fee);
            h.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        PayOrderVo order = mList.get(position);
        h.tv_order_code.setText(order.getCode());
        h.tv_order_guid.setText(order.getGuid());
        h.tv_order_time.setText(order.getCreateTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getCreateTime()));
        h.tv_order_fee.setText(String.format("%.2f", order.getTotalFee() / 100.0));
        h.tv_order_state.setText(order.getState() == 2 ? R.string.order_state_paid : R.string.order_state_unpaid);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_order_code;
        public TextView tv_order_guid;
        public TextView tv_order_time;
        public TextView tv_order_fee;
        public TextView tv_order_state;
    }
}
