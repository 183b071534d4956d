package com.priteren.smart.freezer.view.activity.adapter;

import android.content.Context;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.PayOrderVo;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;

import java.util.List;

/**
 * Lists payment orders: order code, device, creation time, total in yuan (fees are in fen), and
 * paid (state 2, the state whose invoice can be requested) or not.
 */
public class OrderHistoryListAdapter extends CommonAdapter<PayOrderVo> {

    public OrderHistoryListAdapter(Context context, List<PayOrderVo> list) {
        super(context, R.layout.order_history_list_item, list);
    }

    @Override
    public void convert(ViewHolder holder, PayOrderVo order) {
        holder.setText(R.id.tv_order_code, order.getCode());
        holder.setText(R.id.tv_order_guid, order.getGuid());
        holder.setText(R.id.tv_order_time, order.getCreateTime() == null ? ""
                : DateUtils.formatDate1(order.getCreateTime().getTime(), "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_order_fee, String.format("%.2f", order.getTotalFee() / 100.0));
        holder.setText(R.id.tv_order_state, mContext.getText(order.getState() == 2 ? R.string.order_state_paid : R.string.order_state_unpaid));
    }
}
