/*
 * Lets the user pick a food from a categorized list and write that food's temperature limits to a
 * connected Bluetooth LE controller. Food types and foods are read from a local database into a
 * left category list and a flattened right list of headers and items. A sticky title and the left
 * selection follow the right list as it scrolls. Tapping a food opens a dialog prefilled with its
 * low and high temperatures; confirming it writes either an off/on temperature pair or a set
 * temperature plus a backlash difference, chosen by which parameters quickSetBean holds. Each
 * value is range-checked, sent as a scaled integer, and acknowledged by a notification that
 * handleCallBack turns into the next step, with setType and tryTime as the state shared across
 * that two-write sequence; if the device is not connected, the write waits for a reconnect and
 * service discovery.
 */
package com.priteren.smart.freezer.bleController.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleController.adapter.ScrollLeftAdapter;
import com.priteren.smart.freezer.bleController.adapter.ScrollRightAdapter;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.db.dao.FoodTemperBaseDao;
import com.priteren.smart.freezer.bleController.db.dao.FoodTemperBaseDaoImpl;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.model.FoodModel;
import com.priteren.smart.freezer.bleController.model.FoodTypeModel;
import com.priteren.smart.freezer.bleController.model.QuickSetBean;
import com.priteren.smart.freezer.bleController.model.ScrollBean;
import com.priteren.smart.freezer.bleController.util.BleConParameterParse;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;
import com.priteren.smart.freezer.view.widget.SimpleDividerItemDecoration;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleManager;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 傻瓜设置
 */

public class BleSetParamQuickActivity extends BaseBTControllerActivity implements BleDataListener,
        ConnectStateChangeListener, BleConnectionListener, BleScanListener {


    public NavigationBar mNav;
    public BleControllerDevice device;
    public List<String> left;//左边食物类型list
    /**
     * Flattened right list: a header entry for each food type, followed by that type's foods, in
     * the same type order as left.
     */
    public List<ScrollBean> right;
    /**
     * Index in right of each type's header; entry i matches left item i because both are filled by
     * the same loop. Example: type A with two foods and type B with one give right = [A, a1, a2,
     * B, b1] and tPosition = [0, 3].
     */
    public List<Integer> tPosition = new ArrayList<>();
    public TextView rightTitle;
    public RecyclerView recLeft, recRight;
    public ScrollLeftAdapter leftAdapter;
    public ScrollRightAdapter rightAdapter;
    public LinearLayoutManager rightManager;
    /**
     * Height of the sticky title, refreshed whenever the right list's scroll state changes and
     * used to push the title up under a header.
     */
    public int tHeight;
    /**
     * Adapter position of the first visible row of the right list; it decides the sticky title
     * text.
     */
    public int first = 0;
    public List<ApiDeviceTypeParamVo> deviceParamVoAllList = new ArrayList<>();
    public QuickSetBean quickSetBean = new QuickSetBean();
    public List<FoodTypeModel> foodTypeList = new ArrayList<>();
    public FoodTemperBaseDao<FoodTypeModel, Integer> foodTemperDao;//食物扩展
    public FoodTemperBaseDao<FoodModel, Integer> foodDao;//食物扩展
    /**
     * As the code uses it: 1 means a write waits for a reconnect, 2 means the first write of the
     * pair is in flight, 3 means the second one is; handleCallBack reads it to pick the next step.
     */
    public int setType = 0;//1为设置设定温度，2为设置被控温度，3为设置回差值
    /**
     * 1 writes the pair in its normal order; 2 means the order was swapped after a range check or
     * a device rejection, and a further failure then ends the sequence.
     */
    public int tryTime = 1;//尝试设置次数，最多设置两次
    /**
     * Message codes posted to mHandler from the Bluetooth callbacks and dispatched in
     * handleCallBack.
     */
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SET_SUCCESS = 210;
    public static final int DEVICE_SET_FAILED = -1;
    /**
     * Milliseconds to wait after the first write is acknowledged before the second write is sent.
     */
    public static final int DEVICE_SETTING_DELAY = 3000;
    /**
     * Bundle key under which the raw notification bytes are attached to a posted message.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    public ProgressDialog mProgressDialog;
    /**
     * Shown in the dialog labels; the code treats the Celsius sign as Celsius and any other string
     * as Fahrenheit.
     */
    public String temperatureUnit;//华摄氏度

    //限制值弹框
    public String onTemperValue;//上限
    /**
     * These four values live across the asynchronous writes; setLimitValue fills only the pair
     * that matches the device (on/off or set/backlash).
     */
    public String offTemperValue;//下限
    public String setTemperValue;//设定温度
    public String backLashValue;//回差


    /**
     * Reads the device, its parameter list and the unit from the launching intent; the DAOs must
     * exist before initView, which loads the food lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_controller_quick_set);
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        deviceParamVoAllList = (List<ApiDeviceTypeParamVo>) getIntent().getSerializableExtra("param");
        quickSetBean = BleConParameterParse.getQuickParamList(deviceParamVoAllList);
        temperatureUnit = getIntent().getStringExtra("temperatureUnit");
        foodTemperDao = new FoodTemperBaseDaoImpl<>(this, FoodTypeModel.class);
        foodDao = new FoodTemperBaseDaoImpl<>(this, FoodModel.class);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds left and right with Chinese names. tPosition is appended to and never cleared, so
     * this runs once. On SQLException the lists keep what was added so far and the error is only
     * printed.
     */
    private void initData() {
        left = new ArrayList<>();
        right = new ArrayList<>();
        try {
            foodTypeList = foodTemperDao.queryAll();
            for (int i = 0, s = foodTypeList.size(); i < s; i++) {
                FoodTypeModel typeModel = foodTypeList.get(i);
                left.add(typeModel.getName_cn());
                right.add(new ScrollBean(true, typeModel.getName_cn()));
                // Foods whose type column equals this type's id.
                List<FoodModel> foodList = foodDao.query("type", String.valueOf(typeModel.get_id()));
                for (int i1 = 0, s1 = foodList.size(); i1 < s1; i1++) {
                    FoodModel foodModel = foodList.get(i1);
                    right.add(new ScrollBean(new ScrollBean.ScrollItemBean(foodModel.get_id(), foodModel.getName_cn(), typeModel.getName_cn(), foodModel.getLow(), foodModel.getUp())));
                }

            }
            // Header positions are collected in a second pass once the whole list is built.
            for (int i = 0; i < right.size(); i++) {
                if (right.get(i).isHeader) {
                    tPosition.add(i);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initData, but with English names for types and foods.
     */
    private void initDataEn() {
        left = new ArrayList<>();
        right = new ArrayList<>();
        try {
            foodTypeList = foodTemperDao.queryAll();
            for (int i = 0, s = foodTypeList.size(); i < s; i++) {
                FoodTypeModel typeModel = foodTypeList.get(i);
                left.add(typeModel.getName_en());
                right.add(new ScrollBean(true, typeModel.getName_en()));
                List<FoodModel> foodList = foodDao.query("type", String.valueOf(typeModel.get_id()));
                for (int i1 = 0, s1 = foodList.size(); i1 < s1; i1++) {
                    FoodModel foodModel = foodList.get(i1);
                    right.add(new ScrollBean(new ScrollBean.ScrollItemBean(foodModel.get_id(), foodModel.getName_en(), typeModel.getName_en(), foodModel.getLow(), foodModel.getUp())));
                }

            }
            for (int i = 0; i < right.size(); i++) {
                if (right.get(i).isHeader) {
                    tPosition.add(i);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the category list once, then feeds it left; tapping a row selects it and jumps the
     * right list to that category.
     */
    private void initLeft() {
        if (leftAdapter == null) {
            leftAdapter = new ScrollLeftAdapter(R.layout.scroll_left, null);
            recLeft.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recLeft.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
            recLeft.setAdapter(leftAdapter);
        } else {
            leftAdapter.notifyDataSetChanged();
        }
        leftAdapter.setNewData(left);
        leftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item:
                        leftAdapter.selectItem(position);
                        // Puts the chosen type's header at the very top of the right list, using
                        // its index from tPosition.
                        rightManager.scrollToPositionWithOffset(tPosition.get(position), 0);
                        break;
                }
            }
        });
    }

    /**
     * Sets up the right list, the sticky title and the item tap that opens the limit dialog.
     */
    private void initRight() {
        rightManager = new LinearLayoutManager(mContext);
        if (rightAdapter == null) {
            rightAdapter = new ScrollRightAdapter(R.layout.scroll_right, R.layout.layout_right_title, null);
            recRight.setLayoutManager(rightManager);
            recRight.addItemDecoration(new SimpleDividerItemDecoration(mContext, 1));
            recRight.setAdapter(rightAdapter);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
        rightAdapter.setNewData(right);
        // Before any scroll, first is 0, so the title shows the first header.
        if (right.get(first).isHeader) {
            rightTitle.setText(right.get(first).header);
        }
        recRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                tHeight = rightTitle.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the first visible row is a header at least tHeight below the top, the title
                // sits tHeight above it, otherwise at 0. Example: tHeight 40 and header top 55 put
                // the title at y 15.
                if (right.get(first).isHeader) {
                    // findViewByPosition：根据adapter位置得到该view
                    View view = rightManager.findViewByPosition(first);
                    if (view != null) {
                        // 当一个item的顶部y大于标题栏的高度时，就改变标题栏的y坐标
                        if (view.getTop() >= tHeight) {
                            rightTitle.setY(view.getTop() - tHeight);
                        } else {
                            rightTitle.setY(0);
                        }
                    }
                }
                // findFirstVisibleItemPosition：找到当前可以看到的第一个位置
                int newPosition = rightManager.findFirstVisibleItemPosition();
                // Runs only when the first visible row changes, ignoring -1 (no visible row); an
                // item row shows its own type name, so the title always names a category.
                if (first != newPosition && newPosition >= 0) {
                    // 当显示的第一个position改变时，重置一些状态
                    first = newPosition;
                    rightTitle.setY(0);
                    if (right.get(first).isHeader) {
                        rightTitle.setText(right.get(first).header);
                    } else {
                        rightTitle.setText(right.get(first).t.getType());
                    }
                }
                // 为了标题栏跟随右边滑动而左边相应改变
                for (int i = 0; i < left.size(); i++) {
                    if (left.get(i).equals(rightTitle.getText().toString())) {
                        leftAdapter.selectItem(i);
                    }

                }
                // Once the list bottom is fully visible the last category is highlighted, even if
                // its header never becomes the first visible row.
                if (rightManager.findLastCompletelyVisibleItemPosition()== right.size()-1){
                    leftAdapter.selectItem(left.size()-1);

                }
            }
        });

        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows ignore taps.
                if (!right.get(position).isHeader) {
                    String low = right.get(position).t.getLow();
                    String up = right.get(position).t.getUp();
                    // Stored limits are in Celsius; under any other unit they become Fahrenheit as
                    // C × 1.8 + 32 with one decimal. Locale.US keeps a dot decimal separator.
                    // Example: -18 becomes "-0.4".
                    if (!temperatureUnit.equals("\u2103")) {
                        low = String.format(Locale.US, "%.1f", Float.parseFloat(low) * 1.8 + 32);
                        up = String.format(Locale.US, "%.1f", Float.parseFloat(up) * 1.8 + 32);
                    }

                    // The low limit goes into the off field and the high limit into the on field.
                    setLimitValue(low, up);


                }
            }
        });

    }

    /**
     * Views must be bound before initData, and initData must fill the lists before initLeft and
     * initRight hand them to the adapters.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.quick_setting));
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
        recLeft = (RecyclerView) findViewById(R.id.rec_left);
        recRight = (RecyclerView) findViewById(R.id.rec_right);
        rightTitle = (TextView) findViewById(R.id.right_title);
        initData();
        initLeft();
        initRight();


    }


    /**
     * 设置限制值
     *
     * @param offTemper
     * @param onTemper
     */
    public void setLimitValue(String offTemper, String onTemper) {
        // Builds the limit dialog from a custom layout; both fields are labeled with the current
        // unit and prefilled with the given strings.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_food_tem_limit, null);
        TextView tv_off_title = (TextView) contentView.findViewById(R.id.tv_off_title);
        tv_off_title.setText(getString(R.string.off_temper) + "(" + temperatureUnit + ")");
        TextView tv_on_title = (TextView) contentView.findViewById(R.id.tv_on_title);
        tv_on_title.setText(getString(R.string.on_temper) + "(" + temperatureUnit + ")");
        final EditText et_off_temper = (EditText) contentView.findViewById(R.id.et_off_temper);
        final EditText et_on_temper = (EditText) contentView.findViewById(R.id.et_on_temper);
        et_on_temper.setText(onTemper);
        et_off_temper.setText(offTemper);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(contentView, false);
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width; a 1080 px wide screen gives 864 px.
        attributes.width = (int) (display.getWidth() * 0.8);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float offTemLimit;
                float onTemLimit;
                try {
                    offTemLimit = Float.parseFloat(et_off_temper.getText().toString());
                    onTemLimit = Float.parseFloat(et_on_temper.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equal limits are rejected, as is off above on.
                if (offTemLimit >= onTemLimit) {
                    Toast.makeText(mContext, R.string.toast_off_small_on, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                // Resets the sequence state so each confirmation starts a fresh two-write attempt.
                tryTime = 1;
                setType = 2;
                // With both on and off parameters, off is written first and on second. Otherwise
                // the off field becomes the set temperature and the span to the on field becomes
                // the backlash. Example: off 2 and on 6 give set temperature "2" and backlash
                // "4.0".
                if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                    onTemperValue = et_on_temper.getText().toString();
                    offTemperValue = et_off_temper.getText().toString();
                    editDeviceParamDouble(quickSetBean.getOffTemper(), offTemperValue);
                } else {
                    setTemperValue = et_off_temper.getText().toString();
                    backLashValue = String.valueOf(onTemLimit - offTemLimit);
                    editDeviceParamDouble(quickSetBean.getSetTemper(), setTemperValue);
                }

            }
        });
    }


    /**
     * 检查参数是否在范围内
     *
     * @param editParam
     */
    public void editDeviceParamDouble(ApiDeviceTypeParamVo editParam, String value) {
        // Resolves the bounds for editParam and checks value against them; a valid value goes to
        // setDeviceParam.
        boolean cfFlag = editParam.isCfFlag();
        boolean max_ed = editParam.isEqualMax();
        boolean min_ed = editParam.isEqualMin();
        Object min = editParam.getMin();
        Object min1 = editParam.getMin1();
        Object min17 = editParam.getMin17();
        Integer minKey = editParam.getMinKey();
        // A positive minKey makes the lower bound another parameter's current value, found by key
        // in deviceParamVoAllList; all three variants are replaced, so the unit choice below still
        // uses it.
        if (minKey.intValue() > 0) {
            for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                if (minKey.equals(deviceParamVoAllList.get(i).getKey())) {
                    min = deviceParamVoAllList.get(i).getValue();
                    min1 = deviceParamVoAllList.get(i).getValue();
                    min17 = deviceParamVoAllList.get(i).getValue();
                    break;
                }
            }
        }
        Object max = editParam.getMax();
        Object max1 = editParam.getMax1();
        Object max17 = editParam.getMax17();
        Integer maxKey = editParam.getMaxKey();
        // Same lookup for the upper bound through maxKey.
        if (maxKey.intValue() > 0) {
            for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                if (maxKey.equals(deviceParamVoAllList.get(i).getKey())) {
                    max = deviceParamVoAllList.get(i).getValue();
                    max1 = deviceParamVoAllList.get(i).getValue();
                    max17 = deviceParamVoAllList.get(i).getValue();
                    break;
                }
            }
        }
        // Base bounds come from min and max; with cfFlag they are replaced by min1/max1 under the
        // Celsius sign and by min17/max17 otherwise.
        double min_d = Double.parseDouble(min.toString());
        double max_d = Double.parseDouble(max.toString());
        if (cfFlag) {
            if (temperatureUnit.equals("\u2103")) {
                min_d = Double.parseDouble(min1.toString());
                max_d = Double.parseDouble(max1.toString());
            } else {
                min_d = Double.parseDouble(min17.toString());
                max_d = Double.parseDouble(max17.toString());
            }
        }
        // Accepted text is non-empty, 1 to 10 characters after trimming, and free of emoji.
        if (!TextUtils.isEmpty(value) && value.trim().length() > 0 && value.trim().length() <= 10) {
            if (!ContainsEmojiEditText.containsEmoji(value)) {
                double d = Double.parseDouble(value.trim());
                // isEqualMax decides whether max itself is allowed: with max 10, a value of 10
                // passes when it is true and fails when it is false. min_ed does the same for the
                // lower bound.
                if (max_ed) {
                    if (d > max_d) {
                        // On the first attempt an out-of-range value does not stop the sequence:
                        // tryTime becomes 2, and the pair's other parameter is checked and sent
                        // first, after which handleCallBack writes this one. The nested call has
                        // tryTime 2 already, so the recursion is one level deep. On the second
                        // attempt the user only gets a toast.
                        if (tryTime == 1) {
                            tryTime = 2;
                            if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                                editDeviceParamDouble(quickSetBean.getOnTemper(), onTemperValue);
                            } else {
                                editDeviceParamDouble(quickSetBean.getBackLash(), backLashValue);
                            }

                        } else {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } else {
                    if (d >= max_d) {
                        if (tryTime == 1) {
                            tryTime = 2;
                            if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                                editDeviceParamDouble(quickSetBean.getOnTemper(), onTemperValue);
                            } else {
                                editDeviceParamDouble(quickSetBean.getBackLash(), backLashValue);
                            }

                        } else {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                if (min_ed) {
                    if (d < min_d) {
                        if (tryTime == 1) {
                            tryTime = 2;
                            if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                                editDeviceParamDouble(quickSetBean.getOnTemper(), onTemperValue);
                            } else {
                                editDeviceParamDouble(quickSetBean.getBackLash(), backLashValue);
                            }

                        } else {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } else {
                    if (d <= min_d) {
                        if (tryTime == 1) {
                            tryTime = 2;
                            if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                                editDeviceParamDouble(quickSetBean.getOnTemper(), onTemperValue);
                            } else {
                                editDeviceParamDouble(quickSetBean.getBackLash(), backLashValue);
                            }

                        } else {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                // Both bounds passed; the trimmed text is what gets scaled and sent.
                setDeviceParam(editParam, value.trim());
            } else {
                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Rejected text: over 10 characters gets its own message; everything else counts as
            // empty.
            if (value.trim().length() > 10) {
                Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds: 7 dp at density
     * 1.5 gives 11 px.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns a dimension resource in dp by dividing its pixel size by the screen density.
     */
    public float getDimens(Context context, int castId) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return context.getResources().getDimension(castId) / dm.density;
    }

    /**
     * 设置参数
     *
     * @param param
     * @param value
     */
    public void setDeviceParam(ApiDeviceTypeParamVo param, String value) {
        // The spinner stays up for the whole sequence. It is dismissed on final success, on a
        // failed local write, or on the second device rejection.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // 属性值扩大10^scale，再发送给设备
        int scale = (int) Math.pow(10, param.getScale());
        byte[] result = BleControllerParse.getSet(param.getKey(), (int) Math.round(scale * Double.parseDouble(value)));
        // Connected means the device MAC is in the manager's connected list; a null list counts as
        // not connected.
        List<String> connectedList = BleManager.getConnectedMacs();
        boolean isConnected = false;
        if (connectedList != null) {
            isConnected = connectedList.contains(device.getMac());
        }
        if (isConnected) {
            boolean result1 = sendData(device.getMac(), result);
            // The write could not even be issued, so the sequence ends here.
            if (!result1) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            //需要重连之后再设置
            setType = 1;
            BleManager.connect(device.getMac());
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        // Advances the write sequence from messages posted by the Bluetooth callbacks.
        switch (msg.what) {
            case DEVICE_DISCONNECTED:
                // A disconnect only shows a toast; setType and tryTime keep their values.
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // After a reconnect, writes the first parameter (the set temperature if the device
                // has one, otherwise the off temperature) and moves to state 2.
                if (setType == 1) {
                    setType = 2;
                    if (quickSetBean.getSetTemper() != null) {
                        setDeviceParam(quickSetBean.getSetTemper(), setTemperValue);
                    } else {
                        setDeviceParam(quickSetBean.getOffTemper(), offTemperValue);
                    }
                }
                break;
            case DEVICE_SET_SUCCESS:
                // First write acknowledged, so the second is sent. With tryTime 1 it is the on
                // temperature or the backlash; with tryTime 2 the order was swapped, so it is the
                // off temperature or the set temperature.
                if (setType == 2) {
                    setType = 3;//设置回差
                    if (tryTime == 1) {
                        if (quickSetBean.getOnTemper() == null) {
                            setDeviceParam(quickSetBean.getBackLash(), backLashValue);
                        } else {
                            setDeviceParam(quickSetBean.getOnTemper(), onTemperValue);
                        }
                    } else {
                        if (quickSetBean.getOffTemper() == null) {
                            setDeviceParam(quickSetBean.getSetTemper(), setTemperValue);
                        } else {
                            setDeviceParam(quickSetBean.getOffTemper(), offTemperValue);
                        }
                    }

                } else if (setType == 3) {
                    // Both writes acknowledged; the sequence is complete.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                }
                break;
            case DEVICE_SET_FAILED:
                // A second rejection ends the sequence. A first one swaps the order: the other
                // parameter is range-checked and sent first, then this one is written again on
                // success.
                if (tryTime == 2) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                } else {
                    tryTime = 2;
                    setType = 2;
                    if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
                        editDeviceParamDouble(quickSetBean.getOnTemper(), onTemperValue);
                    } else {
                        editDeviceParamDouble(quickSetBean.getBackLash(), backLashValue);
                    }

                }
                break;
        }

    }

    @Override
    public void onConnectionStateChange(final BluetoothDevice bluetoothDevice, final int state) {
        // Only acts while this screen is in the foreground; connected and disconnected events are
        // forwarded after 1 s, and connecting and disconnecting are ignored.
        if (ActivityUtil.isForeground(this)) {
            switch (state) {
                case BluetoothAdapter.STATE_CONNECTING:
                    break;
                case BluetoothAdapter.STATE_CONNECTED:
                    Message msg = new Message();
                    msg.what = DEVICE_CONNECTED;
                    msg.obj = bluetoothDevice;
                    mHandler.sendMessageDelayed(msg, 1000);
                    break;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    Message msg2 = new Message();
                    msg2.what = DEVICE_DISCONNECTED;
                    msg2.obj = bluetoothDevice;
                    mHandler.sendMessageDelayed(msg2, 1000);

                    break;
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice bluetoothDevice, int status) {
        if (ActivityUtil.isForeground(this)) {
            // Notifications are enabled on the notify characteristic before the discovery message
            // is posted 400 ms later, so a pending write follows the enable request.
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
                BleManager.enableNotify(bluetoothDevice.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = bluetoothDevice;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(String macAddress, byte[] receiveData) {
        if (ActivityUtil.isForeground(this)) {
            Message msg = new Message();
            // Replies are told apart by shape: byte 1 equal to 6 with 8 bytes is an
            // acknowledgement; byte 1 above 128, read as unsigned, with 5 bytes is a rejection;
            // anything else is dropped.
            if (receiveData[1] == 6 && receiveData.length == 8) {
                msg.what = DEVICE_SET_SUCCESS;
                msg.obj = macAddress;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                msg.setData(bundle);
                // setType is read when the reply arrives: the first write's acknowledgement waits
                // DEVICE_SETTING_DELAY (3 s) before the next write, the final one only 100 ms.
                if (setType == 2) {
                    mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
                } else {
                    mHandler.sendMessageDelayed(msg, 100);
                }
            } else if (ByteUtils.toUnsignedInt(receiveData[1]) > 128 && receiveData.length == 5) {
                //设置失败
                msg.what = DEVICE_SET_FAILED;
                msg.obj = macAddress;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                msg.setData(bundle);
                // Rejections are handled after 200 ms.
                mHandler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * The scan and connected-device callbacks do nothing here; setDeviceParam connects directly by
     * MAC.
     */
    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Callers pass the device MAC; data is written to the write characteristic of the controller
     * service, and false means the write was not issued.
     */
    private boolean sendData(String deviceName, byte[] data) {
        return BleManager.writeData(deviceName, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), data);
    }
}
