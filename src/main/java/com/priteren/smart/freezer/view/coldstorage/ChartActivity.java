/*
 * Shows a temperature line chart for one device passed in the launching intent, but only when the
 * stored user authority level meets the device's "GRAPHIC" requirement. Otherwise a tip panel
 * replaces the chart. initView sets a default seven-day range from the device's last data time and
 * wires the date pickers, preset-range buttons and probe spinner. Each of these ends in initQuery,
 * which checks the range, stores it in jsStartTime/jsendTime and calls loadFlowHtml. That request
 * fills paramsMap and draws one series for the chosen probe, or one per probe, through
 * LineChartManagerNew.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.model.CItem;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceDataChartModel;
import com.priteren.smart.freezer.network.volley.UnAuthModel;
import com.priteren.smart.freezer.unit.device.utils.LineChartManagerNew;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Chart screen state lives in public fields shared by the listeners; most view fields are only
 * looked up when the authority check passes, so they stay null on the tip-only path.
 */
@SuppressWarnings("deprecation")
public class ChartActivity extends BaseActivity {

	public LineChart mLineChart;

	public TextView tv_empty;

	public DeviceBean device;

	public AppCompatTextView mStartDateTime;

	public AppCompatTextView mEndDateTime;

	public NavigationBar mNav;

	public Spinner sp_servNum;

	public Button btn_today, btn_7_day, btn_30_day;

	public ArrayAdapter<CItem> myaAdapterNum;

	/**
	 * Value of the probe picked in the spinner: the probe number as text, or "" for the all-probes
	 * entry, which is also the starting value.
	 */
	public String sp_servNumyValue = "";

	/**
	 * Spinner rows in display order: index 0 is the all-probes item, and index k is the k-th entry
	 * of device.getProbes().
	 */
	public List<CItem> probeList = new ArrayList<CItem>();

	public LinearLayout linVip,linVipExpired;
	public TextView tv_vip_tip;
	public boolean isVip;
	public int vipLevel,authLevel;

	public final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
	public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
	public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cold_storage_chart);
		// The device extra is required; initView and loadFlowHtml read it without a null check.
		device = (DeviceBean) getIntent().getSerializableExtra("device");
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Rebuilds probeList from the device's probes and binds it to sp_servNum, so sp_servNum must
	 * already be found; a selection change triggers a reload.
	 */
	private void initProb() {
		//初始化数据
		probeList.clear();
		// An empty value marks "all probes" and matches the initial sp_servNumyValue.
		final CItem allItem = new CItem("", getString(R.string.probe_all));
		probeList.add(allItem);
		for (ProbeBean probeBean : device.getProbes()) {
			// The value is the probe number as text; loadFlowHtml later parses it and subtracts
			// one to index the data and probe arrays.
			CItem citem = new CItem(String.valueOf(probeBean.getNumber()), probeBean.getName());
			probeList.add(citem);
		}

		myaAdapterNum = new ArrayAdapter<CItem>(mContext, R.layout.simple_spinner_item, probeList) {
			@Override
			public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.simple_spinner_dropdown_item, viewGroup, false);
				}
				CheckedTextView rb_item = (CheckedTextView) view.findViewById(android.R.id.text1);
				rb_item.setText(getItem(i).getText());
				// Each dropdown row is checked by comparing its position with the spinner's
				// current selection, so exactly the selected row shows the check mark.
				boolean checked = sp_servNum.getSelectedItemPosition() == i;
				rb_item.setChecked(checked);
				rb_item.setCheckMarkDrawable(R.drawable.spinner_item_selector);
				return view;
			}
		};
		sp_servNum.setAdapter(myaAdapterNum);
		sp_servNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String value = probeList.get(position).getValue();
				// Selection only reloads when the value changes. The spinner's first automatic
				// selection of position 0 gives "", equal to the initial value, so it does not
				// start a second request next to initQuery's.
				if (!sp_servNumyValue.equals(value)) {
					sp_servNumyValue = value;
					//加载数据
					loadFlowHtml();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		myaAdapterNum.notifyDataSetChanged();
	}



	/**
	 * Reads the cached VIP and authority values from preferences, then decides between the tip
	 * panel and the chart panel. Only the chart path builds the controls and runs the first query.
	 */
	private void initView() {
		isVip = mSharedPreferences.getBoolean("isVip", false);
		vipLevel = mSharedPreferences.getInt("vipLevel", 0);
		authLevel = mSharedPreferences.getInt("authLevel", 0);

		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setTitleString(getString(R.string.chart));

		linVipExpired = (LinearLayout)findViewById(R.id.linVipExpired);
		tv_vip_tip = (TextView)findViewById(R.id.tv_vip_tip);

		linVip = (LinearLayout) findViewById(R.id.linVip);

		// Required level for the chart comes from the device's authority map under "GRAPHIC"; a
		// stored authLevel below it hides the chart.
		int graphicAuth_need = device.getAuthorityMap().get("GRAPHIC");
		if (authLevel < graphicAuth_need) {
			linVipExpired.setVisibility(View.VISIBLE);
			linVip.setVisibility(View.GONE);
			// Level 3 has its own tip string; any other required level is formatted into the
			// generic tip text.
			if (graphicAuth_need == 3) {
				tv_vip_tip.setText(R.string.auth_tip_svip);
			} else {
				tv_vip_tip.setText(String.format(getString(R.string.auth_tip), graphicAuth_need));
			}
		} else {
			linVipExpired.setVisibility(View.GONE);
			linVip.setVisibility(View.VISIBLE);

			mLineChart = (LineChart) findViewById(R.id.lineChart);
			tv_empty = (TextView) findViewById(R.id.tv_empty);

			mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
			mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
			Calendar calendar = Calendar.getInstance();
			String beginTime = "", endTime = "";
			// With a positive last data time the default window ends on that day. For example,
			// last data on day D gives D-6 00:00 to D 23:59, seven calendar days. Otherwise the
			// same window is anchored on today.
			if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
				calendar.setTime(new Date(device.getLastDataTime().time));
				calendar.add(Calendar.DAY_OF_MONTH, -6);
				beginTime = DateUtils.formatDate1(calendar.getTime().getTime(), "yyyy-MM-dd") + " 00:00";
				endTime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";
			} else {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				endTime = dateFormat.format(calendar.getTime()) + " 23:59";
				calendar.add(Calendar.DAY_OF_MONTH, -6);
				beginTime = dateFormat.format(calendar.getTime()) + " 00:00";
			}
			mStartDateTime.setText(beginTime);
			mEndDateTime.setText(endTime);
			mStartDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PickerUtils.onDateTimePicker(ChartActivity.this, mStartDateTime);
				}
			});
			mEndDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PickerUtils.onDateTimePicker(ChartActivity.this, mEndDateTime);
				}
			});

			// Must be assigned before initProb, which sets the adapter and listener on it.
			sp_servNum = (Spinner) findViewById(R.id.sp_servNum);

			Button btn_query = (Button) findViewById(R.id.btn_query);
			// Query keeps whatever range the user picked and only clears the preset buttons'
			// selected state before validating.
			btn_query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btn_today.setSelected(false);
					btn_7_day.setSelected(false);
					btn_30_day.setSelected(false);
					if (getDarkModeStatus(ApplicationEx.getInstance())) {//夜间模式
						btn_today.setTextColor(getResources().getColor(R.color.white));
						btn_7_day.setTextColor(getResources().getColor(R.color.white));
						btn_30_day.setTextColor(getResources().getColor(R.color.white));
					} else {
						btn_today.setTextColor(getResources().getColor(R.color.black));
						btn_7_day.setTextColor(getResources().getColor(R.color.black));
						btn_30_day.setTextColor(getResources().getColor(R.color.black));
					}
					initQuery();
				}
			});

			btn_today = (Button) findViewById(R.id.btn_today);
			btn_today.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btn_today.setSelected(true);
					btn_7_day.setSelected(false);
					btn_30_day.setSelected(false);
					if (getDarkModeStatus(ApplicationEx.getInstance())) {//夜间模式
						btn_today.setTextColor(getResources().getColor(R.color.white));
						btn_7_day.setTextColor(getResources().getColor(R.color.white));
						btn_30_day.setTextColor(getResources().getColor(R.color.white));
					} else {
						btn_today.setTextColor(getResources().getColor(R.color.white));
						btn_7_day.setTextColor(getResources().getColor(R.color.black));
						btn_30_day.setTextColor(getResources().getColor(R.color.black));
					}
					// Today preset covers the current day from 00:00 to 23:59.
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String startDate = dateFormat.format(calendar.getTime()) + " 00:00";
					String endDate = dateFormat.format(calendar.getTime()) + " 23:59";
					mStartDateTime.setText(startDate);
					mEndDateTime.setText(endDate);
					initQuery();
				}
			});

			btn_7_day = (Button) findViewById(R.id.btn_7_day);
			btn_7_day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btn_7_day.setSelected(true);
					btn_today.setSelected(false);
					btn_30_day.setSelected(false);
					if (getDarkModeStatus(ApplicationEx.getInstance())) {//夜间模式
						btn_today.setTextColor(getResources().getColor(R.color.white));
						btn_7_day.setTextColor(getResources().getColor(R.color.white));
						btn_30_day.setTextColor(getResources().getColor(R.color.white));
					} else {
						btn_today.setTextColor(getResources().getColor(R.color.black));
						btn_7_day.setTextColor(getResources().getColor(R.color.white));
						btn_30_day.setTextColor(getResources().getColor(R.color.black));
					}
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String endDate = dateFormat.format(calendar.getTime()) + " 23:59";
					// Subtracting 6 days makes the window include today plus the six previous
					// days.
					calendar.add(Calendar.DAY_OF_MONTH, -6);
					String startDate = dateFormat.format(calendar.getTime()) + " 00:00";
					mStartDateTime.setText(startDate);
					mEndDateTime.setText(endDate);
					initQuery();
				}
			});

			btn_30_day = (Button) findViewById(R.id.btn_30_day);
			btn_30_day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btn_30_day.setSelected(true);
					btn_today.setSelected(false);
					btn_7_day.setSelected(false);
					if (getDarkModeStatus(ApplicationEx.getInstance())) {//夜间模式
						btn_today.setTextColor(getResources().getColor(R.color.white));
						btn_7_day.setTextColor(getResources().getColor(R.color.white));
						btn_30_day.setTextColor(getResources().getColor(R.color.white));
					} else {
						btn_today.setTextColor(getResources().getColor(R.color.black));
						btn_7_day.setTextColor(getResources().getColor(R.color.black));
						btn_30_day.setTextColor(getResources().getColor(R.color.white));
					}

					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String endDate = dateFormat.format(calendar.getTime()) + " 23:59";
					// Subtracting 29 days gives a 30-day inclusive window, which stays under the
					// range limit initQuery enforces.
					calendar.add(Calendar.DAY_OF_MONTH, -29);
					String startDate = dateFormat.format(calendar.getTime()) + " 00:00";
					mStartDateTime.setText(startDate);
					mEndDateTime.setText(endDate);
					initQuery();
				}
			});

			// initProb runs before initQuery so the spinner exists when the first load draws with
			// sp_servNumyValue still "".
			initProb();
			initQuery();
		}
	}

	/**
	 * Last range accepted by initQuery, with seconds appended; loadFlowHtml sends these, so a
	 * spinner change reuses the most recent accepted range.
	 */
	public String jsStartTime,jsendTime;

	/**
	 * Parses both strings with the given pattern and returns true only when the end is strictly
	 * later than the start. Equal times, or a parse failure, give false.
	 */
	public boolean compareDate(String startTime, String endTime, String style) {
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		boolean flag = false;
		try {
			Date date1 = sdf.parse(startTime);// 开始时间
			Date date2 = sdf.parse(endTime); // 结束时间
			if (date2.getTime() > date1.getTime()) {
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
		return flag;
	}

	/**
	 * 获取当前月份及之前两个月（yyyy-MM）
	 */
	public List<String> getDate() {

		// Builds the current month and the two before it as "yyyy-MM" strings, newest first. For
		// month M the result is M, M-1, M-2, and Calendar rolls the year back when needed.
		List<String> dateList = new ArrayList<>();//将获得的时间装载在集合中
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		Calendar cal=Calendar.getInstance();
		cal.setTime(new Date());
		for(int i=0;i <3;i++){
			if(i==0){
				// Setting MONTH to its own value leaves the calendar unchanged, so the first entry
				// is the current month.
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			}else{
				cal.add(Calendar.MONTH, -1);
			}
			//将获得的时间添加到集合
			dateList.add(sdf.format(cal.getTime()));
		}
		return dateList;

	}

	/**
	 * Returns silently when either field is empty. Otherwise it checks the range span, then order,
	 * and only on success updates jsStartTime/jsendTime and starts a load.
	 */
	public void initQuery() {
		String beginTime = mStartDateTime.getText().toString();
		String endTime = mEndDateTime.getText().toString();

		if (TextUtils.isEmpty(beginTime)) {
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			return;
		}

		try {
			// Both fields must be "yyyy-MM-dd HH:mm"; a ParseException is only printed and no
			// request is made.
			long end = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm");
			long start = DateUtils.stringToLong(beginTime, "yyyy-MM-dd HH:mm");
			long cha = end - start;

			// Too long a span shows a toast and returns before the stored range is changed, so the
			// previous jsStartTime/jsendTime remain in use.
			if (cha > 2678400) {
				//提示用户 限制31天
				Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Padding to ":00" and ":59" turns minute precision into full seconds. A 23:59 end
				// becomes 23:59:59, covering the whole final minute.
				jsStartTime = beginTime + ":00";
				jsendTime = endTime + ":59";

				Boolean ret=compareDate(jsStartTime,jsendTime,"yyyy-MM-dd HH:mm:ss");

				if(ret){
					loadFlowHtml();
				}else{
					Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the device id and the stored range, then draws either the selected probe or all probes
	 * depending on sp_servNumyValue.
	 */
	public void loadFlowHtml() {
		// paramsMap is shared with the base class, so it is cleared first to avoid sending keys
		// from another request.
		paramsMap.clear();
		paramsMap.put("deviceId", String.valueOf(device.getId()));
		paramsMap.put("startDate", jsStartTime);
		paramsMap.put("endDate", jsendTime);

		APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {
				// addLoad here is paired with removeLoad in the failure, success and error
				// callbacks, so the indicator is dismissed on every outcome.
				addLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();

			}

			@Override
			public void onSuccess(Response response, final String result) {
				removeLoad();

				// The body is parsed twice: first as a generic response to read the success flag,
				// then as the chart model for the data.
				BaseResponseModel<Object> baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
				if (baseModel.isSuccess()) {
					// 加载 统计
					DeviceDataChartModel model = JsonUtils.fromJson(result, DeviceDataChartModel.class);
					List<List<String>> dataArr = model.getDataArray();
					List<String> timeArr = model.getTimeArray();
					int total = model.getTotal();

					// A total of zero shows the no-data text instead of the chart.
					if (total > 0) {

						// Limit lines, forced axis bounds and old data from a previous query are
						// cleared so the new series sets its own scale.
						mLineChart.getAxisLeft().removeAllLimitLines();
						mLineChart.getAxisLeft().resetAxisMaximum();
						mLineChart.getAxisLeft().resetAxisMinimum();
						mLineChart.getAxisRight().removeAllLimitLines();
						mLineChart.getAxisRight().resetAxisMaximum();
						mLineChart.getAxisRight().resetAxisMinimum();
						mLineChart.clear();

						mLineChart.setVisibility(View.VISIBLE);
						tv_empty.setVisibility(View.GONE);

						List<List<Float>> temArrs = new ArrayList<List<Float>>();
						if (!sp_servNumyValue.equals("")) {
							List<Float> temArr = new ArrayList<>();

							int pitch = Integer.valueOf(sp_servNumyValue);
							// Probe numbers are 1-based, so value "3" selects dataArr index 2 and
							// device.getProbes()[2].
							int number = pitch - 1;

							List<List<String>> dataArrs = new ArrayList<>();
							List<String> dataArr1 = dataArr.get(number);

							dataArrs.add(dataArr1);

							// Empty or "-" readings become NaN, which keeps every time slot in
							// place while leaving a gap in the line.
							for (int i = 0; i < dataArr1.size(); i++) {
								if (!TextUtils.isEmpty(dataArr1.get(i)) && !dataArr1.get(i).equals("-")) {
									temArr.add(Float.valueOf(dataArr1.get(i)));
								} else {
									temArr.add(Float.NaN);
								}
							}

							ProbeBean probeBean = device.getProbes()[number];// 0、1、2、3

							List<ProbeBean> probeBeans = new ArrayList<>();
							probeBeans.add(probeBean);

							int color = 0;
							// Colour follows the probe number from 1 to 8; any other number leaves
							// color at 0.
							switch (Integer.valueOf(sp_servNumyValue)) {
								case 1:
									color = getResources().getColor(R.color.linechart_legend1);
									break;
								case 2:
									color = getResources().getColor(R.color.linechart_legend2);
									break;
								case 3:
									color = getResources().getColor(R.color.linechart_legend3);
									break;
								case 4:
									color = getResources().getColor(R.color.linechart_legend4);
									break;
								case 5:
									color = getResources().getColor(R.color.linechart_legend5);
									break;
								case 6:
									color = getResources().getColor(R.color.linechart_legend6);
									break;
								case 7:
									color = getResources().getColor(R.color.linechart_legend7);
									break;
								case 8:
									color = getResources().getColor(R.color.linechart_legend8);
									break;
							}

							LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChart, probeBeans, dataArrs, timeArr);
							lineChartManager.showLineChart(temArr, probeBean, color);
							lineChartManager.setDescription("");
						} else {
							// One row of dataArr per probe, in the same order as
							// device.getProbes(), so the series, names and colours line up by
							// index.
							for (int i = 0; i < device.getProbes().length; i++) {// 0、1、2、3
								List<String> dataArr1 = dataArr.get(i);

								List<Float> temArr = new ArrayList<>();
								// Reads total points from each row, so every row is expected to
								// hold at least total entries.
								for (int n = 0; n < total; n++) {
									if (!TextUtils.isEmpty(dataArr1.get(n)) && !dataArr1.get(n).equals("-")) {
										temArr.add(Float.valueOf(dataArr1.get(n)));
									} else {
										temArr.add(Float.NaN);
									}
								}

								if (temArr.size() > 0) {
									temArrs.add(temArr);
								}
							}

							// Colours are taken by series index, so the i-th probe gets legend
							// colour i+1, the same colour it gets when shown alone.
							List<Integer> colours = new ArrayList<>();
							colours.add(getResources().getColor(R.color.linechart_legend1));
							colours.add(getResources().getColor(R.color.linechart_legend2));
							colours.add(getResources().getColor(R.color.linechart_legend3));
							colours.add(getResources().getColor(R.color.linechart_legend4));
							colours.add(getResources().getColor(R.color.linechart_legend5));
							colours.add(getResources().getColor(R.color.linechart_legend6));
							colours.add(getResources().getColor(R.color.linechart_legend7));
							colours.add(getResources().getColor(R.color.linechart_legend8));

							List<ProbeBean> probeBeans = new ArrayList<>();
							List<String> names = new ArrayList<>();
							for (int i = 0; i < device.getProbes().length; i++) {
								probeBeans.add(device.getProbes()[i]);
								names.add(device.getProbes()[i].getName());
							}

							LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChart, probeBeans, dataArr, timeArr);
							lineChartManager.showLineChart(temArrs, names, colours);
							lineChartManager.setDescription("");
						}
					} else {
						mLineChart.setVisibility(View.GONE);
						tv_empty.setVisibility(View.VISIBLE);
						tv_empty.setText(R.string.tv_no_data);
					}
				} else {
					// A failed response with a string result is handled by its content: "login"
					// forces re-login, and empty or other text shows the server-error toast.
					Object objResult = baseModel.getResult();
					if (objResult != null && objResult instanceof String) {
						String info = (String) objResult;
						if (TextUtils.isEmpty(info)) {// 服务其异常
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(info)) {// 需要重新登录
							relogin();
						} else {// 服务其异常
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					} else {

						// A non-string result is parsed again as an authorization model; status
						// "201" with a message shows that message where the chart would be.
						UnAuthModel unAuthModel = JsonUtils.fromJson(result, UnAuthModel.class);
						if (unAuthModel != null) {
							if (unAuthModel.getStatus().equals("201")) {
								String mes = unAuthModel.getMessage();
								if (!TextUtils.isEmpty(mes)) {
									mLineChart.setVisibility(View.GONE);
									tv_empty.setVisibility(View.VISIBLE);
									tv_empty.setText(mes);
								}
							}
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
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
}
