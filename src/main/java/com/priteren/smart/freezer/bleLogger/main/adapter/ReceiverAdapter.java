/*
 * Shows each Receiver in the caller's list as one row with its name, using the item_sender layout.
 * Rows are recycled through a ViewHolder stored in the view's tag, so only the name text is
 * rebound per position.
 */
package com.priteren.smart.freezer.bleLogger.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.Receiver;

import java.util.List;

public class ReceiverAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so count and items follow that list's current
     * contents.
     */
    public List<Receiver> list;
    public Context context;
    public LayoutInflater inflater;

    public ReceiverAdapter(List<Receiver> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id; it does not identify a Receiver.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_sender, null);
            holder.ll_sender = (LinearLayout) view.findViewById(R.id.ll_sender);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            // A reused view already holds the holder set at inflation, so its name field is just
            // overwritten.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        Receiver receiver = list.get(position);
        holder.tv_name.setText(receiver.getName());
        return view;
    }

    /**
     * Caches the row's container and name view. Only the name view is written during binding.
     */
    public static class ViewHolder {
        public LinearLayout ll_sender;
        public TextView tv_name;
    }
}
