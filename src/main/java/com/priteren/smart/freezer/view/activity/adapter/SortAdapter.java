/*
 * Binds UserSortModel rows for a letter-indexed user list. convert calls getPositionForSection, a
 * linear scan of mDatas, to decide whether a row gets the letter heading, then sets the name and
 * check box from the model. The click listener flips the check state in the model itself, so a
 * recycled row redraws the right state on its next bind. updateListView swaps in a new list and
 * redraws everything.
 */
package com.priteren.smart.freezer.view.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.unit.model.UserSortModel;

import java.util.List;

/**
 * Lists users sorted by their sort letter, with the letter as a heading above the first user of
 * each letter. In multi-select mode (UserSortModel.show) each row shows a check box: a tap
 * toggles it and reports the user to OnShowItemClickListener. Every tap is reported to
 * OnItemClickListener.
 */
public class SortAdapter extends CommonAdapter<UserSortModel> {

    public OnItemClickListener mOnItemClickListener;
    public OnShowItemClickListener mOnShowItemClickListener;

    public SortAdapter(Context context, List<UserSortModel> list) {
        super(context, R.layout.sort_list_item, list);
    }

    public void updateListView(List<UserSortModel> list) {
        // Keeps the caller's list by reference, so later changes the caller makes to it appear on
        // the next refresh.
        mDatas = list;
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
        // section is compared as a character code, e.g. 66 for 'B'.
        for (int i = 0; i < mDatas.size(); i++) {
            String sortStr = mDatas.get(i).getSortLetters();
            // Only the upper-cased first character counts, so "bob" matches section 'B'; null or
            // empty letters never match.
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void convert(ViewHolder holder, final UserSortModel item) {
        String letter = item.getSortLetters();
        // The heading shows only on the first row with this letter: for letters A, A, B, rows 0
        // and 2 get headings. The heading text is the letter as stored, not upper-cased.
        if (letter != null && letter.length() > 0 && holder.getPosition() == getPositionForSection(letter.toUpperCase().charAt(0))) {
            holder.setVisibility(R.id.tv_catalog, View.VISIBLE);
            holder.setText(R.id.tv_catalog, letter);
        } else {
            holder.setVisibility(R.id.tv_catalog, View.GONE);
        }
        holder.setText(R.id.tv_user_name, item.getUserName());
        // Final so the click listener can update this row's box directly.
        final CheckBox cb_select = holder.getView(R.id.cb_select);
        cb_select.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        cb_select.setChecked(item.isCheck());
        // A fresh listener on every bind captures this row's current item, so a recycled view
        // never toggles the user it showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isShow()) {
                    // The model is flipped first and the box copies it, keeping view and model the
                    // same after rebinding.
                    item.setCheck(!item.isCheck());
                    cb_select.setChecked(item.isCheck());
                    if (mOnShowItemClickListener != null) {
                        mOnShowItemClickListener.onShowItemClick(item);
                    }
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(UserSortModel item);
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(UserSortModel item);
    }
}
