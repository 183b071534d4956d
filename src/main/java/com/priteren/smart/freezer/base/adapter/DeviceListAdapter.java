/*
 * Binds a list of DeviceBean rows into a list adapter that shows each device's name, type, up to
 * four probe readings, service badge, SIM or Wi-Fi icon, alarm marker and online state. Row views
 * are recycled through a ViewHolder kept in each view's tag, so every bind resets the visibility
 * and images it touches. Tapping a row's charge label starts a two-step request chain: getDevice
 * fetches the device, then getServiceFeeList fetches its fee list and opens RechargeActivity. One
 * progressDialog field is opened by addLoad before the first request and closed by removeLoad on
 * whichever step ends the chain.
 */
package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.ServiceFeeVosBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeActivity;
import com.priteren.smart.freezer.util.DateUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceListAdapter extends BaseAdapter {

    public static final String TAG = DeviceListAdapter.class.getSimpleName();

    public LayoutInflater inflater;
    public Context mContext;
    public List<DeviceBean> list;
    /**
     * Holds the most recently created dialog; addLoad replaces it and removeLoad closes it.
     */
    public CustomProgressDialog progressDialog;

    public DeviceListAdapter(Context context, List<DeviceBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View layoutView, ViewGroup viewGroup) {
        ViewHolder h;
        // A recycled view already carries its holder in the tag; only a fresh inflation looks up
        // the child views, which keeps findViewById out of the scrolling path.
        if (layoutView != null) {
            h = (ViewHolder) layoutView.getTag();
        } else {
            layoutView = inflater.inflate(R.layout.device_list_item_new, null);
            h = new ViewHolder();
            h.ll_device = layoutView.findViewById(R.id.ll_device);
            h.device_name = (TextView) layoutView.findViewById(R.id.device_name);
            h.tv_device_type = (TextView) layoutView.findViewById(R.id.tv_device_type);
            h.iv_service_type = (AppCompatImageView) layoutView.findViewById(R.id.iv_service_type);
            h.tv_charge = (TextView) layoutView.findViewById(R.id.tv_charge);
            h.iv_sim = (AppCompatImageView) layoutView.findViewById(R.id.iv_sim);
            h.iv_sim_or_wifi = (AppCompatImageView) layoutView.findViewById(R.id.iv_sim_or_wifi);
            h.state = (TextView) layoutView.findViewById(R.id.state);
            h.alarm = (TextView) layoutView.findViewById(R.id.alarm);
            h.ll_probe_detail = (LinearLayout) layoutView.findViewById(R.id.ll_probe_detail);
            h.ll_probe1 = (LinearLayout) layoutView.findViewById(R.id.ll_probe1);
            h.probe1_value = (TextView) layoutView.findViewById(R.id.probe1_value);
            h.ll_probe2 = (LinearLayout) layoutView.findViewById(R.id.ll_probe2);
            h.probe2_value = (TextView) layoutView.findViewById(R.id.probe2_value);
            h.ll_probe3 = (LinearLayout) layoutView.findViewById(R.id.ll_probe3);
            h.probe3_value = (TextView) layoutView.findViewById(R.id.probe3_value);
            h.ll_probe4 = (LinearLayout) layoutView.findViewById(R.id.ll_probe4);
            h.probe4_value = (TextView) layoutView.findViewById(R.id.probe4_value);
            layoutView.setTag(h);
        }

        // Declared final so the click listener below captures this row's device.
        final DeviceBean bean = this.list.get(i);

        h.device_name.setText(bean.getName());
        h.tv_device_type.setText(bean.getType());

        int probeCount = bean.getProbeCount();


        // A probe count of zero or less hides the whole probe block.
        if (probeCount > 0) {
            h.ll_probe_detail.setVisibility(View.VISIBLE);
            // All four rows are hidden first because a recycled view may still show rows left over
            // from a device with more probes; the switch then reveals only the rows needed.
            h.ll_probe1.setVisibility(View.GONE);
            h.ll_probe2.setVisibility(View.GONE);
            h.ll_probe3.setVisibility(View.GONE);
            h.ll_probe4.setVisibility(View.GONE);
            // The switch reads probes[0] through probes[3], so the array must hold at least as
            // many entries as the rows it reveals, which is probeCount capped at 4.
            ProbeBean[] probes = bean.getProbes();
            // Higher probe counts fall through to also show the lower probes
            switch (probeCount) {
                case 1:
                    h.ll_probe1.setVisibility(View.VISIBLE);
                    setProbeValue(bean, probes[0], h.probe1_value);
                    break;
                // Counts 4 through 8 show only the first four probes: a count of 6 enters here,
                // falls through to show rows 4, 3, 2 and 1, and probes[4] and probes[5] are never
                // displayed. Counts above 8 match no case and leave every probe row hidden.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    h.ll_probe4.setVisibility(View.VISIBLE);
                    setProbeValue(bean, probes[3], h.probe4_value);
                case 3:
                    h.ll_probe3.setVisibility(View.VISIBLE);
                    setProbeValue(bean, probes[2], h.probe3_value);
                case 2:
                    h.ll_probe2.setVisibility(View.VISIBLE);
                    setProbeValue(bean, probes[1], h.probe2_value);
                    h.ll_probe1.setVisibility(View.VISIBLE);
                    setProbeValue(bean, probes[0], h.probe1_value);
                    break;
            }

        } else {
            h.ll_probe_detail.setVisibility(View.GONE);
        }

        // When the auth level differs from the VIP level the expired image set is used, otherwise
        // the normal set; VIP levels 3, 2 and 1 each map to their own image, and any other level
        // makes the badge INVISIBLE, which keeps its space in the row.
        h.iv_service_type.setScaleType(ImageView.ScaleType.FIT_XY);
        //已过期
        if (bean.getAuthLevel() != bean.getVipLevel()) {
            h.iv_service_type.setVisibility(View.VISIBLE);
            if (bean.getVipLevel() == 3) {
                h.iv_service_type.setImageResource(R.mipmap.ic_svip_expired);
            } else if (bean.getVipLevel() == 2) {
                h.iv_service_type.setImageResource(R.mipmap.ic_v2_expired);
            } else if (bean.getVipLevel() == 1) {
                h.iv_service_type.setImageResource(R.mipmap.ic_v1_expired);
            } else {
                h.iv_service_type.setVisibility(View.INVISIBLE);
            }

        } else {

            h.iv_service_type.setVisibility(View.VISIBLE);
            if (bean.getVipLevel() == 3) {
                h.iv_service_type.setImageResource(R.mipmap.ic_svip);
            } else if (bean.getVipLevel() == 2) {
                h.iv_service_type.setImageResource(R.mipmap.ic_v2);
            } else if (bean.getVipLevel() == 1) {
                h.iv_service_type.setImageResource(R.mipmap.ic_v1);
            } else {
                h.iv_service_type.setVisibility(View.INVISIBLE);
            }
        }
        // Wi-Fi devices never show the SIM badge. For SIM devices the badge appears only when an
        // ICCID is present, and its image is chosen in order: a SIM state of 0 with a known
        // pay-month count decides by that count; otherwise a known expiry time decides; with
        // neither, the expired image is used.
        boolean isWifi = bean.isWifi();
        if (isWifi) {
            h.iv_sim.setVisibility(View.INVISIBLE);
            h.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online);
        } else {
            h.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online);
            String simIccid = bean.getSimIccid();
            if (!TextUtils.isEmpty(simIccid)) {

                h.iv_sim.setVisibility(View.VISIBLE);
                if (bean.getSimState() == 0 && bean.getSimPayMonth() != null) {
                    // A pay-month count above 0 shows the active image, and 0 or a negative count
                    // shows the expired one.
                    if (bean.getSimPayMonth() > 0) {

                        h.iv_sim.setImageResource(R.mipmap.ic_sim);
                    } else {
                        h.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
                    }

                } else if (bean.getSimExpiredTime() != null) {

                    // The expiry time is formatted to a string because compare_date takes a
                    // string; only a result of 1 counts as active, and every other result shows
                    // the expired image.
                    String mSimExpiredTime = DateUtils.formatDate1(bean.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss");
                    int compare_date = DateUtil.compare_date(mSimExpiredTime);
                    if (compare_date == 1) {

                        h.iv_sim.setImageResource(R.mipmap.ic_sim);
                    } else {
                        h.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
                    }

                } else {

                    h.iv_sim.setImageResource(R.mipmap.ic_sim_expired);
                }

            } else {
                h.iv_sim.setVisibility(View.INVISIBLE);
            }
        }


        if (bean.getAlarm() > 0) {
            h.alarm.setVisibility(View.VISIBLE);
        } else {
            h.alarm.setVisibility(View.INVISIBLE);
        }

        if (bean.isOnline()) {
            // Alpha is reset to 1 because a recycled row may have been dimmed by an offline
            // device.
            h.ll_device.setAlpha(1f);
            h.iv_sim_or_wifi.setVisibility(View.VISIBLE);
            h.state.setBackground(mContext.getResources().getDrawable(R.color.transparent));
            h.state.setTextColor(mContext.getResources().getColor(R.color.green));
            h.state.setText(mContext.getResources().getString(R.string.online));
        } else {
            // This branch runs after the badge, SIM and alarm steps and so overrides them:
            // whatever those set, an offline row hides all four icons and is drawn at 30% opacity.
            h.ll_device.setAlpha(0.3f);
            h.iv_service_type.setVisibility(View.INVISIBLE);
            h.iv_sim.setVisibility(View.INVISIBLE);
            h.alarm.setVisibility(View.INVISIBLE);
            h.iv_sim_or_wifi.setVisibility(View.INVISIBLE);
            h.state.setBackground(mContext.getResources().getDrawable(R.drawable.logger_status_shape_gray1));
            h.state.setTextColor(mContext.getResources().getColor(R.color.device_text));
            h.state.setText(mContext.getResources().getString(R.string.offline));

        }

        // A new listener is attached on each bind so a recycled view always fires for the device
        // it now shows, not the one it held before.
        h.tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDevice(bean);
            }
        });
        return layoutView;
    }

    /**
     * Writes one probe's reading into probe_value, picking text and colour by the probe's state: 0
     * and 5 show the closed label, 0xFF the error label, 3 and 7 the reading in red, 2 and 6 the
     * reading in colour 0xFFFF8200. Any other state shows the reading only if the device has a
     * positive last data time, otherwise "---". In the reading cases an empty value falls back to
     * the error label.
     */
    public static void setProbeValue(DeviceBean bean, ProbeBean probe, TextView probe_value) {
        String value = probe.getCurrentValue();
        String type = probe.getType();
        //当湿度值为负数时 （如，“-16” ）,需将显示值 “0” ，且单位为“%RH”
        if (!TextUtils.isEmpty(type) && type.equals("%RH")) {
            if (!TextUtils.isEmpty(value)) {
                // Because contains is used, a minus sign anywhere in the value triggers this, so
                // "-16" with type "%RH" is shown as "0%RH".
                if (value.contains("-")) {
                    value = "0";
                }
            }
        }
        int state = probe.getState();

        // The colour is reset to the theme default before the state check, so a recycled view does
        // not keep red or 0xFFFF8200 from an earlier probe.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (state == 0 || state == 5) {
            probe_value.setText(R.string.probe_closed);
        } else if (state == 0xFF) {
            probe_value.setText(R.string.probe_error);
        } else if (state == 3 || state == 7) {
            probe_value.setTextColor(Color.RED);
            if (value == null || value.length() == 0) {
                probe_value.setText(R.string.probe_error);
            } else {
                // The unit is appended directly with no space, so value "55" and type "%RH" give
                // "55%RH".
                probe_value.setText(value + type);
            }
        } else if (state == 2 || state == 6) {
            probe_value.setTextColor(0xFFFF8200);
            if (value == null || value.length() == 0) {
                probe_value.setText(R.string.probe_error);
            } else {
                probe_value.setText(value + type);
            }
        } else {
            // Without a positive last data time the value is ignored and "---" is shown, even if a
            // reading is present.
            if (bean.getLastDataTime() != null && bean.getLastDataTime().time > 0) {///                    储存的设备最后的时间
                if (value == null || value.length() == 0) {
                    probe_value.setText(R.string.probe_error);
                } else {
                    probe_value.setText(value + type);
                }
            } else {
                probe_value.setText("---");
            }
        }
    }

    /**
     * 充值操作--获取服务费列表
     */
    private void getServiceFeeList(final DeviceBean device) {
        // Second step of the charge chain, reached only from getDevice's success path with the
        // device just fetched. onRequestBefore opens no dialog because the one from getDevice is
        // still showing, and each outcome below closes it.
        OkHttpHelper mOkHttpHelper = OkHttpHelper.getinstance(mContext);
        Map<String, String> params = new HashMap();
        params.put("deviceGuid", device.getGuid());
        params.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIAction.getServiceFeeListNew(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The envelope is read first; its isSuccess flag decides between opening the
                // recharge screen and the error handling below.
                BaseResponseModel resModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (resModel.isSuccess()) {
                    // The untyped result is written back to JSON with fastjson and parsed again as
                    // a List of ServiceFeeVosBean, using the generic type from a Gson TypeToken.
                    List<ServiceFeeVosBean> serviceFeeList = (List<ServiceFeeVosBean>) JSON.parseObject(JSON.toJSONString(resModel.getResult()), new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType(), new Feature[0]);
                    // A null list ends the chain with no screen change and no message.
                    if (serviceFeeList == null) {
                        return;
                    }

                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    // The cast holds only if the list returned by the parser implements
                    // Serializable, since the extra is passed as Serializable.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeList);
                    mContext.startActivity(intent);
                } else {
                    // Only a String result is handled: an empty one shows a server-error toast,
                    // "login" opens LoginActivity with CLEAR_TOP, and anything else shows the same
                    // toast; a non-String result shows nothing.
                    Object resultErr = resModel.getResult();
                    if (resultErr instanceof String) {
                        String errStr = (String) resultErr;
                        if (TextUtils.isEmpty(errStr)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(errStr)) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * 获取设备信息
     *
     * @param bean
     */
    private void getDevice(final DeviceBean bean) {
        // First step of the charge chain: fetches the full device by id and type, opening the
        // progress dialog just before the request is sent.
        OkHttpHelper mOkHttpHelper = OkHttpHelper.getinstance(mContext);
        Map<String, String> params = new HashMap();
        params.clear();
        params.put("id", String.valueOf(bean.getId()));
        params.put("type",  bean.getType());
        APIAction.getDevice(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success does not close the dialog here; it stays up while getServiceFeeList
                // runs, and that call's callbacks close it. Only the null-device case closes it
                // before returning.
                BaseResponseModel resModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (resModel.isSuccess()) {
                    DeviceBean device = JSON.parseObject(JSON.toJSONString(resModel.getResult()), DeviceBean.class);
                    if (device == null) {
                        removeLoad();
                        return;
                    }
                    getServiceFeeList(device);
                } else {
                    removeLoad();

                    // Error results are handled the same way as in getServiceFeeList, with the
                    // dialog already closed.
                    Object resultErr = resModel.getResult();
                    if (resultErr instanceof String) {
                        String errStr = (String) resultErr;
                        if (TextUtils.isEmpty(errStr)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(errStr)) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Each call closes any dialog still showing before creating a new one, so removeLoad always
     * closes the one on screen.
     */
    public void addLoad() {
        removeLoad();
        this.progressDialog = CustomProgressDialog.createDialog(mContext);
        // Outside touches cannot dismiss the dialog, so it stays up until removeLoad runs or
        // another dismiss path closes it.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    public void removeLoad() {
        // Does nothing when no dialog exists or it is already closed, so every callback path can
        // call it without checking.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.cancel();
        }
    }

    /**
     * Caches a row's child views; getView fills it once per inflation and stores it in the row's
     * tag.
     */
    public class ViewHolder {
        public TextView device_name;
        public TextView tv_device_type;
        public AppCompatImageView iv_service_type;
        public TextView tv_charge;
        public AppCompatImageView iv_sim;
        public AppCompatImageView iv_sim_or_wifi;
        public TextView state;
        public TextView alarm;

        public LinearLayout ll_probe_detail;
        public LinearLayout ll_probe1;
        public TextView probe1_value;
        public LinearLayout ll_probe2;
        public TextView probe2_value;
        public LinearLayout ll_probe3;
        public TextView probe3_value;
        public LinearLayout ll_probe4;
        public TextView probe4_value;
        public LinearLayout ll_device;

    }
}
