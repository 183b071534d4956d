/*
 * Lists saved Receiver records so the user can pick one; tapping a row returns it to the caller as
 * an activity result. Swiping a row offers a delete that, after confirmation, removes the record
 * from the database and from the list. The list is reloaded from the database on every resume.
 * When there are no records, an empty-state text is shown instead of the list.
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
import com.priteren.smart.freezer.bleLogger.data.model.Receiver;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.bleLogger.main.adapter.ReceiverAdapter;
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

public class ReceiverActivity extends BaseActivity {
    public NavigationBar mNav;
    public SwipeMenuListView lv_config;

    public List<Receiver> dataList;
    public ReceiverAdapter receiverAdapter;

    public BaseDao<Receiver, Integer> receiverDao;

    /**
     * Converts dp to pixels using the screen density; for example, 60 dp at density 2.0 gives 120
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Refills dataList in place, so the adapter, which holds the same list, sees the change after
     * notifyDataSetChanged.
     */
    private void getConfigList() {
        try {
            // The list is cleared before the query, so if the query throws, the list is left
            // empty.
            this.dataList.clear();
            List<Receiver> ltReceiver = new ArrayList<Receiver>();
            ltReceiver = receiverDao.queryAll();
            if (ltReceiver != null && ltReceiver.size() > 0) {
                this.dataList.addAll(ltReceiver);
            }
            // Rows are shown in the reverse of the order that queryAll returns.
            Collections.reverse(dataList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public TextView txtNoData;

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.print_receiver));
        mNav.setBtnRight(-1);

        lv_config = (SwipeMenuListView) findViewById(R.id.lv_config);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        receiverDao = new BaseDaoImpl<Receiver, Integer>(this, Receiver.class);

        // The adapter is given this list instance, so later updates must modify it rather than
        // replace it.
        dataList = new ArrayList<Receiver>();
        receiverAdapter = new ReceiverAdapter(dataList, this);
        lv_config.setAdapter(receiverAdapter);

        // Each row gets a single red delete button 60 dp wide, which appears as menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set a icon
                openItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        lv_config.setMenuCreator(creator);

        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Returning false closes the swipe menu; the deletion itself waits for the dialog.
                boolean bFlag = false;

                switch (index) {
                    case 0:
                        bFlag = false;

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                        builder.title(R.string.dialog_tip);
                        builder.content(R.string.dialog_delete_content);
                        builder.positiveText(R.string.done);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();

                                // position is the row that was swiped when the menu was clicked,
                                // captured as final for this callback.
                                Receiver receiver = dataList.get(position);
                                try {
                                    // The list entry is removed only after the database delete
                                    // succeeds. A SQLException skips both the removal and the
                                    // visibility update.
                                    receiverDao.delete(receiver);
                                    dataList.remove(position);
                                    receiverAdapter.notifyDataSetChanged();

                                    // Swaps between the list and the empty-state text depending on
                                    // whether any rows remain.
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
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
                        // With autoDismiss off, each button closes the dialog itself, as both
                        // callbacks do.
                        builder.autoDismiss(false);
                        builder.show();

                        break;
                    // There is only one menu item, so this case has no action.
                    case 1:
                        break;
                }
                // false : close the menu;
                return bFlag;
            }
        });

        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Receiver receiver = dataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The chosen Receiver is passed back as a Serializable under the key "result" with
                // RESULT_OK, and the screen closes.
                bundle.putSerializable("result", receiver);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);

        initView();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the database on every resume, so records added elsewhere appear when the
        // user returns here.
        getConfigList();
        receiverAdapter.notifyDataSetChanged();

        if (dataList.size() > 0) {
            lv_config.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            lv_config.setVisibility(View.GONE);
        }
    }
}
