/*
 * Abstract base that turns the visibility hint into callbacks: a true hint sets isVisible and runs
 * lazyLoad through onVisible, a false one clears it and calls onInvisible. Subclasses supply
 * initView and initData, which nothing here calls.
 */
package com.priteren.smart.freezer.view.base;

import android.view.View;

public abstract class LazyBaseFragment extends BaseFragment {
    public boolean isVisible;

    public View view;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    /**
     * 加载数据
     */
    public abstract void lazyLoad();

    public abstract View initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    public void onInvisible() {
    }

}
