/*
 * Shows a device's recorded positions for a chosen range of days on a Baidu map. Picking one of
 * the last six months refills both day spinners with that month's days. The query button then
 * builds a start and end timestamp, requests up to 2000 track rows and, on success, draws start,
 * end and middle markers joined by a red polyline. Tapping a marker opens an info window built
 * from the DeviceDataBean stored in that marker. Whether the query area or a tip is shown depends
 * on the stored auth level versus the device's MAP_LOCATION requirement, and the map view's
 * lifecycle follows the activity's.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.Location;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.TrackListModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.MapInfoDetailUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class TrackActivity extends BaseActivity {
	public MapView mapView;
	public NavigationBar mNav;
	public Spinner spYear;
	public Spinner spstartDay;
	public Spinner spendDay;
	/**
	 * Month as "yyyy-MM" from spYear; the two day values are spinner entries such as "05日", of
	 * which initLocation uses only the first two characters.
	 */
	public String yearValue;
	public String startDayValue;
	public String endDayValue;

	public BitmapDescriptor bitmap;
	public BaiduMap mBaiduMap;
	/**
	 * Points in draw order for the polyline; cleared before each query so a new track never joins
	 * the previous one.
	 */
	public List<LatLng> latLngPolygon = new ArrayList<LatLng>();
	/**
	 * Markers from the last draw, removed at the start of the next query.
	 */
	public List<Marker> MarkerList = new ArrayList<Marker>();
	public List<PolylineOptions> polylineList = new ArrayList<PolylineOptions>();
	public List<DeviceDataBean> dataList = new ArrayList<DeviceDataBean>();
	/**
	 * Map centre after drawing: the first point, then overwritten by the last point when there is
	 * more than one.
	 */
	public LatLng cenpt = null;
	public ProgressDialog pd;
	public DeviceBean device;
	public TextView tv_vip_tip;
	public LinearLayout linVipExpired;
	public LinearLayout linVip;

	public boolean isVip;
	public int vipLevel;
	public int authLevel;// 权限级别
	public InfoWindow mInfoWindow;

	/**
	 * * 获取近半年月份
	 *
	 * @return
	 */
	public List<String> getDate() {
		// Entries run from the current month back five months, newest first; spYear lists them in
		// that order.
		List<String> list = new ArrayList<String>();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");// 设置日期格式
		Calendar ca = Calendar.getInstance();// 获得当前时间

		ca.setTime(new Date());// 设置时间为当前时间

		for (int i = 0; i < 6; i++) {
			String endMonth = sdf.format(ca.getTime());

			list.add(endMonth);
			// Calendar carries the year, so starting in January the fourth entry is October of the
			// year before.
			ca.add(Calendar.MONTH, -1);// 月份减1
		}

		return list;
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cold_storage_track);
		// The "device" extra must be present, because initView reads its authority map and later
		// calls read its id and map support.
		device = (DeviceBean) getIntent().getSerializableExtra("device");

		pd = new ProgressDialog(mContext);
		pd.setMessage("查询数据中...");

		initView();
	}

	private void initView() {
		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.devicedetail_map));

		isVip = mSharedPreferences.getBoolean("isVip", false);
		vipLevel = mSharedPreferences.getInt("vipLevel", 0);
		authLevel = mSharedPreferences.getInt("authLevel", 0);//权限级别

		linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
		tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
		linVip = (LinearLayout) findViewById(R.id.linVip);

		// Auto-unboxing to int means the authority map must hold a MAP_LOCATION entry, or this
		// line throws.
		int needLevel = device.getAuthorityMap().get("MAP_LOCATION");
		if (authLevel < needLevel){//此功能需要VIP才能使用 需要展示 VIP过期
			linVipExpired.setVisibility(View.VISIBLE);
			linVip.setVisibility(View.GONE);
			// Level 3 has its own tip text; any other required level is put into the generic tip
			// as a number.
			if (needLevel == 3){
				tv_vip_tip.setText(R.string.auth_tip_svip);
			}else{
				tv_vip_tip.setText(String.format(getString(R.string.auth_tip), needLevel));
			}
		}else{//不需要展示 VIP过期
			linVipExpired.setVisibility(View.GONE);
			linVip.setVisibility(View.VISIBLE);
		}

		mapView = (MapView) findViewById(R.id.bmapView);
		Button btnQuery = (Button) findViewById(R.id.btn_query);
		// 将时间放在spinner中
		spYear = (Spinner) findViewById(R.id.sp_year);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
		List<String> list = getDate();
		for (int i = 0; i < list.size(); i++) {
			adapter.add(list.get(i));
		}

		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(adapter);

		spstartDay = (Spinner) findViewById(R.id.sp_startDay);

		spendDay = (Spinner) findViewById(R.id.sp_endDay);

		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		mBaiduMap = mapView.getMap();

		spYear.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> ada, View arg1, int position, long arg3) {
				// A new month makes the old day choices meaningless, so they are cleared before
				// setMonSpinnerDate sets them to the new month's first and last day.
				yearValue = (String) ada.getItemAtPosition(position);
				startDayValue = null;
				endDayValue = null;
				setMonSpinnerDate(yearValue);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spstartDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> ada, View arg1, int position, long arg3) {
				startDayValue = (String) ada.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spendDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> ada, View arg1, int position, long arg3) {
				endDayValue = (String) ada.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		btnQuery.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initLocation();
			}
		});

		// Every marker drawn by initData carries its row under "data", which this handler reads
		// back; the polyline is not clickable, so only markers reach here.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//获得marker中的数据
				DeviceDataBean infoBean = (DeviceDataBean) marker.getExtraInfo().getSerializable("data");
				LatLng latLng = marker.getPosition();

				// 构建InfoWindow中显示的View
				View view = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
				TextView txtLocation = (AppCompatTextView) view.findViewById(R.id.txtLocation);
				TextView tv_time = (AppCompatTextView) view.findViewById(R.id.tv_time);

				txtLocation.setText(infoBean.getRealAddress());

				// If the row has no creation time, tv_time keeps whatever the layout gives it.
				if (null != infoBean.getCreateTime()){
					tv_time.setText(DateUtils.formatDate1(infoBean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
				}

				MapInfoDetailUtil.getTrackProbeView(device, infoBean, view);

				//定义用于显示该InfoWindow的坐标点
				mInfoWindow = new InfoWindow(view, latLng, -60);
				//显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the click.
				return true;
			}
		});
	}

	/**
	 * spinner设置日期值
	 */
	public void setMonSpinnerDate(String yearValue) {
		// One adapter feeds both day spinners, so they always list the same days.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		// Parsing "yyyy-MM" yields the 1st of that month at midnight, so both bounds below also
		// fall at midnight and the inclusive loop stops exactly after the last day.
		Date date = strToDateLong(yearValue, "yyyy-MM");
		Date startDate = getMonthStart(date);
		Date endDate = getMonthEnd(date);
		int i = 0;
		String startDay = "";
		String endDay = "";
		// For a 30-day month this adds "01日" to "30日" and leaves i at 30.
		while (startDate.after(endDate) == false) {
			endDay = sdf.format(startDate) + "日";
			if (i == 0) {
				startDay = sdf.format(startDate) + "日";
			}
			i++;
			adapter.add(sdf.format(startDate) + "日");
			startDate = getNext(startDate);
		}
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spstartDay.setAdapter(adapter);
		spendDay.setAdapter(adapter);
		// Selects index i - 1, the last day (29 in a 30-day month), so the default range covers
		// the whole month.
		spendDay.setSelection(i - 1, true);

		// The values are set directly so a query works even before either day spinner reports a
		// selection.
		startDayValue = startDay;
		endDayValue = endDay;
	}

	/**
	 * 将字符串转为时间
	 *
	 * @param dateStr
	 * @param formatStr
	 * @return
	 */
	public static Date strToDateLong(String dateStr, String formatStr) {
		DateFormat sdf = new SimpleDateFormat(formatStr);
		// With a ParsePosition, parse returns null on text it cannot read instead of throwing
		// ParseException.
		Date date = sdf.parse(dateStr, new ParsePosition(0));
		return date;
	}

	/**
	 * 获得某天的下一天
	 *
	 * @param date
	 * @return
	 */
	public static Date getNext(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar rolls the month and year, so the last day of a month is followed by the 1st of
		// the next.
		calendar.add(calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
		date = calendar.getTime(); // 这个时间就是日期往后推一天的结果
		return date;
	}

	/**
	 * 获得某月的最后一天
	 *
	 * @param date
	 * @return
	 */
	public static Date getMonthEnd(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, 1);
		// From the 1st of a 31-day month, adding a month lands on the 1st of the next month, and
		// subtracting that day-of-month (1) steps back to the 31st.
		calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 获得某月的第一天
	 *
	 * @param date
	 * @return
	 */
	public static Date getMonthStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// On day 17 this adds -16, giving day 1 of the same month; the time of day is kept.
		calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	public void initLocation() {
		if (!(device.isSupportMap())) {
			Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Each missing selection ends the query without any message.
		if (yearValue == null || "".equals(yearValue))
			return;
		if (startDayValue == null || "".equals(startDayValue))
			return;
		if (endDayValue == null || "".equals(endDayValue))
			return;

		// Keeps the "dd" digits and drops the trailing "日".
		String startDay = startDayValue.substring(0, 2);
		String endDay = endDayValue.substring(0, 2);

		//开始日期大于结束日期做限制
		if (TrackActivity.compare_date(startDay, endDay) == 1) {
			Toast.makeText(this, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
		} else {
			pd.show();
			// Old results are removed from the lists and the map before the request, so a failed
			// request leaves an empty map.
			dataList.clear();
			for (int i = 0; i < MarkerList.size(); i++) {
				MarkerList.get(i).remove();
			}

			for (int i = 0; i < polylineList.size(); i++) {
				polylineList.get(i).visible(false);
			}
			MarkerList.clear();
			polylineList.clear();
			// clear() also drops the polyline overlay and any open info window, which the per-item
			// calls above do not cover.
			mBaiduMap.clear();
			mapView.invalidate();
			latLngPolygon.clear();

			// With days 05 and 12, the range runs from day 05 at 00:00:00 to day 12 at 23:59:59 of
			// the chosen month.
			final String startTime = yearValue + "-" + startDay + " 00:00:00";
			String endTime = yearValue + "-" + endDay + " 23:59:59";

			// paramsMap is cleared first so no keys from an earlier request are sent again.
			paramsMap.clear();
			paramsMap.put("startDate", startTime);
			paramsMap.put("endDate", endTime);
			paramsMap.put("deviceId", String.valueOf(device.getId()));
			paramsMap.put("page", "1");
			// Only the first page is requested, so at most 2000 points are drawn.
			paramsMap.put("rows", "2000");

			APIAction.getTrackList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

				@Override
				public void onRequestBefore() {
				}

				@Override
				public void onFailure(Request request, Exception e) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

				@Override
				public void onSuccess(Response response, String result) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// The body is parsed twice: first for the success flag, then as TrackListModel
					// for total and rows.
					BaseResponseModel baseResponseModel = JsonUtils.fromJson(result,
							BaseResponseModel.class);
					if (baseResponseModel.isSuccess()) {
						TrackListModel dataModel = JsonUtils.fromJson(result, TrackListModel.class);
						int total = dataModel.getTotal();

						// A total of -1 is reported as no track support and 0 as no track; only a
						// positive total reaches drawing.
						if (total == -1) {
							Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
						} else if (total == 0) {
							Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
						} else {
							try {
								List<DeviceDataBean> ldata = dataModel.getRows();
								dataList.clear();
								dataList.addAll(ldata);
								initData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// A string result "login" sends the user to log in again; any other string
						// shows a server error, and a non-string result shows nothing.
						Object objects = baseResponseModel.getResult();
						if (objects instanceof String) {
							String result1 = (String) objects;
							if ("login".equals(result1)) {
								relogin();
							} else
								Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onError(Response response, int httpStatusCode, Exception e) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
				}
			});
		}

	}

	/**
	 * 比较两个日期大小
	 *
	 * @param DATE1
	 * @param DATE2
	 * @return
	 */
	public static int compare_date(String DATE1, String DATE2) {
		// With only "dd", both strings parse to days in the same month, so the comparison is a
		// plain day-number comparison.
		DateFormat df = new SimpleDateFormat("dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// A parse failure also returns 0, which initLocation treats as a valid range.
		return 0;
	}

	/**
	 * 绘制轨迹
	 */
	private void initData() {
		// The drawing is posted with runOnUiThread, so map overlays are only changed on the UI
		// thread whatever thread ran the callback.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				MarkerList.clear();
				polylineList.clear();
				int pos = 0;
				// With one row, pos 0 equals last, but the first branch wins, so a single point
				// gets only the start icon.
				int last = dataList.size() - 1;
				for (DeviceDataBean login : dataList) {

					LatLng point = new LatLng(login.getLatitude(), login.getLongitude());
					if (pos == 0) {
						BitmapDescriptor bitmapend = BitmapDescriptorFactory.fromResource(R.drawable.start_zh);
						cenpt = point;
						OverlayOptions option3end = new MarkerOptions().position(point).icon(bitmapend);
						Marker marker = (Marker) mBaiduMap.addOverlay(option3end);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", login);
						marker.setExtraInfo(bundle);
						marker.setClickable(true);

						MarkerList.add(marker);
					} else if (pos == last) {
						BitmapDescriptor bitmapend = BitmapDescriptorFactory.fromResource(R.drawable.end_zh);
						OverlayOptions option3end = new MarkerOptions().position(point).icon(bitmapend);
						Marker marker = (Marker) mBaiduMap.addOverlay(option3end);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", login);
						marker.setExtraInfo(bundle);
						marker.setClickable(true);

						MarkerList.add(marker);
						cenpt = point;
					} else {
						OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

						Marker marker = (Marker) mBaiduMap.addOverlay(option);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", login);
						marker.setExtraInfo(bundle);
						marker.setClickable(true);

						MarkerList.add(marker);
					}
					pos++;

					latLngPolygon.add(point);
				}

				// A polyline needs at least two points, so a one-point track shows only its
				// marker.
				if (latLngPolygon.size() >= 2) {
					// Width 3, in semi-transparent red (alpha AA), through every point in row
					// order.
					PolylineOptions ooPolyline = new PolylineOptions().width(3).color(0xAAFF0000).points(latLngPolygon);
					ooPolyline.clickable(false);
					mBaiduMap.addOverlay(ooPolyline);
					polylineList.add(ooPolyline);
				}

				// Centres on cenpt at zoom 16; this runs only after at least one row has set
				// cenpt.
				MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16).build());
				mBaiduMap.setMapStatus(mapstatusupdate);
			}
		});
	}

	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		super.onPause();
		// The map view is paused after the activity, matching the lifecycle note above.
		mapView.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mapView.onDestroy();
		mapView = null;

		// bitmap is the shared icon for middle markers, loaded once in initView.
		bitmap.recycle();

	}

	/**
	 * Builds lat, lng and a time label from a Location; substring(8) drops "yyyy-MM-", leaving "dd
	 * HH:mm:ss", and the space becomes "日", so "05 14:30:00" turns into "05日14:30:00".
	 */
	private Map<String, String> getChargeAtrr(Location location) {
		Map<String, String> attr = new HashMap<String, String>();
		attr.put("lat", location.getLatitude());
		attr.put("lng", location.getLongitude());

		String coldtime = DateUtils.formatDate1(location.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");
		attr.put("times", coldtime.substring(8).replace(" ", "日"));

		return attr;
	}

}
