/*
 * Edits the cold-storage details of a device passed in the launching intent and submits them with
 * up to six photos. On creation the text fields are filled from the DeviceBean, and one Task is
 * started for each non-empty install image URL; each Task stores its image locally and posts
 * message 291 to handler, which adds the local path to the grid and re-enables saving once every
 * download has reported. Photos picked or deleted in the image picker screens come back through
 * onActivityResult into the same selImageList that the adapter shows. Saving validates the fields,
 * compresses newly picked photos and sends everything through DataDao.setDeviceInstallInfo.
 */
package com.priteren.smart.freezer.bleController.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.unit.device.adapter.ImagePickerAdapter;
import com.priteren.smart.freezer.unit.device.imageloader.GlideImageLoader;
import com.priteren.smart.freezer.unit.device.utils.ImageUtil;
import com.priteren.smart.freezer.unit.device.widget.WaitDialog;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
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

public class ColdStorageInfoActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, View.OnClickListener{

    public NavigationBar mNav;
    /**
     * Fields map oddly both when loading and when saving: et_size holds the device's serviceTel
     * and et_temp_limit holds its custUrgenTel.
     */
    public EditText et_size,et_temp_limit,et_owner,et_contact_name,et_contact_phone,et_address;

    public Button btn_save;

    /**
     * Set only from the "device" intent extra; doInstall copies its guid into the bean it submits.
     */
    public DeviceBean device;

    /**
     * Used as the adapter capacity and the picker select limit; onItemClick lowers the limit by
     * what is already selected.
     */
    public int maxImgCount = 6;               //允许选择图片最大数

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public ImagePickerAdapter adapter;
    public ArrayList<ImageItem> selImageList; //当前选择的图片
    /**
     * Rebuilt from scratch on every save, in the same order as the adapter's images.
     */
    public ArrayList<ImageItem> compressImageList; //当前选择的图片压缩到本地好的图片
    /**
     * Grows by one entry per finished download; every 291 message copies the whole list into
     * selImageList.
     */
    public ArrayList<ImageItem> httpImageList; //网路图片 转本地路径
    /**
     * Set to true by doInstall as soon as any submitted image did not come from a download, and
     * passed to setDeviceInstallInfo.
     */
    public boolean isRemove=false; //是否是新图片

    /**
     * onItemClick treats this position as the add tile rather than an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public RecyclerView recyclerView;

    public DataDao mDataDao;

    public WaitDialog waitDialog;
    public Handler handlerDialog;

    /**
     * loadcount counts the download tasks started and httpimgs_count counts their 291 messages;
     * the wait dialog closes when the two match. For example, three URLs give loadcount 3, and the
     * third message closes the dialog and enables save.
     */
    public int loadcount=0;
    public int httpimgs_count=0;

    public String newFilePath;

    /**
     * Multiplied by 1000 in showWaitDialog to get the timeout in milliseconds.
     */
    public int delayTime=60; //下载图片超出时间，单位秒。

    /**
     * Created on the main thread, so handleMessage runs there and can touch views and lists that
     * Task results feed into.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // The counter advances even for a null path, but a null result skips the close
                    // check and adds nothing, leaving the dialog to the timeout in showWaitDialog.
                    httpimgs_count++;
                    newFilePath = (String) msg.obj;
                    if(newFilePath!=null){
                        if(httpimgs_count == loadcount){
                            closeWaitDialog();
                            btn_save.setEnabled(true);
                        }
                        ImageItem httpimg = new ImageItem();
                        httpimg.type = "httpImage";
                        httpimg.path = newFilePath;
                        httpImageList.add(httpimg);
                        // selImageList is replaced with the full download list, so the grid shows
                        // every downloaded image after each message.
                        selImageList.clear();
                        selImageList.addAll(httpImageList);
                        adapter.setImages(selImageList);
                        break;
                    }
            }
        }
    };

    /**
     * Holds the last list returned by the picker or preview screen.
     */
    public ArrayList<ImageItem> images = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_info);
        // initView must run first because it creates the lists and adapter that the download tasks
        // and the picker results write into.
        initView();
        initImagePicker();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString("冷库信息");
        et_size = (EditText) findViewById(R.id.et_size);
        et_temp_limit = (EditText) findViewById(R.id.et_temp_limit);
        et_owner = (EditText) findViewById(R.id.et_owner);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // The lists and adapter are created before any Task starts, so handler always finds them
        // ready.
        selImageList = new ArrayList<>();
        httpImageList = new ArrayList<>();
        compressImageList = new ArrayList<>();
        initAdapter();

        Intent intent = getIntent();
        if (intent!=null){
            device =(DeviceBean) intent.getSerializableExtra("device");
            if (device!=null){
                // An empty or missing install address falls back to ApplicationEx.myAdress, as do
                // the no-device and no-intent branches.
                if (device.getInstallAddress()!=null&&!device.getInstallAddress().equals("")){
                    et_address.setText(device.getInstallAddress());
                }else {
                    et_address.setText(ApplicationEx.myAdress);
                }
                et_contact_name.setText(device.getCustomerName());
                et_contact_phone.setText(device.getCustomerTel());
                et_temp_limit.setText(device.getCustUrgenTel());
                et_size.setText(device.getServiceTel());

                // Only the first image slot shows the wait dialog and disables save; downloads for
                // later slots add to loadcount without doing so.
                if (device.getInstallImage1()!=null&&!device.getInstallImage1().equals("")){
                    showWaitDialog("请稍后.....");
                    btn_save.setEnabled(false);
                    loadcount++;
                    // AsyncTask.execute uses a serial executor by default, so downloads finish in
                    // the order they were started.
                    new Task().execute(device.getInstallImage1());
                }
                if (device.getInstallImage2()!=null&&!device.getInstallImage2().equals("")){
                    loadcount++;
                    new Task().execute(device.getInstallImage2());
                }
                if (device.getInstallImage3()!=null&&!device.getInstallImage3().equals("")){
                    loadcount++;
                    new Task().execute(device.getInstallImage3());
                }
                if (device.getInstallImage4()!=null&&!device.getInstallImage4().equals("")){
                    loadcount++;
                    new Task().execute(device.getInstallImage4());
                }
                if (device.getInstallImage5()!=null&&!device.getInstallImage5().equals("")){
                    loadcount++;
                    new Task().execute(device.getInstallImage5());
                }
                if (device.getInstallImage6()!=null&&!device.getInstallImage6().equals("")){
                    loadcount++;
                    new Task().execute(device.getInstallImage6());
                }
            }else {
                et_address.setText(ApplicationEx.myAdress);
            }
        }else {
            et_address.setText(ApplicationEx.myAdress);
        }
        mDataDao = new DataDaoImpl(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save://提交
                // Submits whatever the adapter currently shows, including downloaded and newly
                // picked images.
                doInstall(adapter.getImages());
                break;
        }
    }

    /**
     * Builds a fresh DeviceBean holding only the guid and the form values, stops if check fails,
     * then sends the image list. Images typed "httpImage" are already local copies and go as they
     * are; every other image is compressed by ImageUtil.compressUpImage into a new file whose path
     * replaces the original.
     */
    private void doInstall(List<ImageItem> images) {
        DeviceBean device1 = new DeviceBean();
        device1.setGuid(device.getGuid());
        device1.setInstallAddress(et_address.getText().toString());
        device1.setCustomerName(et_contact_name.getText().toString());
        device1.setCustomerTel(et_contact_phone.getText().toString());
        device1.setServiceTel(et_size.getText().toString());
        device1.setCustUrgenTel(et_temp_limit.getText().toString());
        if(!check(device1)){
            return;
        };
        compressImageList.clear();
            for(int i=0;i<images.size();i++){
                if (!"httpImage".equals(images.get(i).type)){
                    isRemove = true;
                    ImageItem img = new ImageItem();
                    String delFileNewName=ImageUtil.compressUpImage(images.get(i).path);
                    img.path = delFileNewName;
                    // The byte array is read only to print the compressed size.
                    byte[] bt = ImageUtil.File2byte(img.path);
                    System.out.println("图片的大小压缩：" + bt.length);
                    compressImageList.add(img);
                }else {
                    compressImageList.add(images.get(i));
                }
            }
        device1.setInstallImages(compressImageList);
        // Paired with removeLoad at the top of the callback, so both success and failure clear it.
        addLoad();
        mDataDao.setDeviceInstallInfo(device1,isRemove, new ResultCallBack<String>() {
            @Override
            public void result(boolean result, List<String> data, String errorcode, int errorcodeId) {
                removeLoad();
                if (result) {
                        ApplicationEx.getInstance().setCurrentIndex(0);
                        // On success the local image folder, which holds the downloaded and
                        // compressed copies, is deleted and the "modify_device" preference is set
                        // to true.
                        ImageUtil.deleteDir(new File(ImageUtil.imgStoragePath));
                    Toast.makeText(mContext, "提交成功！", Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefBoolean(mContext, "modify_device", true);


                } else {
                    String info = "";
                    if(errorcode!=null){
                        if("noexist".equals(errorcode)){
                            info = getString(R.string.toast_install_device_noexist);
                        }else if(errorcode.startsWith("outsize")){
                            // The text after the seven-character "outsize" prefix is placed
                            // between two string resources; for example, "outsize3" inserts "3".
                            info = getString(R.string.toast_install_device_tupian)+errorcode.substring(7)+getString(R.string.toast_install_device_outsize);

                        }else if("paramefault".equals(errorcode)){
                            info = getString(R.string.toast_install_device_paramefault);

                        }else{
                            info = getString(R.string.toast_install_failed);

                        }
                    }else{
                        // A null error code is reported as a server error, whatever the result
                        // was.
                        info =  getString(R.string.toast_server_error);

                    }
                    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();



                }
            }
        });
    }
    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false: size,
     * temperature range, contact name (empty, then emoji), contact phone (empty, then format), and
     * address (empty, then emoji).
     */
    private boolean check(DeviceBean device){
        if(TextUtils.isEmpty(device.getServiceTel())){
            Toast.makeText(this,"请输入冷库的大小！",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(device.getCustUrgenTel())){
            Toast.makeText(this,"请输入冷库的温度范围！",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(device.getCustomerName())){
            Toast.makeText(this,"请输入联系人名称",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(device.getCustomerName())) {
            Toast.makeText(this,"联系人名称不能包含表情符，请重新输入！", Toast.LENGTH_SHORT).show();
            return false;

        }
        if(TextUtils.isEmpty(device.getCustomerTel())){
            Toast.makeText(this,"请输入联系人电话！",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!FormatCheckUtil.checkPhone(device.getCustomerTel())){
            Toast.makeText(this,"请输入正确的联系人电话号码！",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(device.getInstallAddress())){
            Toast.makeText(this, R.string.toast_install_empty_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(device.getInstallAddress())) {
            Toast.makeText(this, R.string.toast_install_illegal_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 comes back from the picker and appends the chosen images; 1005 comes
        // back from the preview, which may delete images, so the list is replaced instead.
        if (resultCode == 1004) {
            //添加图片返回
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

    /**
     * Configures the shared ImagePicker singleton; onItemClick overwrites the select limit before
     * each pick.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initAdapter() {
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        // A three-column grid, so the six-image maximum fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                // Only the remaining slots can be picked; with two images shown the limit becomes
                // 6 - 2 = 4.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intentPhoto = new Intent(mContext, ImageGridActivity.class);
                intentPhoto.putExtra("TAKE", false); // 是否是直接打开相机
                startActivityForResult(intentPhoto, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the full current list plus the tapped position, and returns
                // the edited list under the same "extra_image_items" key.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * doInBackground stores the image at the given URL through ImageUtil.SavaImage and returns the
     * local path; onPostExecute, which runs on the main thread, forwards that path to handler as
     * message 291.
     */
    public class Task extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // 在后台进行耗时操作
            return ImageUtil.SavaImage(mContext, params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // 通知主线程的 handler 图片已处理完
            Message msg = new Message();
            msg.what = 291;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }


    /**
     * The dialog is created once and reused. The timeout runnable is posted only when
     * handlerDialog is first created, so only one timeout is ever scheduled. If the dialog is
     * still showing after delayTime seconds, the runnable dismisses it and shows a failure toast,
     * and nothing in it enables btn_save again.
     */
    private void showWaitDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, msg);
        }
        waitDialog.show();

        if (handlerDialog == null) {
            handlerDialog = new Handler();
            handlerDialog.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(waitDialog!=null&&waitDialog.isShowing()) {
                        waitDialog.dismiss();
                        Toast.makeText(mContext, "网络图片加载失败,不可安装，请检查网络!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, delayTime*1000);
        }
    }

    /**
     * Leaves the timeout runnable posted; once the dialog is dismissed, that runnable's isShowing
     * check keeps it from showing its failure toast.
     */
    private void closeWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }


}
