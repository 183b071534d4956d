/*
 * Binds each ProjectBean to one project_list_item row through CommonAdapter. The type code is
 * turned into display text through Const.DeviceType, and the creation time is formatted to the
 * second.
 */
package com.priteren.smart.freezer.base.adapter;

import android.content.Context;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProjectBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.util.Const;

import java.util.List;

/**
 * Lists projects as ProjectDetailFragment shows one: name, type, creator and creation time.
 */
public class ProjectListAdapter extends CommonAdapter<ProjectBean> {

    public ProjectListAdapter(Context context, List<ProjectBean> list) {
        super(context, R.layout.project_list_item, list);
    }

    @Override
    public void convert(ViewHolder holder, ProjectBean project) {
        holder.setText(R.id.project_name, project.getName());
        // Shows the result of looking up the project's type string in Const.DeviceType, not the
        // raw code.
        holder.setText(R.id.project_type, Const.DeviceType.get(project.getType()));
        holder.setText(R.id.project_creator, project.getCreatorName());
        // A project with no createTime gets an empty cell instead of a crash. Otherwise the
        // millisecond time is shown with the 24-hour pattern.
        holder.setText(R.id.create_time, project.getCreateTime() == null ? ""
                : DateUtils.formatDate1(project.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
    }
}
