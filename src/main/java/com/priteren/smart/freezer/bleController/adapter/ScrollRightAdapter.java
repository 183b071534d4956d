/*
 * Right-hand list of the same two-pane screen, where BaseSectionQuickAdapter routes header items
 * to convertHead and plain items to convert.
 */
package com.priteren.smart.freezer.bleController.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.model.ScrollBean;

import java.util.List;

/**
 * 功能：右侧列表适配器
 */

public class ScrollRightAdapter extends BaseSectionQuickAdapter<ScrollBean, BaseViewHolder> {

    public ScrollRightAdapter(int layoutResId, int sectionHeadResId, List<ScrollBean> data) {
        super(layoutResId, sectionHeadResId, data);

    }

    /**
     * Item rows show the text of the bean's wrapped object t, while header rows show its header
     * string.
     */
    @Override
    public void convert(BaseViewHolder holder, ScrollBean item) {
        holder.setText(R.id.right_text, item.t.getText());
    }

    @Override
    public void convertHead(BaseViewHolder holder, ScrollBean item) {
        holder.setText(R.id.right_title, item.header);
    }
}
