/*
 * Shows a static contact screen under a titled navigation bar whose left button closes the
 * activity. The layout carries the content and no click targets are wired up.
 */
package com.priteren.smart.freezer.view.activity;

import android.os.Bundle;
import android.view.View;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_contact_us));
        // Pressing the left navigation button finishes this screen and returns to the one below
        // it.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
