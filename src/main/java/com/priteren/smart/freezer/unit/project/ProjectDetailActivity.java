/*
 * Shows one project as three tabs (its device list, a device map and the project info page) in a
 * pager linked to a tab bar. onCreate reads the ProjectBean passed under the "data" extra, then
 * initView builds the fragments and their titles in two parallel lists and hands both to
 * TabFragmentPagerAdapter, which serves them to the pager by index. Page selection is forwarded to
 * selected, which is also called once at startup to open the first tab.
 */
package com.priteren.smart.freezer.unit.project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.ProjectBean;
import com.priteren.smart.freezer.unit.device.NoScrollViewPager;
import com.priteren.smart.freezer.unit.device.ProjectDeviceListFragment;
import com.priteren.smart.freezer.unit.location.LocationFragment;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends BaseActivity {
    /**
     * Read in onCreate before initView runs; initView dereferences it, so a missing "data" extra
     * fails there.
     */
    public ProjectBean projectBean;
    public NavigationBar mNav;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    /**
     * Parallel to fragments: the title at index i labels the fragment at index i, so both lists
     * must be added to in the same order.
     */
    public List<String> fragmentTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public TabFragmentPagerAdapter mAdapter;

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.pj_info));
        // Clearing first keeps the lists from growing past three entries if initView runs again.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(ProjectDeviceListFragment.getInstance(projectBean.getId() + ""));
        fragmentTitles.add(getString(R.string.tab_device_1));

        fragments.add(LocationFragment.getInstance(projectBean.getId()));
        fragmentTitles.add(getString(R.string.device_map));

        fragments.add(ProjectDetailFragment.getInstance(projectBean));
        fragmentTitles.add(getString(R.string.pj_info));
        tabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        //设置Fragment管理器，内容页面集合，标题集合
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        // ViewPager treats a limit below 1 as its default of 1, so neighbouring pages are still
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapter);
        //将TabLayout和ViewPager进行关联
        tabLayout.setupWithViewPager(mViewPager);

        //设置模式为固定
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_new);
        this.projectBean = (ProjectBean) getIntent().getSerializableExtra("data");
        initView();
        //默认选中第一页
        selected(0);
    }

    public void onResume() {
        super.onResume();
    }


    public void selected(int second) {
        //设置当前显示的标签页
        mViewPager.setCurrentItem(second);
    }

    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;
        public List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Stores the caller's list itself, so later changes to the activity's list show in the
         * pager; titles stay empty with this constructor.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = list;
            this.mFragmentTitleList = mFragmentTitleList;
        }
        @Override
        public Fragment getItem(int position) {
            // Returns null only when the list is empty, and then getCount reports 0 so the pager
            // asks for no items.
            if (fragments != null && fragments.size() != 0){
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
