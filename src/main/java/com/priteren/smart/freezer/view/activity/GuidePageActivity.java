/*
 * Shows a full-screen introduction of four images in a ViewPager and records in the "newGuide"
 * preferences that it has been shown. Every page has a skip text that opens LoginActivity and
 * finishes. A separate start button, visible only on the last page, does the same.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.view.activity.adapter.AdViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity implements View.OnClickListener {
    public TextView mBtnTiyan;
    public ViewPager guideViewPager;

    public List<View> views;
    /**
     * Array order is page order; its length sets the page count and the last-page test in
     * onPageSelected.
     */
    public int[] imgResources = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap
            .guide_3, R.mipmap.guide_4};
    public LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, makes the status and navigation bars translucent; full-screen mode
        // below applies on every version.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide_page);

        // The flag is written as false as soon as the guide opens, before the user reaches the
        // last page or skips.
        SharedPreferences preferences = getSharedPreferences("newGuide",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("newGuide", false);
        editor.commit();

        mBtnTiyan = (TextView) findViewById(R.id.btn_tiyan);
        // Hidden at first; onPageSelected shows it only on the last page.
        mBtnTiyan.setVisibility(View.GONE);
        mBtnTiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuidePageActivity.this, LoginActivity
                        .class);
                startActivity(intent);
                finish();
            }
        });

        initView();
    }

    /**
     * 初始化引导页View适配器
     */
    private void initView() {
        mInflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        for (int i = 0; i < imgResources.length; i++) {
            // Each page is inflated from the same layout with a null parent and gets its own image
            // and skip text.
            View view = mInflater.inflate(R.layout.guide_item_img, null);
            ImageView guideImg = (ImageView) view.findViewById(R.id
                    .guide_img);
            TextView jumpView = (TextView) view.findViewById(R.id.jump);
            guideImg.setBackgroundResource(imgResources[i]);
            jumpView.setText("跳过");
            guideImg.setOnClickListener(this);
            jumpView.setOnClickListener(this);
            views.add(view);
        }

        guideViewPager.setAdapter(new AdViewPagerAdapter(views));
        guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the skip text's id has a case, so taps on a page image match no branch.
            case R.id.jump:
                Intent intent = new Intent(GuidePageActivity.this, LoginActivity
                        .class);
                startActivity(intent);
                finish();
                break;
        }
    }


    public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        private GuidePageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // With four images, the last index is 4 - 1 = 3. Selecting page 3 shows the button,
            // and swiping back to any earlier page hides it again.
            if (position == imgResources.length - 1) {
                mBtnTiyan.setVisibility(View.VISIBLE);
            } else {
                mBtnTiyan.setVisibility(View.GONE);
            }
        }
    }

}
