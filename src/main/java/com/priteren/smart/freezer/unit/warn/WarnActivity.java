/*
 * Shows the alarms for one device: it reads a DeviceBean from the launching intent's "data" extra,
 * copies its VIP and authority levels into shared preferences, then hosts a one-page ViewPager
 * holding a WarnListFragment built for that device. onCreate must read the bean before initView
 * runs, because initView passes the same bean to the fragment.
 */
package com.priteren.smart.freezer.unit.warn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WarnActivity extends BaseActivity {

    public NavigationBar mNav;
    public DeviceBean deviceBean;
    public ViewPager mViewPager;
    public NewTabFragmentPagerAdapter mAdapter;
    /**
     * Pages for the pager; the same list object is handed to the adapter, so the adapter reads
     * whatever this list holds.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private void initView() {

        // Clearing first means a repeated call rebuilds exactly one page instead of appending a
        // second copy.
        fragments.clear();
        fragments.add(WarnListFragment.getInstance(true, deviceBean));
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_warn);
        setTitle(getString(R.string.my_alarm));

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.my_alarm));
        // Must hold a DeviceBean, since its getters are called right after; WarnDeviceListFragment
        // puts one under this key before starting the activity.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");

        // commit() writes synchronously, so the three values are stored before initView creates
        // the fragment.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isVip", deviceBean.isVip());
        editor.putInt("vipLevel", deviceBean.getVipLevel());
        editor.putInt("authLevel", deviceBean.getAuthLevel());
        editor.commit();

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 选项卡切换效果的适配器
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount and getItem are backed by this list, which the constructors replace with the
         * caller's list.
         */
        public List<Fragment> mFragmentList = new ArrayList<>();
        public List<String> mFragmentTitleList = new ArrayList<>();

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mFragmentList = list;

        }

        /**
         * Only this constructor supplies page titles; getPageTitle reads them by the same index as
         * the fragments.
         */
        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> tList) {
            super(fm);
            mFragmentList = list;
            mFragmentTitleList = tList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
