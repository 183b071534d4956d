package com.priteren.smart.freezer.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.unit.model.UserSortModel;

import java.util.List;

/**
 * Lists users sorted by their sort letter, with the letter as a heading above the first user of
 * each letter. In multi-select mode (UserSortModel.show) each row shows a check box: a tap
 * toggles it and reports the user to OnShowItemClickListener. Every tap is reported to
 * OnItemClickListener.
 */
public class SortAdapter extends BaseAdapter {

    public Context mContext;
    public List<UserSortModel> mList;
    public OnItemClickListener mOnItemClickListener;
    public OnShowItemClickListener mOnShowItemClickListener;

    public SortAdapter(Context context, List<UserSortModel> list) {
        mContext = context;
        mList = list;
    }

    public void updateListView(List<UserSortModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        mOnShowItemClickListener = listener;
    }

    /**
     * The position of the first user whose sort letter is section, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserSortModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
            h = new ViewHolder();
            h.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            h.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            h.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        final UserSortModel item = mList.get(position);
        String letter = item.getSortLetters();
        if (letter != null && letter.length() > 0 && position == getPositionForSection(letter.toUpperCase().charAt(0))) {
            h.tv_catalog.setVisibility(View.VISIBLE);
            h.tv_catalog.setText(letter);
        } else {
            h.tv_catalog.setVisibility(View.GONE);
        }
        h.tv_user_name.setText(item.getUserName());
        h.cb_select.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        h.cb_select.setChecked(item.isCheck());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isShow()) {
                    item.setCheck(!item.isCheck());
                    h.cb_select.setChecked(item.isCheck());
                    if (mOnShowItemClickListener != null) {
                        mOnShowItemClickListener.onShowItemClick(item);
                    }
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_catalog;
        public TextView tv_user_name;
        public CheckBox cb_select;
    }

    public interface OnItemClickListener {
        void onItemClick(UserSortModel item);
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(UserSortModel item);
    }
}
