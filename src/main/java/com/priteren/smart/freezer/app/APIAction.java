/*
 * Builds and sends the app's HTTP requests to the cold-chain server. Each static method joins the
 * fixed https host, an action path and a "method=" name into a URL, then passes it with the
 * caller's parameter map and a BaseCallback to OkHttpHelper's get or post. Most methods first read
 * the saved session id from the APP_DATA_KEY shared preferences and send it as a JSESSIONID
 * header; until some code stores that id there, an empty string is sent. Login, logout,
 * registration, code sending, password reset and advert fetching send no such header. Many methods
 * first check for a null map or missing keys and return quietly, so the callback then never runs.
 */
package com.priteren.smart.freezer.app;

import android.content.Context;

import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static constants and static request methods and keeps no state between calls, so it
 * is used without creating an instance.
 */
public class APIAction {

    /**
     * Log tag string for this class.
     */
    public static final String TAG = "APIAction";

    /**
     * Serves as both the shared-preferences key the session id is read from and the header name it
     * is sent under, so changing this value changes both at once.
     */
    public static final String sessName = "JSESSIONID";

    //用户登录
    public static final String ACTION_USER_LOGIN_URL = "/apiLoginAction.do?";
    /**
     * Action paths such as the login path end in "?", so the request methods append "method=" and
     * one of these names as the first query parameter; for example "/apiLoginAction.do?" +
     * "method=" + "login" gives "/apiLoginAction.do?method=login".
     */
    public static final String METHOD_USER_LOGIN = "login";
    //退出
    public static final String METHOD_USER_LOGOUT = "logout";
    //发送验证码
    public static final String METHOD_USER_SENDCODE = "sendCode";
    //注册
    public static final String METHOD_USER_REGISTER_NEW = "registerNew";

    //忘记密码
    public static final String METHOD_USER_FIND_PASSWORD = "newPassword";
    //验证session失效
    public static final String METHOD_USER_CHECK_SESSION = "checkSession";

    //短信接口
    public static final String ACTION_SMS_URL = "/apiSmsAction.do?";

    //用户信息
    public static final String ACTION_USER_URL = "/apiUserAction.do?";
    /**
     * The same string "get" also appears under the device constants; the two requests are told
     * apart only by the action path they are joined to, here the user path used by userActionGet.
     */
    public static final String METHOD_USER_GET = "get";
    //删除子用户
    public static final String METHOD_USER_DELETE_USER = "deleteUser";
    //添加子用户
    public static final String METHOD_USER_ADD_USER = "addUser";
    //获取用户的所有子用户信息
    public static final String METHOD_USER_GET_ALL_SUBUSERS = "getAllSubusers";
    //设置设备的权⽤用户
    public static final String METHOD_USER_ASSIGN_DEVICE = "distributionDevice";
    //设置用户的默认温度单位
    public static final String METHOD_USER_SET_TEMP_UNIT = "setTempUnit";
    //修改用户时区
    public static final String METHOD_USER_SET_TIMEZONE = "updateUser";
    //获取用户钱包信息
    public static final String METHOD_USER_GET_WALLET = "getMyWallet";
    //修改密码
    public static final String METHOD_USER_UPDATE_PASSWORD = "updatePasswword";

    //获取历史订单
    public static final String ACTION_HISTORY_ORDER_URL = "/apiPayOrderHistoryAction.do?";
    //获取历史订单列表
    public static final String METHOD_GET_ORDER_LIST = "getPayOrderList";

    //信息栏目
    public static final String ACTION_INFORMATION_URL = "/apiInformationAction.do?";
    //获取栏目内容
    public static final String METHOD_INFORMATION_GET_INFO = "getInfo";

    //设备管理
    public static final String ACTION_DEVICE_URL = "/apiDeviceAction.do?";
    //获取设备列表
    public static final String METHOD_DEVICE_GETLIST = "getList";
    //根据条形码查询设备的GUID
    public static final String METHOD_DEVICE_GET_GUID = "getGuidByHardid";
    //查询指定GUID 和 类型的设备信息
    public static final String METHOD_DEVICE_GET = "get";
    //添加设备
    public static final String METHOD_DEVICE_ADD = "add";
    //添加自记录仪
    public static final String METHOD_DEVICE_ADD_RECORDER = "addRecorder";
    //更新设备信息
    public static final String METHOD_DEVICE_UPDATE = "update";
    //删除设备
    public static final String METHOD_DEVICE_DELETE = "delete";
    //验证设备是否可⽤
    public static final String METHOD_DEVICE_CHECK_REGION = "checkRegion";

    //设备数据
    public static final String ACTION_DEVICE_DATA_URL = "/apiDeviceDataAction.do?";
    //根据设备guid获取历史数据
    public static final String METHOD_DEVICE_GET_TRACK_DATA = "getList4Track";
    //根据设备guid获取图标数据
    public static final String METHOD_DEVICE_GET_CHART_DATA = "getListForChart";
    //手机上传自记录仪数据
    public static final String METHOD_DEVICE_ADD_RECORDER_DATA = "addRecorderData";

    //获取设备参数列表
    public static final String METHOD_DEVICE_PARAM_GETLIST = "getList";
    /**
     * getDeviceParamList joins this path with METHOD_DEVICE_PARAM_GETLIST to give
     * "/apiDeviceParamAction.do?method=getList"; the cold-storage, TLV, group and by-type
     * parameter lookups also go to this path.
     */
    public static final String ACTION_DEVICE_PARAM_URL = "/apiDeviceParamAction.do?";
    //获取冷链设备参数
    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM = "getColdStorageParam";
    //获取TLV设备参数
    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM_EN = "getENColdStorageParam";
    //获取分组参数列表
    public static final String METHOD_DEVICE_GROUP_PARAM = "getDeviceTypeGroupParamList";


    //无线设备及温湿度设备设置参数
    public static final String METHOD_DEVICE_SET_PARAM = "setParam";
    /**
     * Of the requests in this class, only setDeviceParam goes to this configuration path; the
     * by-type parameter list declared just below is sent on the device-parameter path instead.
     */
    public static final String ACTION_DEVICE_CONFIG_URL = "/apiDeviceCfgAction.do?";
    //根据设备类型，获取设备的所有参数列表
    public static final String METHOD_DEVICE_PARAM_BY_TYPE = "getDeviceTypeParamList";

    //接口term
    public static final String ACTION_SERVICE_URL = "/apiDeviceServiceFeeAction.do?";
    //获取服务期限列表
    public static final String METHOD_SERVICE_GETFEELIST = "getServiceFeeList";
    //获取服务期限列表
    public static final String METHOD_SERVICE_GETFEELIST_NEW = "getServiceFeeListNew";
    //获取多年期间服务费折扣
    public static final String METHOD_SERVICE_MORE_YEAR_DISCOUNT = "getMoreYearDiscount";

    //充值接口中文版本
    public static final String ACTION_RECHARGE_CH_URL = "/apiWechatPayOrderAction.do?";
    //下单微信扫码实时支付
    public static final String METHOD_RECHARGE_CH_SYSTEM_SERVICE = "createSystemServiceOrder";
    //下单微信扫码实时支付批量购买
    public static final String METHOD_RECHARGE_CH_MORE = "createMoreOrder";
    //充值接口
    public static final String ACTION_RECHARGE_EN_URL = "/apiAbroadPayOrderAction.do?";
    //下单
    public static final String METHOD_RECHARGE_EN = "createOrder";

    //开发票
    public static final String ACTION_INVOICE_URL = "/apiInvoiceAction.do?";
    //获取我的三段式发票信息
    public static final String METHOD_GET_THREE_INVOICE = "getThreeInvoice";
    //申请发票
    public static final String METHOD_APPLY_INVOICE = "applyInvoice";

    //告警接口
    public static final String ACTION_ALARM_URL = "/apiAlarmAction.do?";
    //处理告警
    public static final String METHOD_DEAL_ALARM = "dealAlarm";
    //APP推送设置
    public static final String ACTION_ALARM_PUSH_CONFIG_URL = "/apiAlarmPushConfigAction.do?";
    /**
     * getPushConfig reads push settings from the push-config path with GET under this name.
     */
    public static final String METHOD_PUSH_CONFIG_GET = "getPushConfigInfo";
    /**
     * setPushConfig sends this generic "save" name with POST; its meaning depends only on the
     * push-config path it is joined to.
     */
    public static final String METHOD_PUSH_CONFIG_SAVE = "save";

    //告警类型
    public static final String ACTION_GET_ALARM_TYPE_LIST = "/apiAlarmClassifyAction.do?";

    //项目接口
    public static final String ACTION_PROJECT_URL = "/apiProjectAction.do?";
    /**
     * getProjectList joins this to the project path; the same "getList" string is also sent on the
     * device, device-data, alarm and alarm-type paths, each reaching a different handler.
     */
    public static final String METHOD_PROJECT_GETLIST = "getList";

    //关于接口
    public static final String ACTION_ABOUT_URL = "/apiAboutAction.do?";
    /**
     * getAppVersion requests this name with GET and attaches the stored session header like the
     * other signed-in calls.
     */
    public static final String METHOD_ABOUT_GET_APP_VERSION = "getAppVersion";

    //广告接口
    public static final String ACTION_GET_ADV_LIST = "/apiAdvertiseAction.do?";
    /**
     * getAdvertiseInfo posts this name through the overload that takes no header map, so no
     * session id goes with it.
     */
    public static final String METHOD_GET_ADV = "getAdvertiseInfo";

    //抽奖
    public static final String ACTION_DEVICE_PRIZE_URL = "/apiDevicePrizeAction.do?";
    //获取抽奖次数
    public static final String METHOD_GET_LOTTERY_COUNT_LIST = "getUserLotteryCount";
    //获取中奖状态
    public static final String METHOD_GET_PRIZE_STATUS = "getPrizeStatus";
    /**
     * getLottery sends this on the device-prize path with GET, next to the count and status names
     * that share the path.
     */
    public static final String METHOD_GET_LOTTERY = "getLottery";
    //获取中奖地址
    public static final String ACTION_DEVICE_PRIZE_ADDRESS_URL = "/apiDevicePrizeAddressAction.do?";
    /**
     * getPrizeAddress fetches with GET under this name, while the update and add names below are
     * sent with POST on the same address path.
     */
    public static final String METHOD_GET_PRIZE_ADDRESS = "getPrizeAddress";
    /**
     * Used only by updatePrizeAddress, which sends it with POST and does not check params.
     */
    public static final String METHOD_POST_UPDATE_PRIZE_ADDRESS = "updatePrizeAddress";
    /**
     * Used only by addPrizeAddress; it shares the address path with the two names above and is
     * also sent with POST.
     */
    public static final String METHOD_POST_ADD_PRIZE_ADDRESS = "addPrizeAddress";
    //中奖记录
    public static final String ACTION_DEVICE_PRIZE_RECORD_URL = "/apiDevicePrizeRecordAction.do?";
    /**
     * The top list and the user's own list share the prize-record path and differ only in this
     * name; getPrizeRecordList sends this one.
     */
    public static final String METHOD_GET_TOP_LOTTERY_LIST = "getTopLotteryList";
    /**
     * getMyLotteryList sends this name with GET on the same prize-record path.
     */
    public static final String METHOD_GET_MY_LOTTERY_LIST = "getMyLotteryList";

    /**
     * 添加设备 POST
     */
    public static void addDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map returns before any request is built, and the callback is never called, so the
        // caller gets no signal of failure.
        if (params == null) {
            return;
        }
        // Requires both "device.guid" and "device.name" as keys; only their presence is tested, so
        // a key mapped to null or an empty value still passes.
        if (!params.containsKey("device.guid") || !params.containsKey("device.name")) {
            return;
        }
        // Reads the stored session id and falls back to "" when none was saved; the header is then
        // still sent, with an empty value.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        // A new header map is built on every call, so requests never share or change one another's
        // headers.
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // The URL ends in "/apiDeviceAction.do?method=add"; the params and header are passed to
        // OkHttpHelper.post, which decides how they are encoded.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+METHOD_DEVICE_ADD, params, header, baseCallback);
    }

    /**
     * 申请发票 get
     */
    public static void addInvoice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {

        // This method has no guard, unlike addDevice, so whatever map the caller gives, null
        // included, is passed straight on to OkHttpHelper.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // The invoice application is sent with GET, so every entry in params goes through
        // OkHttpHelper.get rather than post.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_INVOICE_URL+"method="+METHOD_APPLY_INVOICE, params, header, baseCallback);
    }

    /**
     * 添加中奖地址 Post
     */
    public static void addPrizeAddress(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Same session-header steps as the other signed-in calls, with no check of the params map
        // before sending.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs to the prize-address path with the "addPrizeAddress" name; updatePrizeAddress uses
        // the same path.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_ADDRESS_URL+"method="+METHOD_POST_ADD_PRIZE_ADDRESS, params, header, baseCallback);
    }

    /**
     * 手机自记录仪上传数据 Post
     */
    public static void addRecordData(Context context, OkHttpHelper okHttpHelper, String hardid, File file, BaseCallback<String> baseCallback) {
        // The hardware id is joined into the query string as given, after the method parameter;
        // for example hardid "R1" gives "...?method=addRecorderData&device.hardid=R1".
        String str = "https://www.coldchain.example"+ACTION_DEVICE_DATA_URL+"method="+METHOD_DEVICE_ADD_RECORDER_DATA+"&device.hardid="+hardid;
        // The session id is read after the URL is built; the order does not matter, because
        // neither step depends on the other.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Calls the file overload of post, which attaches the file under the name "records"; no
        // params map is involved, so hardid in the URL is the only other request data.
        okHttpHelper.post(str,"records", file, header, baseCallback);
    }

    /**
     * 添加自记录仪 Post
     */
    public static void addRecordDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently, as in addDevice, with no request and no callback.
        if (params == null) {
            return;
        }
        // Only "device.name" is required here, whereas addDevice also needs "device.guid" before
        // it sends anything.
        if (!params.containsKey("device.name")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "addRecorder" on the device path, the same path addDevice uses with a different
        // method name.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_ADD_RECORDER, params, header, baseCallback);
    }

    /**
     * 添加子账户 Post
     */
    public static void addUser(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Adding a sub-user has no key check, so the required fields depend on what the server
        // accepts in params.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "addUser" on the user path with the session header attached.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_ADD_USER, params, header, baseCallback);
    }

    /**
     * 分配设备 Post
     */
    public static void assignDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Device assignment is a user-path request named "distributionDevice", not a device-path
        // one.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sent with POST along with the session header, and params pass through unchecked.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_ASSIGN_DEVICE, params, header, baseCallback);
    }

    /**
     * 验证设备是否可用 Get
     */
    public static void checkDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The availability check reads the session id like the other signed-in calls and checks no
        // keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "checkRegion" with GET on the device path; any query values come from params.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_CHECK_REGION, params, header, baseCallback);
    }

    /**
     * 处理告警信息 Post
     */
    public static void dealAlarm(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Handling an alarm needs the stored session header and applies no local check to params.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "dealAlarm" on the alarm path, which getAlarmList also uses with "getList".
        okHttpHelper.post("https://www.coldchain.example"+ACTION_ALARM_URL+"method="+ METHOD_DEAL_ALARM, params, header, baseCallback);
    }

    /**
     * 删除设备 Get
     */
    public static void deleteDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Null params end the call with no request and no callback.
        if (params == null) {
            return;
        }
        // Deletion is keyed by "device.id", while addDevice checks "device.guid" instead.
        if (!params.containsKey("device.id")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // The delete request is sent with GET to "/apiDeviceAction.do?method=delete".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_DELETE, params, header, baseCallback);
    }

    /**
     * 删除子账户 Post
     */
    public static void deleteUser(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Removing a sub-user checks no keys and sends whatever params the caller built.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "deleteUser" on the user path with the session header.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_DELETE_USER, params, header, baseCallback);
    }

    /**
     * 获取广告 Post
     */
    public static void getAdvertiseInfo(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Takes no Context and uses the post overload without a header map, so it works the same
        // whether or not a session id has been stored.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_GET_ADV_LIST+"method="+ METHOD_GET_ADV, params, baseCallback);
    }

    /**
     * 获取历史告警信息 Get
     */
    public static void getAlarmList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Reads the session id for the alarm-history request; params are not checked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Joins the alarm path with the "getList" value from the device constants; the path alone
        // picks the alarm list, giving "/apiAlarmAction.do?method=getList".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_ALARM_URL+"method="+ METHOD_DEVICE_GETLIST, params, header, baseCallback);
    }

    /**
     * 获取告警类型列表 get
     */
    public static void getAlarmTypeList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Alarm types need the session header like the alarm history request.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Gives "/apiAlarmClassifyAction.do?method=getList", reusing the same device "getList"
        // constant on a different path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_GET_ALARM_TYPE_LIST+"method="+ METHOD_DEVICE_GETLIST, params, header, baseCallback);
    }

    /**
     * 获取某个用户 下的所有子账户 get
     */
    public static void getAllSubusers(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Lists the sub-users with the session header and no check of params.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getAllSubusers" with GET on the user path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_GET_ALL_SUBUSERS, params, header, baseCallback);
    }

    /**
     * 获取版本号 get
     */
    public static void getAppVersion(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The version query still sends the stored session id, unlike the login-path calls that
        // send none.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getAppVersion" with GET to the about path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_ABOUT_URL+"method="+ METHOD_ABOUT_GET_APP_VERSION, params, header, baseCallback);
    }

    /**
     * 根据设备guid获取历史数据 图表数据 Get
     */
    public static void getChartDataList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Chart data uses the session header, and params pass through without a key check.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getListForChart" on the device-data path, which also serves the track and plain
        // list requests.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_DATA_URL+"method="+ METHOD_DEVICE_GET_CHART_DATA, params, header, baseCallback);
    }

    /**
     * 获取冷链参数信息 Get
     */
    public static void getColdStorageDetail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Null params end the call before any request, and the callback is not called.
        if (params == null) {
            return;
        }
        // Requires the three keys "deviceGuid", "deviceSubuid" and "deviceType";
        // getDeviceParamList, getEnColdStorageDetail and setDeviceParam make the same check.
        if (!params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getColdStorageParam" with GET on the device-parameter path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PARAM_URL+"method="+ METHOD_DEVICE_COLDSTORAGE_PARAM, params, header, baseCallback);
    }

    /**
     * 查询指定 guid 和类型 的设备 信息 Get
     */
    public static void getDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Looking up one device has no local check, so the guid and type must already be in params
        // when it is called.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "get" on the device path; userActionGet sends the same name on the user path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+METHOD_DEVICE_GET, params, header, baseCallback);
    }

    /**
     * 根据设备guid 和类型 查询设备数据 Get
     */
    public static void getDeviceDataList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Device data listing reads the session id and sends params unchecked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Gives "/apiDeviceDataAction.do?method=getList", reusing the device list's method name on
        // the data path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_DATA_URL+"method="+ METHOD_DEVICE_GETLIST, params, header, baseCallback);
    }

    /**
     * 获取设备列表 Get
     */
    public static void getDeviceList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The device list request checks no keys, so an empty map still sends a request.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getList" with GET on the device path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_GETLIST, params, header, baseCallback);
    }

    /**
     * 获取温湿度设备，设备参数列表 Get
     */
    public static void getDeviceParamList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Uses the same three-key check as getColdStorageDetail; if any key is missing, nothing is
        // sent.
        if (!params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends the "getList" parameter-list name on the device-parameter path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PARAM_URL+"method="+METHOD_DEVICE_PARAM_GETLIST, params, header, baseCallback);
    }

    /**
     * 根据设备类型获取设备的所有参数 Get
     */
    public static void getDeviceParamListByType(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Only "deviceType" is checked here; no device guid or sub-id is needed to send.
        if (!params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getDeviceTypeParamList" on the device-parameter path, not on the configuration
        // path where setDeviceParam goes.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PARAM_URL+"method="+ METHOD_DEVICE_PARAM_BY_TYPE, params, header, baseCallback);
    }

    /**
     * 获取TLV设备参数 Get
     */
    public static void getEnColdStorageDetail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call before any request.
        if (params == null) {
            return;
        }
        // Needs the same three keys as the cold-storage request, since both ask the same path for
        // one device.
        if (!params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Differs from getColdStorageDetail only in the method name "getENColdStorageParam".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PARAM_URL+"method="+ METHOD_DEVICE_COLDSTORAGE_PARAM_EN, params, header, baseCallback);
    }

    /**
     * 获取分组参数列表 get
     */
    public static void getGroupParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Like getDeviceParamListByType, only "deviceType" must be present.
        if (!params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getDeviceTypeGroupParamList" with GET on the device-parameter path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PARAM_URL+"method="+ METHOD_DEVICE_GROUP_PARAM, params, header, baseCallback);
    }

    /**
     * 根据条形码查询设备Guid Post
     */
    public static void getGuidByHardId(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call before any request is built.
        if (params == null) {
            return;
        }
        // Both "hardid" and "type" must be keys; a missing one means no request and no callback.
        if (!params.containsKey("hardid")|| !params.containsKey("type")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sent with POST on the device path under "getGuidByHardid".
        okHttpHelper.post("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_GET_GUID, params, header, baseCallback);
    }

    /**
     * 获取历史订单列表 Get
     */
    public static void getHistoryOrder(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Order history reads the session id and checks no keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getPayOrderList" with GET on the order-history path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_HISTORY_ORDER_URL+"method="+ METHOD_GET_ORDER_LIST, params, header, baseCallback);
    }

    /**
     * 获取栏目内容 Get
     */
    public static void getInformation(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Column content uses the session header, and params pass through unchecked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getInfo" on the information path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_INFORMATION_URL+"method="+ METHOD_INFORMATION_GET_INFO, params, header, baseCallback);
    }

    /**
     * 抽奖 Get
     */
    public static void getLottery(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Lottery draws check no keys, so the server alone judges the request.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getLottery" with GET on the device-prize path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_URL+"method="+ METHOD_GET_LOTTERY, params, header, baseCallback);
    }

    /**
     * 获取多年期间服务费折扣 Get
     */
    public static void getMoreYearDiscount(Context context, OkHttpHelper okHttpHelper, BaseCallback<String> baseCallback) {
        // The Context is needed only to read the session id; the caller supplies no parameters.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // This takes no params map, so only the method name and the session header are sent.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_SERVICE_URL+"method="+ METHOD_SERVICE_MORE_YEAR_DISCOUNT, new HashMap<String,String>(), header, baseCallback);
    }

    /**
     * 获取我的中奖记录 Get
     */
    public static void getMyLotteryList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The user's prize records check no keys before sending.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getMyLotteryList" on the prize-record path, the same path as getPrizeRecordList.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_RECORD_URL+"method="+ METHOD_GET_MY_LOTTERY_LIST, params, header, baseCallback);
    }

    /**
     * 获取用户钱包信息 Post
     */
    public static void getMyWallet(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Wallet lookup uses the session header and checks no keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sent with POST on the user path under "getMyWallet", though most other lookups in this
        // class use GET.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_GET_WALLET, params, header, baseCallback);
    }

    /**
     * 获取中奖地址 Get
     */
    public static void getPrizeAddress(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Reads the session id for the prize-address lookup.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getPrizeAddress" with GET; the add and update calls on this path use POST.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_ADDRESS_URL+"method="+ METHOD_GET_PRIZE_ADDRESS, params, header, baseCallback);
    }

    /**
     * 获取中奖Top 中奖列表 Get
     */
    public static void getPrizeRecordList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The top winners list sends the session header like the user's own list.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getTopLotteryList" on the prize-record path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_RECORD_URL+"method="+ METHOD_GET_TOP_LOTTERY_LIST, params, header, baseCallback);
    }

    /**
     * 获取用户中奖状态 Get
     */
    public static void getPrizeStatus(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Prize status reads the session id with no key check.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getPrizeStatus" on the device-prize path next to the draw and count requests.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_URL+"method="+ METHOD_GET_PRIZE_STATUS, params, header, baseCallback);
    }

    /**
     * 项目列表 get
     */
    public static void getProjectList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Project listing uses the session header and sends params as given.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Gives "/apiProjectAction.do?method=getList".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_PROJECT_URL+"method="+ METHOD_PROJECT_GETLIST, params, header, baseCallback);
    }

    /**
     * 获取推送设置 get
     */
    public static void getPushConfig(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Reading push settings needs the session header; params are not checked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getPushConfigInfo" with GET, while setPushConfig saves on the same path with
        // POST.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_ALARM_PUSH_CONFIG_URL+"method="+ METHOD_PUSH_CONFIG_GET, params, header, baseCallback);
    }

    /**
     * 获取服务期限列表 get
     */
    public static void getServiceFeeList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The fee list reads the session id with no key check.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getServiceFeeList" on the service-fee path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_SERVICE_URL+"method="+ METHOD_SERVICE_GETFEELIST, params, header, baseCallback);
    }

    /**
     * 获取服务期限列表 get---new getServiceFeeListNew
     */
    public static void getServiceFeeListNew(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Same path, verb and header as getServiceFeeList.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Only the method name "getServiceFeeListNew" differs from getServiceFeeList.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_SERVICE_URL+"method="+ METHOD_SERVICE_GETFEELIST_NEW, params, header, baseCallback);
    }

    /**
     * 查询三段式发票信息 get
     */
    public static void getThreeInvoice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The invoice-details lookup uses the session header and sends params unchecked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getThreeInvoice" with GET on the invoice path, where addInvoice also sends its
        // application.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_INVOICE_URL+"method="+ METHOD_GET_THREE_INVOICE, params, header, baseCallback);
    }

    /**
     * 根据设备guid获取所经过的坐标集合 Get
     */
    public static void getTrackList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Track data needs the session header; params pass through as given.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getList4Track" on the device-data path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_DATA_URL+"method="+ METHOD_DEVICE_GET_TRACK_DATA, params, header, baseCallback);
    }

    /**
     * 获取抽奖次数 Get
     */
    public static void getUserLotteryCount(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The draw-count request checks no keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "getUserLotteryCount" on the device-prize path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_URL+"method="+ METHOD_GET_LOTTERY_COUNT_LIST, params, header, baseCallback);
    }

    /**
     * 下单微信扫码实时支付批量购买 Get--中文
     */
    public static void rechargeCHMore(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Batch ordering on the Chinese payment path reads the session id and sends params
        // unchecked.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "createMoreOrder" with GET on "/apiWechatPayOrderAction.do?".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_RECHARGE_CH_URL+"method="+ METHOD_RECHARGE_CH_MORE, params, header, baseCallback);
    }

    /**
     * 充值接口下单  Get--英文
     */
    public static void rechargeEN(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // The English ordering request uses the same session header steps.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Uses the separate "/apiAbroadPayOrderAction.do?" path with "createOrder", so it never
        // reaches the same endpoint as the two Chinese-path orders.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_RECHARGE_EN_URL+"method="+ METHOD_RECHARGE_EN, params, header, baseCallback);
    }

    /**
     * 下单微信扫码实时支付 Get---中文
     */
    public static void rechargeSystemService(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Single service ordering on the Chinese path checks no keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "createSystemServiceOrder" with GET on the same path as rechargeCHMore.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_RECHARGE_CH_URL+"method="+ METHOD_RECHARGE_CH_SYSTEM_SERVICE, params, header, baseCallback);
    }

    /**
     * 设置设备参数 Get
     */
    public static void setDeviceParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Needs the same three device keys as the parameter reads; any other entries in params are
        // sent along unchanged.
        if (!params.containsKey("deviceGuid") || !params.containsKey("deviceSubuid") || !params.containsKey("deviceType")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends the parameter change with GET to "/apiDeviceCfgAction.do?method=setParam".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_CONFIG_URL+"method="+ METHOD_DEVICE_SET_PARAM, params, header, baseCallback);
    }

    /**
     * 设置推送 post
     */
    public static void setPushConfig(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Saving push settings reads the session id with no key check.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "save" on the push-config path.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_ALARM_PUSH_CONFIG_URL+"method="+ METHOD_PUSH_CONFIG_SAVE, params, header, baseCallback);
    }

    /**
     * 设置温度单位 Get
     */
    public static void setTempUnit(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call before any request.
        if (params == null) {
            return;
        }
        // "user.temperatureUnit" must be a key, or nothing is sent.
        if (!params.containsKey("user.temperatureUnit")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "setTempUnit" with GET on the user path.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_SET_TEMP_UNIT, params, header, baseCallback);
    }

    /**
     * 修改用户时区 post
     */
    public static void setTimezone(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // "timezonecity" must be a key before the request is built.
        if (!params.containsKey("timezonecity")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // The timezone change is a POST of the "updateUser" name on the user path, so params reach
        // that general user-update method.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_SET_TIMEZONE, params, header, baseCallback);
    }

    /**
     * 验证session失效 get
     */
    public static void submitChanel(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call with no request.
        if (params == null) {
            return;
        }
        // Only "username" is required.
        if (!params.containsKey("username")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "checkSession" with GET on the login path, and the stored session id goes with it
        // in the header.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_LOGIN_URL+"method="+ METHOD_USER_CHECK_SESSION, params, header, baseCallback);
    }

    /**
     * 更新设备信息 Get
     */
    public static void updateDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Needs both "device.id" and "device.name"; addDevice checks "device.guid" where this
        // checks "device.id".
        if (!params.containsKey("device.id") || !params.containsKey("device.name")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // The update is sent with GET to "/apiDeviceAction.do?method=update".
        okHttpHelper.get("https://www.coldchain.example"+ACTION_DEVICE_URL+"method="+ METHOD_DEVICE_UPDATE, params, header, baseCallback);
    }

    /**
     * 修改中奖地址 Post
     */
    public static void updatePrizeAddress(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // Updating a prize address checks no keys.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs "updatePrizeAddress" on the same path as addPrizeAddress.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_DEVICE_PRIZE_ADDRESS_URL+"method="+ METHOD_POST_UPDATE_PRIZE_ADDRESS, params, header, baseCallback);
    }

    /**
     * 忘记密码 post
     */
    public static void userActionFindPassword(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // All of "username", "authcode" and "newpassword" must be keys.
        if (!params.containsKey("username") || !params.containsKey("authcode") || !params.containsKey("newpassword")) {
            return;
        }
        // Takes no Context and sends no session header, so it works while signed out; the request
        // goes to the user path, not the login path.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_FIND_PASSWORD, params, baseCallback);
    }

    /**
     * 查询用户信息 Get
     */
    public static void userActionGet(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call with no request.
        if (params == null) {
            return;
        }
        // "username" must be present before the user lookup is sent.
        if (!params.containsKey("username")) {
            return;
        }
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // Sends "get" on the user path with the session header.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_GET, params, header, baseCallback);
    }

    /**
     * 退出 GET
     */
    public static void userActionLogOut(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // "username" must be a key, or nothing is sent.
        if (!params.containsKey("username")) {
            return;
        }
        // Uses the get overload without headers, so the stored session id is not sent with the
        // logout request.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_LOGIN_URL+"method="+ METHOD_USER_LOGOUT, params, baseCallback);
    }

    /**
     * 登录 post
     */
    public static void userActionLogin(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call before any request.
        if (params == null) {
            return;
        }
        // Both "username" and "password" must be keys.
        if (!params.containsKey("username") || !params.containsKey("password")) {
            return;
        }
        // No session header is sent; this class only reads the JSESSIONID entry and never writes
        // it, so the response in the callback is all this call yields.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_LOGIN_URL+"method="+ METHOD_USER_LOGIN, params, baseCallback);
    }

    /**
     * 注册 post
     */
    public static void userActionRegister(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Needs "username", "authcode" and "password"; a code is normally first requested through
        // userActionSendCode.
        if (!params.containsKey("username") || !params.containsKey("authcode") || !params.containsKey("password")) {
            return;
        }
        // POSTs "registerNew" on the login path with no session header.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_LOGIN_URL+"method="+ METHOD_USER_REGISTER_NEW, params, baseCallback);
    }

    /**
     * 获取验证码 Get
     */
    public static void userActionSendCode(OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call before any request.
        if (params == null) {
            return;
        }
        // Only "username" is needed to request a code.
        if (!params.containsKey("username")) {
            return;
        }
        // Sends "sendCode" with GET on the login path; ACTION_SMS_URL is not involved in this
        // request.
        okHttpHelper.get("https://www.coldchain.example"+ACTION_USER_LOGIN_URL+"method="+ METHOD_USER_SENDCODE, params, baseCallback);
    }

    /**
     * 更新密码 post
     */
    public static void userActionUpdatePassword(Context context, OkHttpHelper okHttpHelper, Map<String, String> params, BaseCallback<String> baseCallback) {
        // A null map ends the call silently.
        if (params == null) {
            return;
        }
        // Needs "username", the current "password" and "newpassword"; userActionFindPassword
        // instead takes "authcode" in place of the current password.
        if (!params.containsKey("username") || !params.containsKey("password") || !params.containsKey("newpassword")) {
            return;
        }
        // Unlike the password-reset call, this one reads and sends the stored session id.
        String guid = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString(sessName, "");
        Map<String,String> header = new HashMap<String,String>();
        header.put(sessName, guid);
        // POSTs the METHOD_USER_UPDATE_PASSWORD name on the user path with the session header.
        okHttpHelper.post("https://www.coldchain.example"+ACTION_USER_URL+"method="+ METHOD_USER_UPDATE_PASSWORD, params, header, baseCallback);
    }
}
