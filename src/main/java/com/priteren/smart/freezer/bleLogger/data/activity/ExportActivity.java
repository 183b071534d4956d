/*
 * Lists the exported logger files and lets the user open or share one. The activity only hosts
 * CursorLoaderListFragment in R.id.fl_pdf. The fragment starts an ExportFileListLoader under
 * LOADER_ID and copies each delivered result into appModelList, which backs commonAdapter. Taps
 * and long presses both index appModelList by list position, so it must stay in the same order as
 * the adapter rows. A tap opens an action dialog and a long press shares directly; both check that
 * the file exists and show a toast if it does not.
 */
package com.priteren.smart.freezer.bleLogger.data.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.data.model.FileModel;
import com.priteren.smart.freezer.bleLogger.data.observer.ExportFileListLoader;
import com.priteren.smart.freezer.bleLogger.utils.FileShareUtil;
import com.priteren.smart.freezer.bleLogger.utils.FileUtils;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ExportActivity extends BaseActivity {
    public NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_logger_title_file));
        setContentView(R.layout.activity_logger_export);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_file));
        // Each call to onCreate replaces whatever fragment sits in fl_pdf with a fresh list
        // fragment, and that fragment then reattaches to or creates the file loader.
        FragmentManager fm = getSupportFragmentManager();
        Fragment cfrContainer = new CursorLoaderListFragment();
        fm.beginTransaction().replace(R.id.fl_pdf, cfrContainer).commit();
    }


    /**
     * Kept as a public static nested class because the framework must be able to re-create a
     * fragment without an enclosing activity instance.
     */
    public static class CursorLoaderListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<FileModel>> {

        // This is the Adapter being used to display the list's data.
        public CommonAdapter<FileModel> commonAdapter;

        public List<FileModel> appModelList;


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            // Create an empty adapter we will use to display the loaded data.
            appModelList = new ArrayList<FileModel>();
            // The adapter is built over appModelList itself, so the loader callbacks refresh the
            // rows by refilling that list and calling notifyDataSetChanged.
            commonAdapter = new CommonAdapter<FileModel>(getActivity(), R.layout.layout_list_item_screenshot, appModelList) {
                @Override
                public void convert(ViewHolder holder, FileModel appModel) {
                    // 列表图标
                    String filePath = appModel.getPath();
                    // Takes the extension including its dot, so "/x/log.pdf" gives ".pdf" and gets
                    // the PDF icon; any other extension gets the spreadsheet icon.
                    String fileType = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                    if (fileType.contains("pdf"))
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_pdf);
                    else
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_excel);
                    // 根据文件名字的长度调整文字的大小
                    if (!TextUtils.isEmpty(appModel.getName()) && appModel.getName().length() > 25) {
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches
                        // getDimensionPixelSize. Names longer than 25 characters get the smaller
                        // sp_36 size, and all others get sp_42.
                        holder.setTextSize(R.id.tv_screenshot_name, 0, CursorLoaderListFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.sp_36));
                    } else {
                        holder.setTextSize(R.id.tv_screenshot_name, 0, CursorLoaderListFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
                    }
                    holder.setText(R.id.tv_screenshot_name, appModel.getName());
                    holder.setText(R.id.tv_screenshot_date, appModel.getCreateDate());
                    // The byte size is formatted by FileUtils.formatFileSize and then placed into
                    // the label_file_size template.
                    holder.setText(R.id.tv_screenshot_size, CursorLoaderListFragment.this.getString(R.string.label_file_size, FileUtils.formatFileSize(CursorLoaderListFragment.this.getContext(), appModel.getSize())));
                }
            };

            // This text shows when the loader delivers an empty list.
            setEmptyText(getString(R.string.logger_no_file));
            setListAdapter(commonAdapter);
            // Start out with a progress indicator.
            setListShown(false);

            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    FileModel fileData = appModelList.get(position);
                    File _appFile = new File(fileData.getPath());
                    if (fileData.getPath() != null && FileUtils.isFileExists(_appFile)) {
                        FileShareUtil.shareFile(getActivity(), _appFile);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so onListItemClick does not also
                    // open the action dialog for the same gesture.
                    return true;
                }
            });

            getLoaderManager().getLoader(LOADER_ID);

            // If a loader with this id already exists, for example after a configuration change,
            // initLoader reuses it and redelivers its last result; otherwise it calls
            // onCreateLoader.
            getLoaderManager().initLoader(LOADER_ID, null, this);
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * This id must be the same on every initLoader call so that the existing loader is found
         * again.
         */
        public final int LOADER_ID = 1;

        @Override
        public Loader<List<FileModel>> onCreateLoader(int id, Bundle args) {
            // This is called when a new Loader needs to be created.
            return new ExportFileListLoader(getActivity());
        }

        @Override
        public void onListItemClick(ListView l, View v, final int position, long id) {
            // The file is taken from appModelList when the item is tapped, so the picked option
            // acts on that file even if the list is reloaded while the dialog is open.
            final FileModel fileData = appModelList.get(position);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.dialog_action_title);
            builder.titleGravity(GravityEnum.CENTER);
            builder.items(R.array.select_action_type);
            builder.itemsGravity(GravityEnum.CENTER);
            builder.widgetColorRes(R.color.colorPrimary);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    File _appFile = new File(fileData.getPath());
                    // Index 0 of select_action_type opens the file through
                    // IntentUtil.toFileActivity, and index 1 shares it. Any other index does
                    // nothing.
                    switch (which) {
                        case 0:
                            if (fileData.getPath() != null && FileUtils.isFileExists(_appFile)) {
                                IntentUtil.toFileActivity(getActivity(), fileData.getPath());
                            } else {
                                Toast.makeText(getActivity(), R.string.logger_file_error, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            if (fileData.getPath() != null && FileUtils.isFileExists(_appFile)) {
                                FileShareUtil.shareFile(getActivity(), _appFile);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }
            });
            builder.show();
        }

        @Override
        public void onLoaderReset(Loader<List<FileModel>> loader) {
            // 当加载器重置的时候调用这个方法
            // Clear the data in the adapter.
            appModelList.clear();
            commonAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoadFinished(Loader<List<FileModel>> loader, List<FileModel> data) {
            // Set the new data in the adapter.
            appModelList.clear();
            // The list is refilled in place rather than replaced, so the adapter and the click
            // handlers keep reading the same list object.
            appModelList.addAll(data);
            commonAdapter.notifyDataSetChanged();
            // The list should now be shown.
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }
    }


}
