/*
 * Lets a user fill in a device's installation details and attach up to six images, then submits
 * them through the data layer. When a DeviceBean arrives in the launching intent, its fields
 * prefill the form and each non-empty install image address starts a Task that saves the image
 * locally. Each Task posts the saved path to handler, which counts completions against loadcount,
 * re-enables the install button when they match, and rebuilds selImageList from httpImageList.
 * Picking and previewing go through ImagePicker activities whose results extend or replace
 * selImageList, which the adapter displays. On install, the form is validated, picked images are
 * compressed while saved remote images pass through unchanged, and the callback either clears the
 * image cache and closes or shows a reason-specific toast.
 */
package com.priteren.smart.freezer.unit.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.unit.device.adapter.ImagePickerAdapter;
import com.priteren.smart.freezer.unit.device.imageloader.GlideImageLoader;
import com.priteren.smart.freezer.unit.device.utils.GetLocationUtil;
import com.priteren.smart.freezer.unit.device.utils.ImageUtil;
import com.priteren.smart.freezer.unit.device.widget.WaitDialog;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.http.DataDao;
import com.priteren.smart.freezer.util.http.DataDaoImpl;
import com.priteren.smart.freezer.util.http.ResultCallBack;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lzy.imagepicker.ImagePicker;

/**
 * 设备安装信息界面，可选择和拍摄安装图片
 */
public class DeviceDetailInstallActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * Request codes let onActivityResult tell a selection result from a preview result.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * onItemClick treats this position as the add action rather than a preview of an existing
     * image.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    public NavigationBar mNav;
    public TextView txtGuid;
    public TextView txtInstall;
    public EditText edtDeviceName;
    public EditText edtInstallAddress;
    public EditText edtCustomerName;
    public EditText edtCustomerTel;
    public EditText edtCustomerUrgencyTel;
    public EditText edtServiceTel;
    public GetLocationUtil locationUtil;
    public RecyclerView recyclerView;
    public ImagePickerAdapter adapter;
    /**
     * Upper bound on attached images, shared by the adapter, the picker's initial limit and the
     * remaining-slot calculation in onItemClick.
     */
    public int maxImgCount = 6;
    /**
     * Holds the list last returned by the picker; its contents are copied into selImageList.
     */
    public ArrayList<ImageItem> images = null;
    public ArrayList<ImageItem> selImageList;//当前选择的所有图片
    /**
     * Only grows: each finished download appends one item, and the handler then replaces
     * selImageList with its whole contents.
     */
    public ArrayList<ImageItem> httpImageList;//设备已有的网络图片
    public ArrayList<ImageItem> compressImageList;//经过压缩的图片

    public DeviceBean deviceBean;
    /**
     * Set to true in doInstall when any image came from the picker rather than a download, and
     * passed to setDeviceInstallInfo.
     */
    public boolean isRemove = false;
    /**
     * Address text filled in by the success callback of getLocation.
     */
    public String myAdress;
    public WaitDialog waitDialog;

    /**
     * Incremented in initView before each Task starts, so the handler can compare its completion
     * count against it.
     */
    public int loadcount = 0;//需要下载的网络图片数
    public int httpimgs_count = 0;//网络并发图片下载到的图片数
    public String newFilePath;//下载保存到本地的路径
    /**
     * Seconds; multiplied by 1000 when posted, so 60 gives a 60000 ms timeout.
     */
    public int delayTime = 60;//延时出错dialog延时时间
    /**
     * Created only on the first showWaitDialog call, so the timeout is scheduled at most once for
     * this activity.
     */
    public Handler handlerDialog;//延时出错dialog
    public DataDao mDataDao;

    @Override
    public void onItemClick(View view, int position) {
        if (position == IMAGE_ITEM_ADD) {
            //打开选择,本次允许选择的数量
            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
            Intent intent = new Intent(mContext, ImageGridActivity.class);
            intent.putExtra("TAKE", true); // 是否是直接打开相机
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            //打开预览
            Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
            // The preview gets the adapter's current list and the tapped position; its result
            // returns under REQUEST_CODE_PREVIEW.
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 together with the selection request appends the newly picked items to
        // the existing selection.
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without saving; install submits whatever the adapter currently holds.
        switch (v.getId()) {
            case R.id.txtCancle:
                finish();
                break;
            case R.id.txtInstall:
                doInstall(adapter.getImages());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_install);
        initView();
        // Runs after initView, so it sets the shared picker defaults once the grid and any
        // downloads are already set up.
        initImagePicker();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_install_info));
        edtInstallAddress = (EditText) findViewById(R.id.edtInstallAddress);
        txtGuid = (TextView) findViewById(R.id.txtGuid);
        edtDeviceName = (EditText) findViewById(R.id.edtDeviceName);
        edtCustomerName = (EditText) findViewById(R.id.edtCustomerName);
        edtCustomerTel = (EditText) findViewById(R.id.edtCustomerTel);
        edtCustomerUrgencyTel = (EditText) findViewById(R.id.edtCustomerUrgencyTel);
        edtServiceTel = (EditText) findViewById(R.id.edtServiceTel);
        txtInstall = (TextView) findViewById(R.id.txtInstall);
        txtInstall.setOnClickListener(this);
        findViewById(R.id.txtCancle).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Keeps the image grid from scrolling on its own inside the page.
        recyclerView.setNestedScrollingEnabled(false);
        // The lists must exist before initAdapter hands selImageList to the adapter and before any
        // download result reaches the handler.
        selImageList = new ArrayList<>();
        httpImageList = new ArrayList<>();
        compressImageList = new ArrayList<>();
        initAdapter();

        if (getIntent() != null) {
            deviceBean = (DeviceBean) getIntent().getSerializableExtra("deviceBean");
            if (deviceBean != null) {
                txtGuid.setText(deviceBean.getGuid());
                edtDeviceName.setText(deviceBean.getName());
                // A missing or empty saved address falls back to the application-wide address in
                // ApplicationEx.myAdress.
                if (deviceBean.getInstallAddress() == null || deviceBean.getInstallAddress().equals("")) {
                    edtInstallAddress.setText(ApplicationEx.myAdress);
                } else {
                    edtInstallAddress.setText(deviceBean.getInstallAddress());
                }
                edtCustomerName.setText(deviceBean.getCustomerName());
                edtCustomerTel.setText(deviceBean.getCustomerTel());
                edtCustomerUrgencyTel.setText(deviceBean.getCustUrgenTel());
                edtServiceTel.setText(deviceBean.getServiceTel());

                // A non-empty first slot shows the wait dialog and disables install until
                // downloads finish. Each non-empty slot bumps loadcount before its Task runs, so
                // with slots 1, 2 and 4 set, loadcount reaches 3 and the button returns after the
                // third result.
                if (deviceBean.getInstallImage1() != null && !deviceBean.getInstallImage1().equals("")) {
                    showWaitDialog("请稍后.....");
                    txtInstall.setEnabled(false);
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage1());
                }
                if (deviceBean.getInstallImage2() != null && !deviceBean.getInstallImage2().equals("")) {
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage2());
                }
                if (deviceBean.getInstallImage3() != null && !deviceBean.getInstallImage3().equals("")) {
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage3());
                }
                if (deviceBean.getInstallImage4() != null && !deviceBean.getInstallImage4().equals("")) {
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage4());
                }
                if (deviceBean.getInstallImage5() != null && !deviceBean.getInstallImage5().equals("")) {
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage5());
                }
                if (deviceBean.getInstallImage6() != null && !deviceBean.getInstallImage6().equals("")) {
                    loadcount+=1;
                    new Task().execute(deviceBean.getInstallImage6());
                }

            } else {
                // Without a bean, the form starts with only the application-wide address
                // prefilled; the same holds when there is no intent.
                edtInstallAddress.setText(ApplicationEx.myAdress);
            }
        } else {
            edtInstallAddress.setText(ApplicationEx.myAdress);
        }
        // Only doInstall uses this, so creating it after the downloads start is enough.
        mDataDao = new DataDaoImpl(this);

    }

    private void initImagePicker() {
        // Configures the shared picker singleton: camera tile shown, no cropping, a limit of
        // maxImgCount that onItemClick later narrows, and a 1000 by 1000 focus area.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setFocusWidth(1000);
        imagePicker.setFocusHeight(1000);
    }

    private void initAdapter() {
        // The adapter receives selImageList; each later change to that list is followed by
        // setImages to refresh the grid.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        // Lays images out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh DeviceBean from the form fields rather than reusing deviceBean, validates it,
     * then prepares the image list and submits.
     */
    private void doInstall(List<ImageItem> images) {
        DeviceBean bean = new DeviceBean();
        bean.setGuid(txtGuid.getText().toString());
        bean.setName(edtDeviceName.getText().toString());
        bean.setInstallAddress(edtInstallAddress.getText().toString());
        bean.setCustomerName(edtCustomerName.getText().toString());
        bean.setCustomerTel(edtCustomerTel.getText().toString());
        bean.setCustUrgenTel(edtCustomerUrgencyTel.getText().toString());
        bean.setServiceTel(edtServiceTel.getText().toString());

        // Validation runs before any compression, so an invalid form costs no image work.
        if (!check(bean)) {
            return;
        }

        // Cleared first so repeated install taps do not accumulate images from earlier attempts.
        compressImageList.clear();
        for (int i=0;i<images.size();i++) {
            // Items tagged httpImage were saved from the device's existing addresses and pass
            // through unchanged. Anything else came from the picker or camera and is replaced by
            // an item holding the path that compressUpImage returns.
            if(!"httpImage".equals(images.get(i).source)){
                isRemove=true;
                ImageItem item = new ImageItem();
                item.path = ImageUtil.compressUpImage(images.get(i).path);
                // The file is read only to log its byte size.
                byte[] mapegdata = ImageUtil.File2byte(item.path);
                System.out.println("图片的大小压缩：" + mapegdata.length);
                compressImageList.add(item);
            }else {
                compressImageList.add(images.get(i));
            }

        }
        // The order matches the adapter's order, with compressed items in place of their
        // originals.
        bean.setInstallImages(compressImageList);

        // addLoad is paired with removeLoad at the start of the callback, whatever the outcome.
        addLoad();
        mDataDao.setDeviceInstallInfo(bean,isRemove, new ResultCallBack<String>() {
            @Override
            public void result(boolean success, List<String> result, String resultStr, int targetId) {
                removeLoad();
                if (success) {
                    // Resets the app-wide current index to 0 before the cache is cleared and the
                    // screen closes.
                    ApplicationEx.getInstance().setCurrentIndex(0);
                    //删除下载到缓存目录的网络图片
                    File dir = new File(ImageUtil.imgStoragePath);
                    ImageUtil.deleteDir(dir);

                    Toast.makeText(mContext, getString(R.string.toast_install_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The failure message starts generic and is narrowed by resultStr; a null
                    // resultStr is shown as a server error instead.
                    String msg = getString(R.string.toast_install_failed);
                    if (resultStr != null) {
                        if ("noexist".equals(resultStr)) {
                            msg = getString(R.string.toast_install_device_noexist);
                        } else if (resultStr.startsWith("outsize")) {
                            // The text after the seven-character outsize prefix is inserted
                            // between the two strings, so outsize3 yields the message with 3 in
                            // the middle.
                            msg = getString(R.string.toast_install_device_tupian) + resultStr.substring(7) + getString(R.string.toast_install_device_outsize);
                        } else if ("paramefault".equals(resultStr)) {
                            msg = getString(R.string.toast_install_device_paramefault);
                        }
                    } else {
                        msg = getString(R.string.toast_server_error);
                    }
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the fields in form order and stops at the first failure, toasting a field-specific
     * message. Every text field must be non-empty, the name, address and customer name must
     * contain no emoji, and all three phone numbers must pass checkPhone.
     */
    private boolean check(DeviceBean bean) {
        if (TextUtils.isEmpty(bean.getGuid())) {
            Toast.makeText(this, R.string.toast_install_empty_guid, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getName())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(bean.getName())) {
            Toast.makeText(this, R.string.toast_install_illegal_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getInstallAddress())) {
            Toast.makeText(this, R.string.toast_install_empty_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(bean.getInstallAddress())) {
            Toast.makeText(this, R.string.toast_install_illegal_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getCustomerName())) {
            Toast.makeText(this, R.string.toast_install_empty_customername, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(bean.getCustomerName())) {
            Toast.makeText(this, R.string.toast_install_illegal_customername, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getCustomerTel())) {
            Toast.makeText(this, R.string.toast_install_empty_customertel, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!FormatCheckUtil.checkPhone(bean.getCustomerTel())) {
            Toast.makeText(this, R.string.toast_install_illegal_customertel, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getCustUrgenTel())) {
            Toast.makeText(this, R.string.toast_install_empty_customerurgencytel, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!FormatCheckUtil.checkPhone(bean.getCustUrgenTel())) {
            Toast.makeText(this, R.string.toast_install_illegal_customerurgencytel, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(bean.getServiceTel())) {
            Toast.makeText(this, R.string.toast_install_empty_maintaintel, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!FormatCheckUtil.checkPhone(bean.getServiceTel())) {
            Toast.makeText(this, R.string.toast_install_illegal_maintaintel, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Sets up the location helper lazily on the first call; each call then replaces its listener
     * and starts a new request. A success overwrites the address field with the located address
     * string, and a failure leaves the field as it is.
     */
    private void getLocation() {
        if (locationUtil == null) {
            locationUtil = GetLocationUtil.getInstance();
            locationUtil.initLocation(this, true);
        }
        locationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                if (bdLocation != null) {
                    myAdress = bdLocation.getAddrStr();
                    edtInstallAddress.setText(myAdress);
                }
            }

            @Override
            public void onFaile() {

            }
        });
        locationUtil.start(true);
    }

    /**
     * Reuses one dialog, so the message argument only takes effect when the dialog is first
     * created.
     */
    private void showWaitDialog(String message) {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, message);
        }
        waitDialog.show();
        if (handlerDialog == null) {
            handlerDialog = new Handler();
            // After delayTime seconds, a dialog that is still showing is dismissed and a toast
            // says the network images failed to load and install is not possible.
            handlerDialog.postDelayed(new Runnable() {
                public void run() {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                        Toast.makeText(DeviceDetailInstallActivity.this.mContext,"网络图片加载失败,不可安装，请检查网络!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, delayTime * 1000);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void closeWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Saves one image from the given address through ImageUtil.SavaImage off the main thread, then
     * hands the resulting path to handler.
     */
    public class Task extends AsyncTask<String, Integer, String> {

        public Task() {

        }

        /**
         * Only the first argument is used; each Task handles a single address.
         */
        @Override
        public String doInBackground(String... params) {

            // The saved path is returned and carried to the handler in this task's message.
            return ImageUtil.SavaImage(mContext, params[0]);
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Wraps the path, which may be null, in a message whose what value 291 matches the
            // check in handler.
            Message msg = new Message();
            msg.what = 291;
            msg.obj = result;
            handler.sendMessage(msg);


        }
    }

    /**
     * Created on the main thread with the activity and tracks download completion. Each message
     * counts toward loadcount whether or not the save produced a path, so a failed download still
     * lets the button re-enable; a null path adds no image.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                httpimgs_count += 1;
                newFilePath = (String) msg.obj;
                if (httpimgs_count == loadcount) {//全部下载完成后就可以下一步操作
                    closeWaitDialog();
                    txtInstall.setEnabled(true);
                }
                if (newFilePath == null) {
                    return;
                } else {

                    ImageItem item = new ImageItem();
                    item.source = "httpImage";
                    item.path = newFilePath;
                    httpImageList.add(item);

                    // The selection is rebuilt from all saved remote images on every arrival, so
                    // with three downloads the grid shows 1, then 2, then 3 items.
                    selImageList.clear();
                    selImageList.addAll(httpImageList);
                    adapter.setImages(selImageList);
                }
            }
        }
    };

}
