/*
 * Lists stored Sender records so the user can pick one and hand it back to the activity that
 * launched this screen. onResume reloads the list from the Sender DAO each time the screen is
 * shown. The adapter, the list view and the empty-state text all read the shared dataList. Swiping
 * a row reveals a delete button that removes the record from the database after a confirmation
 * dialog. Tapping a row returns that record as the result and closes the screen.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.data.model.Sender;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.bleLogger.main.adapter.SenderAdapter;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

// 发件人选择页面
public class SenderActivity extends BaseActivity {
    public SenderAdapter senderAdapter;
    /**
     * Backing list shared with senderAdapter; it is assigned once in initView and afterwards only
     * cleared and refilled in place, so the adapter keeps seeing the same list object.
     */
    public List<Sender> dataList;
    public SwipeMenuListView lv_config;
    public NavigationBar mNav;
    public TextView txtNoData;

    /**
     * Database access for Sender rows keyed by Integer, used by both the reload path and the
     * delete path.
     */
    public BaseDao<Sender, Integer> senderDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.print_sender));
        mNav.setBtnRight(-1);

        lv_config = (SwipeMenuListView) findViewById(R.id.lv_config);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        senderDao = new BaseDaoImpl<>(SenderActivity.this, Sender.class);
        dataList = new ArrayList<>();

        // The adapter holds this same list, so later edits to dataList only need
        // notifyDataSetChanged to show up.
        senderAdapter = new SenderAdapter(dataList, SenderActivity.this);
        lv_config.setAdapter(senderAdapter);

        // Each row's swipe menu gets exactly one item, the delete button, so index 0 in the menu
        // click listener below is always delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // setWidth takes pixels, so 60 dp is converted for this screen's density first.
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        lv_config.setMenuCreator(creator);

        // listen for swipe menu item clicks
        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        MaterialDialog.Builder builderDelete = new MaterialDialog.Builder(mContext);
                        builderDelete.title(R.string.dialog_tip);
                        builderDelete.content(R.string.dialog_delete_content);
                        builderDelete.positiveText(R.string.done).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                                // position is the row index captured when the menu item was tapped
                                // and is only read after the user confirms.
                                Sender sender = dataList.get(position);
                                try {
                                    // The database row is deleted first; only if that succeeds is
                                    // the item removed from dataList and the view refreshed, so a
                                    // SQLException leaves the list unchanged.
                                    senderDao.delete(sender);

                                    dataList.remove(position);
                                    senderAdapter.notifyDataSetChanged();
                                    // Same empty-state toggle as onResume: the list shows while
                                    // rows remain, otherwise the no-data text replaces it.
                                    if (dataList.size() > 0) {
                                        lv_config.setVisibility(View.VISIBLE);
                                        txtNoData.setVisibility(View.GONE);
                                    } else {
                                        txtNoData.setVisibility(View.VISIBLE);
                                        lv_config.setVisibility(View.GONE);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builderDelete.negativeText(R.string.label_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
                        // Not cancelable, so the dialog closes only through its confirm or cancel
                        // button.
                        builderDelete.cancelable(false);
                        builderDelete.show();
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });

        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped Sender is returned under the key "result" with RESULT_OK, and the
                // launching activity receives it in its onActivityResult after finish() closes
                // this screen.
                Sender sender = dataList.get(i);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", sender);//k，v形式
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list always
        // reflects the database when the screen comes back.
        getConfigList();
        senderAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
            lv_config.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            lv_config.setVisibility(View.GONE);
        }
    }

    private void getConfigList() {
        try {
            // The list is cleared before querying, so a SQLException leaves it empty and onResume
            // then shows the no-data text.
            dataList.clear();
            List<Sender> tmpList = new ArrayList<>();
            tmpList = senderDao.queryAll();
            if (tmpList != null && tmpList.size() > 0) {
                dataList.addAll(tmpList);
            }
            // Display order is the reverse of the DAO's query order; e.g. queried [A, B, C] is
            // shown as [C, B, A].
            Collections.reverse(dataList);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Scales dp by the display density and truncates to an int; e.g. 60 dp at density 2.0 gives
     * 120 px, at 1.5 gives 90 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
