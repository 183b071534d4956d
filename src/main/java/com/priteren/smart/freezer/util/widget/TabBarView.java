/*
 * Builds a horizontal RadioGroup of equally wide tabs in code and turns taps into position
 * callbacks.
 */
package com.priteren.smart.freezer.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priteren.smart.freezer.R;

/**
 * The IoT main screen's four-tab bar (devices, alarms, projects, more). A tap checks the tab and
 * reports its position 0 to 3 to mChangeListener; setCheckedItem checks one without reporting.
 */
public class TabBarView extends LinearLayout implements View.OnClickListener {

    /**
     * The order here fixes each tab's position, because the tag set on each button is its index in
     * this array.
     */
    private static final int[] TAB_TITLES = {R.string.tab_device, R.string.tab_warn, R.string.tab_project, R.string.tab_more};

    public RadioGroup rg_group;
    public OnCheckedChangeListener mChangeListener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rg_group = new RadioGroup(context);
        rg_group.setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            RadioButton tab = new RadioButton(context);
            // Generated ids give check() a distinct id for each tab.
            tab.setId(View.generateViewId());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly among the tabs.
            rg_group.addView(tab, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(rg_group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // The tab is checked explicitly and then reported; the listener also fires when the tab
        // that is already checked is tapped again.
        setCheckedItem(index);
        if (mChangeListener != null) {
            mChangeListener.onCheckedChanged(index);
        }
    }

    public void setCheckedItem(int index) {
        // Finds the tab by its position, so index must be 0 to 3.
        rg_group.check(rg_group.getChildAt(index).getId());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }
}
