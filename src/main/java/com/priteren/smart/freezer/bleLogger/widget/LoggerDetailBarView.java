/*
 * A horizontal bar of four radio-button tabs, inflated from a layout, that turns a click on any
 * tab into an index from 0 to 3. onClick maps the clicked view to that index, checks the matching
 * button through setCheckedItem and then reports the index to the listener, if one is set. Code
 * can call setCheckedItem on its own to select a tab without notifying the listener.
 */
package com.priteren.smart.freezer.bleLogger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priteren.smart.freezer.R;

public class LoggerDetailBarView extends LinearLayout implements View.OnClickListener {
    public RadioButton rb_tab1,rb_tab2,rb_tab3,rb_tab4;
    public RadioGroup rg_group;

    public LoggerDetailBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_logger_detail_tabbar, this);
        rb_tab1 = findViewById(R.id.rb_tab1);
        rb_tab2 = findViewById(R.id.rb_tab2);
        rb_tab3 = findViewById(R.id.rb_tab3);
        rb_tab4 = findViewById(R.id.rb_tab4);

        rb_tab1.setOnClickListener(this);
        rb_tab2.setOnClickListener(this);
        rb_tab3.setOnClickListener(this);
        rb_tab4.setOnClickListener(this);
        rg_group  = findViewById(R.id.rg_group);
    }


    @Override
    public void onClick(View v) {
        // Starts at 0, so a view that matches none of the four buttons is treated as the first
        // tab.
        int index = 0;
        if(v.getId() == rb_tab1.getId()){
            index = 0;
        } else if(v.getId() == rb_tab2.getId()){
            index = 1;
        } else if(v.getId() == rb_tab3.getId()){
            index = 2;
        } else if(v.getId() == rb_tab4.getId()){
            index = 3;
        }
        // The group is updated before the listener runs, so the listener already sees the new tab
        // checked.
        setCheckedItem(index);
        if(mChangeListener != null){
            mChangeListener.onCheckedChanged(index);
        }
    }

    public void setCheckedItem(int index){
        // Starting from the currently checked id means an index outside 0–3 re-checks the current
        // button and leaves the selection unchanged; if nothing is checked, the id is -1 and
        // check(-1) clears the group.
        int id = rg_group.getCheckedRadioButtonId();
        if(index == 0){
            id = rb_tab1.getId();
        } else if(index == 1){
            id = rb_tab2.getId();
        }else if(index == 2){
            id = rb_tab3.getId();
        }
        else if(index == 3){
            id = rb_tab4.getId();
        }
        rg_group.check(id);
    }


    /**
     * While this is null, clicks only move the selection.
     */
    public OnCheckedChangeListener mChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.mChangeListener = listener;
    }



    public interface OnCheckedChangeListener{
        void onCheckedChanged(int index);
    }
}
