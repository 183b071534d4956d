/*
 * Shows a project's devices as markers on a Baidu map and opens a device's track screen from a
 * marker's info window. onCreateView builds the view, map listeners and location client once; each
 * onResume, and each tap on the location button, re-queries the device list, and a successful
 * non-empty answer replaces the stored devices and markers, then setBoundCenter draws new markers
 * and fits the camera around them. Tapping a marker fills an info window from that marker's
 * device, or from the fixed device argument when one exists. The location listener feeds position
 * data to the map and centres it on the first fix only.
 */
package com.priteren.smart.freezer.unit.location;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceListModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.MapInfoDetailUtil;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.priteren.smart.freezer.view.coldstorage.TrackActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class LocationFragment extends BaseFragment {

    public View view;

    /******************地图相关参数****************/
    public MapView mMapView = null;
    public BaiduMap mBaiduMap;
    /**
     * Static, so it is shared by every instance of this fragment; each location fix overwrites it.
     */
    public static LatLng latLng;
    public LocationClient mLocClient;
    /**
     * Created with the fragment but only registered with the location client in initLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    public Animation animation;

    public ImageButton btnLocation;
    /**
     * Cleared after the first fix so the camera jumps to the user only once per fragment instance.
     */
    public boolean isFirstLoc = true; // 是否首次定位
    public InfoWindow mInfoWindow;
    //项目id
    public String projectId;

    /**
     * Read from the "device" argument; neither getInstance factory stores that key, so fragments
     * made by them leave this null. When it is set, marker taps always show this device and
     * info-window taps open nothing.
     */
    public DeviceBean device;

    /**
     * The device whose info window is currently shown; also the one passed to TrackActivity.
     */
    public DeviceBean currentDb;

    /**
     * Replaced only by a successful query that returns at least one row.
     */
    public List<DeviceBean> deviceBeanList = new ArrayList<DeviceBean>();

    //存放所有标记点的集合
    public List<Marker> MarkerList = new ArrayList<Marker>();

    //图标
    public BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    /***********坐标系转换** ******/
    public static LatLng fromGPStoBD(LatLng sourceLatLng) {
        // Converts a point given in the converter's COMMON coordinate type into Baidu map
        // coordinates, so markers line up with the map.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    /**
     * Filled from the server's authority map and attached to the device sent to TrackActivity.
     */
    public Map<String,Integer> authorityMap = new HashMap<String, Integer>();

    public LocationFragment() {
    }

    /**
     * The id is stored as a string, so for example 42 is sent to the server as "42".
     */
    public static LocationFragment getInstance(long projectId){
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id",projectId+"");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static  LocationFragment getInstance(){
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id","");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created through one of
        // the getInstance factories.
        projectId = this.getArguments().getString("project_id");
        device = (DeviceBean) this.getArguments().getSerializable("device");
        currentDb=device;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the map, listeners and
        // LocationClient are built only once per fragment.
        if(view==null) {
            view = inflater.inflate(
                    R.layout.map_fragment, container, false);
            initView(view);

            initMap();
            initLocation();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // 退出时销毁定位

        mBaiduMap.setMyLocationEnabled(false);
        // The map is destroyed in onDestroy rather than onDestroyView because the cached view
        // outlives view re-creation.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // The single marker icon shared by every marker is released only after the map that uses
        // it is gone.
        bd.recycle();;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates stop while the fragment is hidden; onResume starts them again.
        if(mLocClient != null){
            mLocClient.stop();
        }
        mMapView.onPause();
        MobclickAgent.onPageEnd("项目地图");
    }

    public void onQuery() {
        // paramsMap is inherited and shared, so it is cleared before every request to drop keys
        // left by earlier calls.
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIAction.getDeviceList(mContext,mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Each outcome stops the spin started by the location button; a query started from
                // onResume has no animation, and clearing it does nothing.
                btnLocation.clearAnimation();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                btnLocation.clearAnimation();
                BaseResponseModel r = JsonUtils.fromJson(result, BaseResponseModel.class);
                // A failed answer whose result is the string "login" sends the user to log in
                // again; any other string shows an error, and a non-string result shows nothing.
                if (!r.isSuccess()) {
                    if (r.getResult() instanceof String) {
                        String s = (String) r.getResult();
                        if ("login".equals(s)) {
                            // 账号登录异常，跳至登录界面
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DeviceListModel dlm = JsonUtils.fromJson(result, DeviceListModel.class);
                    if (dlm != null) {
                        // A missing authority map keeps the previous one instead of clearing it.
                        if(dlm.getAuthorityMap()!=null) {
                            authorityMap.clear();
                            authorityMap.putAll(dlm.getAuthorityMap());
                        }
                        List<DeviceBean> dbList = dlm.getRows();
                        // A null or empty list leaves the previous devices and markers on the map
                        // unchanged.
                        if (null != dbList && dbList.size() > 0) {
                            deviceBeanList.clear();
                            deviceBeanList.addAll(dbList);

                            // Old markers are removed before setBoundCenter adds new ones,
                            // otherwise each refresh would stack duplicate markers.
                            if (MarkerList != null) {
                                for (Marker m : MarkerList) {
                                    m.remove();
                                }
                                MarkerList.clear();
                            }

                            setBoundCenter();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btnLocation.clearAnimation();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mLocClient != null){
            mLocClient.start();
        }
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        // Runs on every resume, so returning from TrackActivity refreshes the markers.
        onQuery();
        MobclickAgent.onPageStart("项目地图");
    }


    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView.showZoomControls(true);
        mMapView.showScaleControl(false);
        // mMapView must already be set by initView, which is why onCreateView calls initView
        // before initMap.
        mBaiduMap = mMapView.getMap();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mBaiduMap.hideInfoWindow();
                // With a fixed device, every marker shows that device instead of the one stored on
                // the marker.
                if(device!=null){
                    currentDb=device;
                }else {
                    // Reads the device that setBoundCenter stored under "data" in the marker's
                    // extra info.
                    currentDb = (DeviceBean) marker.getExtraInfo().getSerializable("data");
                }
                LatLng ll = marker.getPosition();
                //创建InfoWindow展示的view
                View view=getLayoutInflater().inflate(R.layout.layout_map_infowindow,null);
                TextView tv_device_name=(AppCompatTextView)view.findViewById(R.id.tv_device_name);
                TextView txtLocation=(AppCompatTextView)view.findViewById(R.id.txtLocation);
                TextView txtStatus=(AppCompatTextView)view.findViewById(R.id.txtStatus);
                tv_device_name.setText(currentDb.getName());
                txtLocation.setText(currentDb.getRealAddress());
                // Any alarm count above zero shows the alarm text; zero or a negative value shows
                // the normal state.
                if(currentDb.getAlarm()>0){
                    txtStatus.setText(R.string.device_alarm);
                }else{
                    txtStatus.setText(R.string.logger_normal);
                }
                MapInfoDetailUtil.getMapProbeView(currentDb,view);
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                InfoWindow.OnInfoWindowClickListener l=new InfoWindow.OnInfoWindowClickListener(){

                    @Override
                    public void onInfoWindowClick() {
                        //隐藏InfoWindow
                        mBaiduMap.hideInfoWindow();
                        // A fixed device only closes the window; navigation happens only for
                        // devices taken from markers.
                        if(device!=null) {
                            return;
                        }
                        currentDb.setAuthorityMap(authorityMap);
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("device",currentDb);

                        IntentUtil.startActivity(getActivity(), TrackActivity.class,map);
                    }
                };

                // The layout is rendered into a bitmap, so the click listener belongs to the whole
                // window; the -60 y offset places it above the marker icon.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),ll,-60,l);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping anywhere on the map closes the open info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

    }

    private void initLocation() {

        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // The client reports bd09ll coordinates, so the listener passes them to the map without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a new fix every 500 ms while the client runs.
        option.setScanSpan(500);

        mLocClient.setLocOption(option);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        btnLocation=(ImageButton) view.findViewById(R.id.loc_btn_request);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin is stopped by whichever callback of onQuery finishes the request.
                btnLocation.startAnimation(animation);
                onQuery();
            }
        });
    }

    private void setBoundCenter(){
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        MarkerOptions markerOptions;
        // Devices not marked as supporting the map are skipped and add nothing to the bounds.
        for(int i = deviceBeanList.size()-1; i >=0; i--){
            DeviceBean device=deviceBeanList.get(i);
            if(device.isSupportMap()==false){
                continue;
            }
            // Coordinates arrive as strings; a value that fails to parse or convert is caught for
            // that device alone, so the remaining devices still get markers.
            try {
                LatLng vlatLng = new LatLng(Double.valueOf(device.getLatitude()), Double.valueOf(device.getLongitude()));
                LatLng bda09 = fromGPStoBD(vlatLng);
                builder.include(bda09);
                markerOptions = new MarkerOptions().position(bda09)
                        .icon(bd);
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                Bundle mBundle = new Bundle();
                // 标定当前点击的marker对象所包含的点
                mBundle.putSerializable("data", device);
                // The device travels with the marker so the click listener can read it back
                // without searching deviceBeanList.
                marker.setExtraInfo(mBundle);
                marker.setClickable(true);// 设置marker可点击
                MarkerList.add(marker);//集合数据暂时没有调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The camera fits the box around every point included above; for example two devices in
        // different cities are both framed.
        MapStatusUpdate mapstatusupdate=MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.setMapStatus(mapstatusupdate);
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Written on every fix, before the first-fix check below uses it as the camera target.
            latLng=new LatLng(location.getLatitude(),location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .satellitesNum(location.getSatelliteNumber())
                    .speed(location.getSpeed()).build();

            mBaiduMap.setMyLocationData(locData);
            // Only the first fix centres the map at zoom 7; later fixes just update location data,
            // so the user's own panning is not overridden.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(7.0f).build();
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mBaiduMap.animateMapStatus(statusUpdate);
            }
        }



    }
}
