/*
 * Feeds a ViewPager fragments and tab titles from two parallel lists, pairing fragmentList[i] with
 * titleList[i].
 */
package com.priteren.smart.freezer.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragmentList;
    public List<String> titleList;

    public FragPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
                            List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public Fragment getItem(int i) {
        // A null or empty fragment list yields null instead of indexing into it.
        if (fragmentList != null) {
            if (fragmentList.size() != 0) {
                return fragmentList.get(i);
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of titleList get an empty title, but titleList itself must not be
        // null.
        return (titleList.size() > position) ? titleList.get(position) : "";
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // existing pages are torn down and built again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (android.support.v4.app.Fragment) super.instantiateItem(container, position);
    }


}
