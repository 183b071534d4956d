/*
 * Lets the user pick a saved logger configuration. On each resume it reloads every LoggerConfig
 * from the local database and rebuilds a list of names in the same order. A tap then maps the
 * position straight back to its config, which is returned to the caller. When nothing is stored,
 * the list is hidden and a no-data text is shown.
 */
package com.priteren.smart.freezer.bleLogger.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// 配置模板选择页面: the picked LoggerConfig goes back under "result"
public class ConfigTemplateListActivity extends BaseActivity {
    public static final String TAG = "ConfigTemplateList";

    /**
     * Both lists share indexes: entry i of nameList is the name of entry i of dataList.
     */
    public List<LoggerConfig> dataList = new ArrayList<>();
    /**
     * This is the ArrayAdapter's backing list, so filling it in place and notifying refreshes the
     * rows.
     */
    public List<String> nameList = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;
    public ListView lv_config;
    public NavigationBar mNav;
    public TextView txtNoData;

    public BaseDao<LoggerConfig, Integer> loggerConfigDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_config_template));
        mNav.setBtnRight(-1);
        lv_config = (ListView) findViewById(R.id.lv_config);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        // The Dao is created here; the data is loaded in onResume, so it also refreshes after
        // returning from another screen.
        loggerConfigDao = new BaseDaoImpl<>(this, LoggerConfig.class);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nameList);
        lv_config.setAdapter(mAdapter);
        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Valid because nameList was built from dataList in the same order.
                // putSerializable requires LoggerConfig to be Serializable.
                bundle.putSerializable("result", dataList.get(i));
                intent.putExtras(bundle);
                // Backing out instead gives the caller RESULT_CANCELED with no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are cleared before reloading, so each resume does not add duplicates.
        dataList.clear();
        nameList.clear();
        try {
            List<LoggerConfig> tmpList = loggerConfigDao.queryAll();
            if (tmpList != null) {
                dataList.addAll(tmpList);
            }
        } catch (SQLException e) {
            // On a database error the list stays empty and the no-data text is shown.
            e.printStackTrace();
        }
        for (LoggerConfig config : dataList) {
            nameList.add(config.getConfigName());
        }
        // Runs after nameList is rebuilt, so the rows match dataList.
        mAdapter.notifyDataSetChanged();
        lv_config.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoData.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
