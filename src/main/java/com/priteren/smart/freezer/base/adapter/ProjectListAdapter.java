package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProjectBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.util.Const;

import java.util.List;

/**
 * Lists projects as ProjectDetailFragment shows one: name, type, creator and creation time.
 */
public class ProjectListAdapter extends BaseAdapter {

    public Context mContext;
    public List<ProjectBean> mList;

    public ProjectListAdapter(Context context, List<ProjectBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ProjectBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.project_list_item, parent, false);
            h = new ViewHolder();
            h.project_name = (TextView) convertView.findViewById(R.id.project_name);
            h.project_type = (TextView) convertView.findViewById(R.id.project_type);
            h.project_creator = (TextView) convertView.findViewById(R.id.project_creator);
            h.create_time = (TextView) convertView.findViewById(R.id.create_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        ProjectBean project = mList.get(position);
        h.project_name.setText(project.getName());
        h.project_type.setText(Const.DeviceType.get(project.getType()));
        h.project_creator.setText(project.getCreatorName());
        h.create_time.setText(project.getCreateTime() == null ? ""
                : DateUtils.formatDate1(project.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        return convertView;
    }

    public class ViewHolder {
        public TextView project_name;
        public TextView project_type;
        public TextView project_creator;
        public TextView create_time;
    }
}
