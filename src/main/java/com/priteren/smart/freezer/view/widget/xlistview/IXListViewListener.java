package com.priteren.smart.freezer.view.widget.xlistview;

/**
 * Called by XListView when the user pulls the list down to refresh it, or asks for the next page.
 */
public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
