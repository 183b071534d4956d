/*
 * Adapts two lists that it holds by reference to an ExpandableListView: counts and items are read
 * straight from them on each call, so callers change the lists and then notify the adapter. For
 * every visible row, the group and child view methods get a MyViewHolderExpandbleListView for the
 * recycled view, or inflate the layout, then pass it with the item to the subclass hook and return
 * the holder's root view.
 */
package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * An ExpandableListView adapter over parallel lists: group i is titled parentData[i] and holds
 * childData[i]. Group and child rows use one layout each; subclasses fill them in convertParent
 * and convertChild. Children are clickable.
 */
public abstract class MyBaseAdapterExpandbleListview<T> extends BaseExpandableListAdapter {

    public Context mContext;
    public List<String> mParentData;
    /**
     * Must have an entry for every title in mParentData. For example, 3 titles with 2 child lists
     * makes getChildrenCount(2) throw IndexOutOfBoundsException.
     */
    public List<List<T>> mChildData;
    public int mParentLayoutId;
    public int mChildLayoutId;

    public MyBaseAdapterExpandbleListview(Context context, List<String> parentData, List<List<T>> childData,
                                          int parentLayoutId, int childLayoutId) {
        mContext = context;
        mParentData = parentData;
        mChildData = childData;
        mParentLayoutId = parentLayoutId;
        mChildLayoutId = childLayoutId;
    }

    public abstract void convertParent(MyViewHolderExpandbleListView holder, String item, int groupPosition);

    public abstract void convertChild(MyViewHolderExpandbleListView holder, T item, int groupPosition, int childPosition);

    @Override
    public int getGroupCount() {
        return mParentData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty inner list gives a group with no children; a null one throws
        // NullPointerException.
        return mChildData.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mParentData.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the lists are reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so child 0 of every group has the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list view that the position-based ids above cannot follow rows across
        // data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The parent layout id is used only when a new row is inflated; a recycled row keeps the
        // layout it was built with.
        MyViewHolderExpandbleListView holder = MyViewHolderExpandbleListView.get(mContext, convertView, parent, mParentLayoutId);
        convertParent(holder, getGroup(groupPosition), groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyViewHolderExpandbleListView holder = MyViewHolderExpandbleListView.get(mContext, convertView, parent, mChildLayoutId);
        // Both positions are passed on, so the subclass can tell which group a child row belongs
        // to.
        convertChild(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
