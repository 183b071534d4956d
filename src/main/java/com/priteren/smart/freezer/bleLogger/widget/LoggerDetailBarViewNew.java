/*
 * A three-tab version of the detail bar. A click on a radio button is mapped to index 0, 1 or 2,
 * that button is checked in the group through setCheckedItem, and the index is then passed to the
 * listener if one is set. Calling setCheckedItem directly changes the selection without notifying
 * the listener.
 */
package com.priteren.smart.freezer.bleLogger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priteren.smart.freezer.R;

public class LoggerDetailBarViewNew extends LinearLayout implements View.OnClickListener {
    public RadioButton rb_tab1,rb_tab2,rb_tab3;
    public RadioGroup rg_group;

    public LoggerDetailBarViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_logger_detail_tabbar_new, this);
        rb_tab1 = findViewById(R.id.rb_tab1);
        rb_tab2 = findViewById(R.id.rb_tab2);
        rb_tab3 = findViewById(R.id.rb_tab3);

        rb_tab1.setOnClickListener(this);
        rb_tab2.setOnClickListener(this);
        rb_tab3.setOnClickListener(this);
        rg_group  = findViewById(R.id.rg_group);
    }


    @Override
    public void onClick(View v) {
        // A click on a view that matches none of the three buttons falls back to index 0.
        int index = 0;
        if(v.getId() == rb_tab1.getId()){
            index = 0;
        } else if(v.getId() == rb_tab2.getId()){
            index = 1;
        } else if(v.getId() == rb_tab3.getId()){
            index = 2;
        }
        // Checking happens before notifying, so the listener sees the group already updated.
        setCheckedItem(index);
        if(mChangeListener != null){
            mChangeListener.onCheckedChanged(index);
        }
    }

    public void setCheckedItem(int index){
        // An index other than 0–2 keeps the current checked id, so the selection stays as it is
        // (and check(-1) clears it when nothing was checked).
        int id = rg_group.getCheckedRadioButtonId();
        if(index == 0){
            id = rb_tab1.getId();
        } else if(index == 1){
            id = rb_tab2.getId();
        }else if(index == 2){
            id = rb_tab3.getId();
        }
        rg_group.check(id);
    }


    public OnCheckedChangeListener mChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.mChangeListener = listener;
    }



    public interface OnCheckedChangeListener{
        void onCheckedChanged(int index);
    }
}
