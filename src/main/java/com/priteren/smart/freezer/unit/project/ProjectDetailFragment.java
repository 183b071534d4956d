/*
 * Info page for one project: getInstance stores the ProjectBean in the arguments under "project",
 * onCreate reads it back, and onCreateView inflates the layout once and fills name, type, creator
 * and creation time from it. The list hooks inherited from ListFragment are left empty, and
 * onResume and onPause report the page start and end to the analytics agent.
 */
package com.priteren.smart.freezer.unit.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProjectBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.util.Const;
import com.priteren.smart.freezer.view.fragment.ListFragment;
import com.umeng.analytics.MobclickAgent;

public class ProjectDetailFragment extends ListFragment implements AdapterView.OnItemClickListener{

    public TextView mNameTv;
    public TextView mTypeTv;
    public TextView mCreatorTv;
    public TextView mCreateTimeTv;
    public ProjectBean project;
    public View view;

    public static ProjectDetailFragment getInstance(ProjectBean parceable) {
        ProjectDetailFragment fragment = new ProjectDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", parceable);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.project = (ProjectBean) this.getArguments().getSerializable("project");
    }

    @Override
    public void onQuery(boolean up) {

    }

    @Override
    public void initAdapterURL() {

    }

    @Override
    public void refreshData() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field, so later calls return the same view and initView fills
        // the texts only once.
        if (view == null) {
            view = inflater.inflate(R.layout.project_detail_fragment, null);
            initView();
        }

        return view;
    }

    private void initView() {
        needRefresh = true;
        mNameTv = view.findViewById(R.id.project_name);
        mTypeTv = view.findViewById(R.id.project_type);
        mCreatorTv = view.findViewById(R.id.project_creator);
        mCreateTimeTv = view.findViewById(R.id.create_time);
        mNameTv.setText(project.getName());
        // Shows the value Const.DeviceType maps the project's type to.
        mTypeTv.setText(Const.DeviceType.get(project.getType()));
        mCreatorTv.setText(project.getCreatorName());
        // A failure reading or formatting the creation time is printed and skipped, leaving that
        // text as the layout set it while the other fields are already filled.
        try {
            mCreateTimeTv.setText(DateUtils.formatDate1(project.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目详情");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("项目详情");
    }
}
