/*
 * Lists the current user's cloud-stored logger files as an expandable list, with one group per
 * device and one child row per file name, and fetches a chosen file so it can be opened or shared.
 * When the view is set up, and on each pull-to-refresh, getDeviceList requests the user's devices,
 * rebuilds mListParentData and mListChildData in place, then posts message 1 to the handler so the
 * adapter, which reads those same list objects, redraws. Tapping a file opens an action menu. The
 * chosen action runs on a worker thread that reuses a copy already saved in the Export folder or
 * calls downLoad, then posts an open, share or error message back to the handler.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.MyBaseAdapterExpandbleListview;
import com.priteren.smart.freezer.base.adapter.MyViewHolderExpandbleListView;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.main.model.PdfFile;
import com.priteren.smart.freezer.bleLogger.utils.FileShareUtil;
import com.priteren.smart.freezer.bleLogger.utils.MySortList;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceListModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class CloudFragmentNew extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes the handler switches on; getDeviceList uses the literal code 1 to signal that
     * the list data has been rebuilt.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Root view cached across onCreateView calls, so the layout is inflated once per fragment
     * instance.
     */
    public View view;
    public NavigationBar mNav;

    public SwipeRefreshLayout swipe_container;
    public TextView tv_empty;

    /**
     * mProgressDialog shows byte progress for downloads; syncDialog covers the device-list request
     * started in initView.
     */
    public ProgressDialog mProgressDialog;
    public ProgressDialog syncDialog;

    public ExpandableListView elv_file;
    /**
     * The adapter reads straight from these two lists, so they must be cleared and refilled in
     * place, never replaced. Index i of the parent list pairs with index i of the child list.
     */
    public MyBaseAdapterExpandbleListview<String> adapter;
    public List<String> mListParentData = new ArrayList<>();
    public List<List<String>> mListChildData = new ArrayList<>();

    public static CloudFragmentNew getInstance() {
        CloudFragmentNew fragment = new CloudFragmentNew();
        return fragment;
    }

    /**
     * Worker threads and the delayed refresh post here to get UI work done on the thread that
     * created the fragment.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, for example the one-second
            // delayed refresh; getActivity and getString cannot be relied on then, so the message
            // is dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    File filePath = (File) msg.obj;
                    IntentUtil.toFileActivity(getActivity(), filePath.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    File filePathShare = (File) msg.obj;
                    FileShareUtil.shareFile(getActivity(), filePathShare);
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Posted by getDeviceList after the lists are rebuilt: it stops the spinner and
                // sync dialog, redraws the list and shows the empty text only when there are no
                // groups.
                case 1:
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    if (adapter != null) {
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        adapter.notifyDataSetChanged();
                        if (mListParentData.size() > 0) {
                            tv_empty.setVisibility(View.GONE);
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old parent, and it must be detached before it
        // is returned to be added again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_cloud_new, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
        }

        // initView runs on every onCreateView, even with a reused view, so it rebuilds the adapter
        // and dialogs and starts a new device-list request each time.
        initView(view);

        return view;
    }

    private void initView(View view) {
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_cloud));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is looked up from the root view; if no drawer_layout is found, the
                // menu button does nothing.
                DrawerLayout dl = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (dl != null) {
                    dl.openDrawer(Gravity.START);
                }
            }
        });

        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);
        elv_file = (ExpandableListView) view.findViewById(R.id.elv_file);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        // Group rows show the device label. Child rows show the file name with an icon chosen by
        // its extension.
        adapter = new MyBaseAdapterExpandbleListview<String>(getActivity(), mListParentData, mListChildData, R.layout.item_parent, R.layout.item_child) {
            @Override
            public void convertChild(MyViewHolderExpandbleListView helper, String item, int groupPosition, int childPosition) {
                ImageView iv_fileType = (ImageView) helper.getView(R.id.iv_fileType);
                // Takes the text from the last dot onward, so "ab_cd.pdf" yields ".pdf" and gets
                // the PDF icon; any extension without "pdf" gets the spreadsheet icon.
                String fileType = item.substring(item.lastIndexOf("."), item.length());
                if (fileType.contains("pdf")) {
                    iv_fileType.setImageResource(R.mipmap.ic_file_pdf);
                } else {
                    iv_fileType.setImageResource(R.mipmap.ic_file_excel);
                }
                ((TextView) helper.getView(R.id.tv1)).setText(item);
            }

            @Override
            public void convertParent(MyViewHolderExpandbleListView helper, String item, int groupPosition) {
                ((TextView) helper.getView(R.id.tv1)).setText(item);
            }
        };
        elv_file.setAdapter(adapter);
        elv_file.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String msg = "";
                msg += "groupPosition -> " + groupPosition + "\nchildPosition -> " + childPosition;
                // Returning true marks the click as handled after the action menu is opened.
                selectAction(groupPosition, childPosition);
                return true;
            }
        });
        elv_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });


        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setCanceledOnTouchOutside(false);

        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_get_pdf));
        syncDialog.setCanceledOnTouchOutside(false);
        // Shown before the first request; each getDeviceList callback dismisses it.
        syncDialog.show();
        getDeviceList();
    }

    // MENU 列表
    private void selectAction(int groupPosition, int childPosition) {
        // Items come from R.array.select_action_type; index 0 views the file, index 1 shares it,
        // and other indexes do nothing.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_action_title)
                .titleGravity(GravityEnum.CENTER)
                .items(R.array.select_action_type)
                .itemsGravity(GravityEnum.CENTER)
                .widgetColorRes(R.color.colorPrimary);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                // Files are cached in an "Export" folder under the app-specific external files
                // directory, which is created on first use.
                String path = getActivity().getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";

                File destDir = new File(path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                final String fileName = mListChildData.get(groupPosition).get(childPosition);
                final File file = new File(destDir, fileName);
                // The file name is built from server data, so the resolved path must stay inside
                // Export. A name such as "../x" is refused with the error toast before any thread
                // starts.
                if (!isInsideDir(destDir, file)) {
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }

                switch (which) {
                    case 0:
                        // 视图
                        mProgressDialog.show();
                        // Network and disk work runs off the UI thread, and the result reaches the
                        // UI only through the handler.
                        new Thread() {
                            @Override
                            public void run() {
                                // An existing copy is reused as is, with no download.
                                if (file.exists()) {
                                    Message msg = Message.obtain();
                                    msg.obj = file;
                                    msg.what = DOWNLOAD_SUCCESS_OPEN;
                                    handler.sendMessage(msg);

                                    mProgressDialog.dismiss();
                                    return;
                                }
                                // The child's file name doubles as the file id. A null result
                                // means the download failed.
                                File file1 = downLoad(fileName, file.getAbsolutePath(), mProgressDialog);

                                Message msg = Message.obtain();
                                if (file1 != null) {
                                    msg.obj = file1;
                                    msg.what = DOWNLOAD_SUCCESS_OPEN;
                                } else {
                                    msg.what = DOWNLOAD_ERROR;
                                }
                                handler.sendMessage(msg);
                                mProgressDialog.dismiss();
                            }
                        }.start();
                        break;
                    case 1:
                        // 分享
                        mProgressDialog.show();
                        // Same flow as viewing, but a success posts DOWNLOAD_SUCCESS_SHARE so the
                        // handler shares the file instead of opening it.
                        new Thread() {
                            @Override
                            public void run() {
                                if (file.exists()) {
                                    Message msg = Message.obtain();
                                    msg.obj = file;
                                    msg.what = DOWNLOAD_SUCCESS_SHARE;
                                    handler.sendMessage(msg);

                                    mProgressDialog.dismiss();
                                    return;
                                }
                                File file1 = downLoad(fileName, file.getAbsolutePath(), mProgressDialog);

                                Message msg = Message.obtain();
                                if (file1 != null) {
                                    msg.obj = file1;
                                    msg.what = DOWNLOAD_SUCCESS_SHARE;
                                } else {
                                    msg.what = DOWNLOAD_ERROR;
                                }
                                handler.sendMessage(msg);
                                mProgressDialog.dismiss();
                            }
                        }.start();

                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A trailing
     * separator is ensured so that a sibling such as "Export2/x" does not pass as inside "Export".
     * Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; the start here pairs with the end in onPause.
        MobclickAgent.onPageStart("蓝牙记录仪-云界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-云界面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 下载 文件
     *
     * @param fileId   文件ID
     * @param filePath 路径+文件名
     * @param dialog   进度条
     */
    public static File downLoad(String fileId, String filePath, ProgressDialog dialog) {

        // Builds the request URL from fileId with a fixed "1_" prefix and passes it through
        // OkHttpHelper.server. The body is streamed into filePath in 1 KB chunks, and the dialog's
        // progress is set to the running byte total. Returns the written file on HTTP 200, and
        // null on any other status or any exception.
        try {
            String urlPath = "http://www.logger-cloud.example/apiResourceAction.do?method=get&fileId=1_" + fileId;

            URL url = new URL(OkHttpHelper.server(urlPath));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 5 seconds each.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed to the dialog as is.
                int max = conn.getContentLength();
                dialog.setMax(max);
                InputStream is = conn.getInputStream();
                File file = new File(filePath);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        dialog.setProgress(total);
                    }
                    fos.flush();
                    return file;
                } catch (Exception e) {
                    // A partly written file is deleted so that a later tap does not reuse it as a
                    // cached copy. The exception is then rethrown, and the outer catch turns it
                    // into null.
                    file.delete();
                    throw e;
                } finally {
                    fos.close();
                    is.close();
                    conn.disconnect();
                }

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备列表
     * 1、获取设备列表
     * 2、遍历设备列表
     * 3、获取设备对应PDF文件列表
     */
    private void getDeviceList() {
        // paramsMap, mContext and mOkHttpHelper are inherited; the shared map is cleared so
        // entries from earlier requests are not sent again.
        paramsMap.clear();
        paramsMap.put("projectId", "");
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "1");
        APIAction.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure and error callbacks only stop the spinner and dialog; the list already
                // shown is left as it was.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }

            }

            @Override
            public void onSuccess(Response response, String str) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // Parsed first only to read the success flag and result; on success the same
                // string is parsed again as DeviceListModel.
                BaseResponseModel responseModel = JsonUtils.fromJson(str, BaseResponseModel.class);

                // For a failed response with a String result, an empty message or any message
                // other than "login" shows the server-error toast, and "login" triggers relogin. A
                // non-String result shows nothing.
                if (!responseModel.isSuccess()) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    // 默认显示服务器错误
                    if (responseModel.getResult() instanceof String) {
                        String errorMessage = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 需要重新登录
                        if ("login".equals(errorMessage)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DeviceListModel deviceListModel = JsonUtils.fromJson(str, DeviceListModel.class);
                    if (deviceListModel == null) {
                        // An unparseable device list returns early, leaving the old list data in
                        // place.
                        return;
                    }

                    List<DeviceBean> list = deviceListModel.getRows();
                    // 清空父节点数据列表数据
                    if (mListParentData != null && mListParentData.size() > 0) {
                        mListParentData.clear();
                    }
                    // 清空子节点数据列表数据
                    if (mListChildData != null && mListChildData.size() > 0) {
                        mListChildData.clear();
                    }
                    // 数据为空
                    if (list == null || list.size() <= 0) {
                        // An empty device list still posts message 1, so the cleared list redraws
                        // and the empty text appears.
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // 获取数据
                    for (DeviceBean deviceBean : list) {
                        String hardid = deviceBean.getHardid();
                        // Devices whose hardid has no "r" are skipped. Only the first "r" is
                        // replaced, so "r12" becomes the group label "Log12".
                        if (TextUtils.isEmpty(hardid) || !hardid.contains("r")) continue;
                        String log = hardid.replaceFirst("r", "Log");
                        List<PdfFile> childList = new ArrayList<>();
                        String recordIds = deviceBean.getRecordIds();
                        // This check comes before the group is added, so a skipped device adds
                        // neither a group nor a child list, and the two lists stay the same
                        // length.
                        if (TextUtils.isEmpty(recordIds) || !recordIds.contains("_")) continue;
                        // 父节点 Log HardId
                        mListParentData.add(log);
                        // recordIds holds one entry, or several separated by commas; each entry is
                        // split on "_".
                        if (recordIds.contains(",")) {
                            // 多个子节点
                            String[] pdfs = recordIds.split(",");
                            for (String pdf : pdfs) {
                                String[] filds = pdf.split("_");
                                try {
                                    // For "7_ab_cd.pdf", filds is ["7","ab","cd.pdf"], so the
                                    // arguments are "7", "ab_cd.pdf", "cd" and ".pdf". An entry
                                    // with fewer than three parts, or a third part shorter than
                                    // four characters, throws and is skipped; the other entries
                                    // are kept.
                                    PdfFile file = new PdfFile(filds[0], filds[1] + "_" + filds[2], filds[2].substring(0, filds[2].length() - 4), filds[2].substring(filds[2].length() - 4, filds[2].length()));
                                    childList.add(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // 单个子节点
                            String[] filds = recordIds.split("_");
                            try {
                                PdfFile file = new PdfFile(filds[0], filds[1] + "_" + filds[2], filds[2].substring(0, filds[2].length() - 4), filds[2].substring(filds[2].length() - 4, filds[2].length()));
                                childList.add(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 按创建时间排序
                        MySortList<PdfFile> mySortList = new MySortList<>();
                        // Orders this device's files by the value each PdfFile returns from
                        // getCreateTime.
                        mySortList.sortByMethod(childList, "getCreateTime", true);

                        List<String> stringList = new ArrayList<>();
                        for (PdfFile pdfFile : childList) {
                            stringList.add(pdfFile.getFileName());
                        }

                        // 子节点 文件名
                        mListChildData.add(stringList);

                    }

                    Message msg = new Message();
                    msg.what = 1;
                    // The redraw is posted one second later; if the fragment has been detached by
                    // then, the handler drops it.
                    handler.sendMessageDelayed(msg, 1000);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same request, and each callback stops the swipe spinner.
        getDeviceList();
    }
}
