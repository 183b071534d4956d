/*
 * Carries everything the app holds about one device in a single Serializable object: identity and
 * hardware numbers, online and connection state, SIM and service billing status, location, probe
 * channels, user permissions and installation details. Every field is public and also has a plain
 * getter and setter, so reads and writes through either route reach the same state. No method
 * computes, validates or links one field to another. Date fields use the Date type of this
 * package, which DeviceBeanExt unwraps with getDate() when it derives a month list from the first
 * and last data times.
 */
package com.priteren.smart.freezer.bean;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceBean implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes devices serialized before the change
     * fail to deserialize with InvalidClassException. DeviceBeanExt declares its own value.
     */
    public static final long serialVersionUID = 1L;
    //设备id
    public long id;
    //设备名称
    public String name;


    /**
     * Kept as text beside the numeric id; the class keeps no tie between guid, hardid and id, so
     * each one must be set on its own.
     */
    public String guid;
    //设备硬件号
    public String hardid;
    /**
     * Stored as a String, so its characters, including any leading zeros, are kept exactly as
     * received.
     */
    public String simIccid;
    //设备注册号
    public String manual;

    //是否在线
    public boolean online;

    //是否有wifi
    public boolean wifi;
    //wifi类型
    public int wifiType;
    //连接类型
    public int connType;

    /**
     * Kept as an int, not a boolean, so it can hold more than two states; it reads 0 until set.
     */
    public int active;
    //通道数
    public int probeCount;
    /**
     * These int fields read 0 until set, so a 0 read back cannot tell an unset value from a real
     * zero.
     */
    public int simData;
    public int simState;
    public int subuid;
    /**
     * An object field, null until set, unlike the primitive fields around it.
     */
    public Date sessionTime;
    /**
     * state and alarm are plain longs with no decoding here; what their values mean is left to the
     * code reading them.
     */
    public long state;
    public long alarm;
    /**
     * Coordinates are kept as Strings, so callers must parse them before any numeric use, and a
     * null or unparsable value is not rejected here.
     */
    public String latitude;
    public String longitude;
    /**
     * Free text kept apart from installAddress; setting one does not change the other.
     */
    public String realAddress;
    public String custUrgenTel;

    //是否支持地图模式
    public boolean supportMap;

    //通道相关信息
    public ProbeBean[] probes;

    //设备登陆用户权限
    public int authLevel;
    //设备登陆用户权限列表
    public Map<String, Integer> authorityMap;

    //是否已经过期
    public boolean simExpired;
    //手机卡过期的时间
    public Date simExpiredTime;

    //设备类型
    public String type;
    /**
     * Boxed, so it may be null when absent, and unboxing a null typeCode into an int throws
     * NullPointerException. Nothing keeps it in step with the type string.
     */
    public Integer typeCode;
    //设备创建者
    public String creatorName;
    /**
     * creatorId and creatorName are set separately, and nothing checks that they refer to the same
     * creator.
     */
    public long creatorId;
    /**
     * projectId and projectName likewise change only through their own setters.
     */
    public long projectId;
    public String projectName;
    //设备部门
    public long deviceDepartmentId;
    //设备数据记录
    public String recordIds;

    //VIP会员
    public boolean vip;
    //VIP级别
    public int vipLevel;

    //第一次数据采集时间
    public Date firstDataTime;
    //最后一次数据采集时间
    public Date lastDataTime;

    //短信推送数量
    public Integer smsPushCount;
    //短信推送限制
    public Integer smsPushLimit;
    //服务类型列表
    public Map<String, Long> systemService;

    //服务类型
    public int serviceType;

    /**
     * Two name strings kept beside the numeric serviceType; neither is derived from it, so all
     * three must be set together to stay consistent.
     */
    public String serviceTypeNameCn;
    public String serviceTypeNameEn;

    //服务到期时间
    public Date serviceExpiredTime;
    //服务是否到期
    public boolean serviceExpired;
    //是否收取服务费
    public boolean serviceCollectFee;
    //续费
    public Integer serviceFee;
    //客服电话
    public String serviceTel;
    //手机卡缴费情况
    public Integer simPayState;
    /**
     * Boxed like simPayState, so each of these may be null when the value is absent.
     */
    public Integer simPayMonth;
    public Integer simPayMoney;
    //安装图片
    public String installImage1;
    /**
     * The six installImage strings are separate fields, not an array, and installImages below is
     * another, unlinked list, so setting one form leaves the other unchanged.
     */
    public String installImage2;
    public String installImage3;
    public String installImage4;
    public String installImage5;
    public String installImage6;
    //安装时间
    public Date installDate;
    //安装点
    public String installAddress;
    //客户名称
    public String customerName;
    //客户电话
    public String customerTel;

    /**
     * A boxed Long, so unlike the primitive id it may be null, and getInstallId returns it without
     * unboxing.
     */
    public Long installId;

    /**
     * Java serialization writes this list with the bean, so at write time the list and each
     * ImageItem in it must be Serializable.
     */
    public List<ImageItem> installImages;

    public int getActive() {
        return active;
    }

    public long getAlarm() {
        return alarm;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this bean.
     */
    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }

    public int getConnType() {
        return connType;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCustUrgenTel() {
        return custUrgenTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public long getDeviceDepartmentId() {
        return deviceDepartmentId;
    }

    public Date getFirstDataTime() {
        return firstDataTime;
    }

    public String getGuid() {
        return guid;
    }

    public String getHardid() {
        return hardid;
    }

    public long getId() {
        return id;
    }

    public String getInstallAddress() {
        return installAddress;
    }

    public Date getInstallDate() {
        return installDate;
    }

    public String getInstallImage1() {
        return installImage1;
    }

    public String getInstallImage2() {
        return installImage2;
    }

    public String getInstallImage3() {
        return installImage3;
    }

    public String getInstallImage4() {
        return installImage4;
    }

    public String getInstallImage5() {
        return installImage5;
    }

    public String getInstallImage6() {
        return installImage6;
    }

    public Date getLastDataTime() {
        return lastDataTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getManual() {
        return manual;
    }

    public String getName() {
        return name;
    }

    public int getProbeCount() {
        return probeCount;
    }

    /**
     * Returns the stored array itself, not a copy; its length is not tied to probeCount, which is
     * a separate field.
     */
    public ProbeBean[] getProbes() {
        return probes;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public String getRecordIds() {
        return recordIds;
    }

    public Date getServiceExpiredTime() {
        return serviceExpiredTime;
    }

    public Integer getServiceFee() {
        return serviceFee;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public int getServiceType() {
        return serviceType;
    }

    public Date getSessionTime() {
        return sessionTime;
    }

    public int getSimData() {
        return simData;
    }

    public Date getSimExpiredTime() {
        return simExpiredTime;
    }

    public String getSimIccid() {
        return simIccid;
    }

    public Integer getSimPayMoney() {
        return simPayMoney;
    }

    public Integer getSimPayMonth() {
        return simPayMonth;
    }

    public Integer getSimPayState() {
        return simPayState;
    }

    public int getSimState() {
        return simState;
    }

    public Integer getSmsPushCount() {
        return smsPushCount;
    }

    public Integer getSmsPushLimit() {
        return smsPushLimit;
    }

    public long getState() {
        return state;
    }

    public int getSubuid() {
        return subuid;
    }

    public Map<String, Long> getSystemService() {
        return systemService;
    }

    public String getType() {
        return type;
    }

    /**
     * online is a plain stored flag; nothing here compares sessionTime or lastDataTime to derive
     * it.
     */
    public boolean isOnline() {
        return online;
    }

    public boolean isServiceCollectFee() {
        return serviceCollectFee;
    }

    /**
     * serviceExpired is stored rather than computed from serviceExpiredTime, so the two can
     * disagree unless both are set together.
     */
    public boolean isServiceExpired() {
        return serviceExpired;
    }

    /**
     * simExpired is likewise independent of simExpiredTime.
     */
    public boolean isSimExpired() {
        return simExpired;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isWifi() {
        return wifi;
    }

    public int getWifiType() {
        return wifiType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public void setAuthorityMap(Map<String, Integer> authorityMap) {
        this.authorityMap = authorityMap;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCustUrgenTel(String custUrgenTel) {
        this.custUrgenTel = custUrgenTel;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public void setDeviceDepartmentId(long deviceDepartmentId) {
        this.deviceDepartmentId = deviceDepartmentId;
    }

    public void setFirstDataTime(Date firstDataTime) {
        this.firstDataTime = firstDataTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstallAddress(String installAddress) {
        this.installAddress = installAddress;
    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    public void setInstallImage1(String installImage1) {
        this.installImage1 = installImage1;
    }

    public void setInstallImage2(String installImage2) {
        this.installImage2 = installImage2;
    }

    public void setInstallImage3(String installImage3) {
        this.installImage3 = installImage3;
    }

    public void setInstallImage4(String installImage4) {
        this.installImage4 = installImage4;
    }

    public void setInstallImage5(String installImage5) {
        this.installImage5 = installImage5;
    }

    public void setInstallImage6(String installImage6) {
        this.installImage6 = installImage6;
    }

    public void setLastDataTime(Date lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Changes only the count; the probes array keeps its length.
     */
    public void setProbeCount(int probeCount) {
        this.probeCount = probeCount;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up here.
     */
    public void setProbes(ProbeBean[] probes) {
        this.probes = probes;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRealAddress(String realAddress) {
        this.realAddress = realAddress;
    }

    public void setRecordIds(String recordIds) {
        this.recordIds = recordIds;
    }

    public void setServiceCollectFee(boolean serviceCollectFee) {
        this.serviceCollectFee = serviceCollectFee;
    }

    public void setServiceExpired(boolean serviceExpired) {
        this.serviceExpired = serviceExpired;
    }

    public void setServiceExpiredTime(Date serviceExpiredTime) {
        this.serviceExpiredTime = serviceExpiredTime;
    }

    /**
     * Accepts null, which getServiceFee then returns as it is.
     */
    public void setServiceFee(Integer serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSessionTime(Date sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setSimData(int simData) {
        this.simData = simData;
    }

    public void setSimExpired(boolean simExpired) {
        this.simExpired = simExpired;
    }

    public void setSimExpiredTime(Date simExpiredTime) {
        this.simExpiredTime = simExpiredTime;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public void setSimPayMoney(Integer simPayMoney) {
        this.simPayMoney = simPayMoney;
    }

    public void setSimPayMonth(Integer simPayMonth) {
        this.simPayMonth = simPayMonth;
    }

    public void setSimPayState(Integer simPayState) {
        this.simPayState = simPayState;
    }

    public void setSimState(int simState) {
        this.simState = simState;
    }

    public void setSmsPushCount(Integer smsPushCount) {
        this.smsPushCount = smsPushCount;
    }

    public void setSmsPushLimit(Integer smsPushLimit) {
        this.smsPushLimit = smsPushLimit;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setSubuid(int subuid) {
        this.subuid = subuid;
    }

    public void setSupportMap(boolean supportMap) {
        this.supportMap = supportMap;
    }

    /**
     * Keeps the caller's map, so later changes to it show up here.
     */
    public void setSystemService(Map<String, Long> systemService) {
        this.systemService = systemService;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServiceTypeNameCn(String serviceTypeNameCn) {
        this.serviceTypeNameCn = serviceTypeNameCn;
    }

    public void setServiceTypeNameEn(String serviceTypeNameEn) {
        this.serviceTypeNameEn = serviceTypeNameEn;
    }

    public String getServiceTypeNameCn() {
        return serviceTypeNameCn;
    }

    public String getServiceTypeNameEn() {
        return serviceTypeNameEn;
    }

    public Long getInstallId() {
        return installId;
    }

    public void setInstallId(Long installId) {
        this.installId = installId;
    }

    public Integer getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Integer typeCode) {
        this.typeCode = typeCode;
    }

    public List<ImageItem> getInstallImages() {
        return installImages;
    }

    /**
     * Stores the list reference only and does not update installImage1 to installImage6.
     */
    public void setInstallImages(List<ImageItem> installImages) {
        this.installImages = installImages;
    }

    /**
     * Static, so it is called on the class, and it returns the constant 1L declared above rather
     * than a value per object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
