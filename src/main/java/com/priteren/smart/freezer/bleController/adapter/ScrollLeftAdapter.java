/*
 * Left-hand list of a two-pane scroll screen, built on BaseQuickAdapter, in which one row at a
 * time is highlighted. Each bind records the row's text view by position, and once every row has
 * been bound, the first row is highlighted; the owner calls selectItem to move the highlight.
 */
package com.priteren.smart.freezer.bleController.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：左侧列表适配器
 */

public class ScrollLeftAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds the left_text view of each bound row, indexed by data position. selectItem indexes
     * this list by data position and skips entries whose view now shows another row.
     */
    public List<TextView> tv = new ArrayList<>();

    public ScrollLeftAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.left_text, item);
        holder.addOnClickListener(R.id.item);
        // Padding adds filler entries that carry this row's position as their tag, so selectItem
        // skips them; for example, binding position 3 first adds this view four times, but only
        // index 3 matches its tag.
        int position = holder.getLayoutPosition();
        TextView view = holder.getView(R.id.left_text);
        view.setTag(R.id.left_text, position);
        int oldSize = tv.size();
        while (tv.size() <= position) {
            tv.add(view);
        }
        tv.set(position, view);

        if (tv != null && this.getData() != null) {
            // The first row is highlighted only when this bind grew the list to cover all the
            // data, so rebinding existing rows keeps the current selection.
            if (tv.size() > oldSize && tv.size() == this.getData().size()) {
                selectItem(0);
            }
        }

        holder.getView(R.id.item).setSelected(true);
    }

    public void selectItem(int scrollPosition) {
        for (int i = 0; i < this.getData().size(); i++) {
            if (!Integer.valueOf(i).equals(tv.get(i).getTag(R.id.left_text))) {
                continue;
            }
            // The chosen row gets a fixed highlight background, white text and an endlessly
            // repeating marquee, which needs the view to be focusable.
            if (scrollPosition == i) {
                tv.get(i).setBackgroundColor(0xFF0068B7);
                tv.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.white));

                tv.get(i).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.get(i).setFocusable(true);
                tv.get(i).setFocusableInTouchMode(true);
                tv.get(i).setMarqueeRepeatLimit(-1);

            } else {

                // Other rows go back to end-ellipsized, unfocusable text, with a transparent
                // background and white text in dark mode, or a white background and black text
                // otherwise.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    tv.get(i).setBackgroundColor(0x0000);
                    tv.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    tv.get(i).setBackgroundColor(0xffffffff);
                    tv.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }

                tv.get(i).setEllipsize(TextUtils.TruncateAt.END);
                tv.get(i).setFocusable(false);
                tv.get(i).setFocusableInTouchMode(false);
                tv.get(i).setMarqueeRepeatLimit(0);
            }
        }
    }
}
