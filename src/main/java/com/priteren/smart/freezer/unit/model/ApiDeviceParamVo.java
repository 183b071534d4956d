/*
 * Describes one device parameter as a serializable bean: identity keys, a type tag, display text
 * and unit, visibility and settable flags, byte size, scale and the current value. Public fields
 * sit alongside plain getters and setters that read or assign them with no checks. toString builds
 * a one-line summary of most fields. The TYPE_ constants give the string tags that type can be
 * compared against, and ApiDeviceTypeParamVo extends this class with bound and extra unit fields.
 */
package com.priteren.smart.freezer.unit.model;

import java.io.Serializable;
import java.util.Arrays;

public class ApiDeviceParamVo implements Serializable {

    /**
     * These are string tags for the type field. Nothing in this class restricts type to one of
     * them, so any String or null can be stored.
     */
    public final static String TYPE_NULL = "NULL";

    public final static String TYPE_BIT = "BIT";
    public final static String TYPE_BOOLEAN = "BOOLEAN";
    public final static String TYPE_CHAR = "CHAR";
    public final static String TYPE_INT = "INT";
    public final static String TYPE_LONG = "LONG";
    public final static String TYPE_ENUM = "ENUM";
    public final static String TYPE_DATE = "DATE";
    public final static String TYPE_DATETIME = "DATETIME";
    public final static String TYPE_TIME = "TIME";
    public final static String TYPE_PASSWORD = "PASSWORD";
    public final static String TYPE_ASCII = "ASCII";
    public final static String TYPE_UNICODE = "UNICODE";
    /**
     * Unlike the other tags, this constant's text differs from its name's suffix, so comparisons
     * must use the value "STC1000WIFI", not the constant name.
     */
    public final static String TYPE_STC_1000WIFI_ADD = "STC1000WIFI";

    /**
     * id has no descriptive comment and is separate from key. Both are boxed Integers and may be
     * null.
     */
    public Integer id;

    /**
     * 设备属性ID(参数ID)
     */
    public Integer key;

    /**
     * 设备属性父ID
     */
    public Integer parentKey;

    /**
     * 设备属性类型
     */
    public String type;

    /**
     * 设备属性名称
     */
    public String label;

    /**
     * 单位
     */
    public String unit;

    /**
     * 设备属性描述
     */
    public String desc;

    /**
     * 数字点序号
     */
    public int number;

    /**
     * 是否出现在参数监测
     */
    public boolean show;

    /**
     * 是否出现在参数设置
     */
    public boolean set;

    /**
     * 读写数据格式
     */
    public String pattern;

    /**
     * 当前属性占用的字节数量
     */
    public int byteCount;

    /**
     * 状态显示时的带颜色的状态名称
     */
    public String[] names;

    /**
     * 显示字符值表示可选值
     */
    public String[] options;

    /**
     * 小数精度
     */
    public int scale;

    /**
     * 精度格式
     */
    public String scaleFormatter;

    /**
     * 属性实际值
     */
    public Object value;

    /**
     * 在实际使用中是否显示参数
     */
    public boolean userShow;

    /**
     * 在实际使用中是否允许设置参数
     */
    public boolean userSet;

    /**
     * There are four independent boolean flags numbered 0 to 3, each defaulting to false. No code
     * here derives one from another or from set and userSet.
     */
    public boolean vipv0Set;

    public boolean vipv1Set;

    public boolean vipv2Set;

    public boolean vipv3Set;

    /**
     * 参数设备属性选择
     */
    public String deviceProperty;

    public int getByteCount() {
        return byteCount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeviceProperty() {
        return deviceProperty;
    }

    public Integer getId() {
        return id;
    }

    public Integer getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this object. getOptions, setNames and setOptions share arrays the same way.
     */
    public String[] getNames() {
        return names;
    }

    public int getNumber() {
        return number;
    }

    public String[] getOptions() {
        return options;
    }

    public Integer getParentKey() {
        return parentKey;
    }

    public String getPattern() {
        return pattern;
    }

    public int getScale() {
        return scale;
    }

    public String getScaleFormatter() {
        return scaleFormatter;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * value is typed Object, so callers must check or cast its runtime type themselves; nothing
     * here ties it to the type tag.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Boolean fields use is-prefixed readers and set-prefixed writers, so the property for the
     * field named set has the writer setSet.
     */
    public boolean isSet() {
        return set;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isUserSet() {
        return userSet;
    }

    public boolean isUserShow() {
        return userShow;
    }

    public boolean isVipv0Set() {
        return vipv0Set;
    }

    public boolean isVipv1Set() {
        return vipv1Set;
    }

    public boolean isVipv2Set() {
        return vipv2Set;
    }

    public boolean isVipv3Set() {
        return vipv3Set;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeviceProperty(String deviceProperty) {
        this.deviceProperty = deviceProperty;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setParentKey(Integer parentKey) {
        this.parentKey = parentKey;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaleFormatter(String scaleFormatter) {
        this.scaleFormatter = scaleFormatter;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserSet(boolean userSet) {
        this.userSet = userSet;
    }

    public void setUserShow(boolean userShow) {
        this.userShow = userShow;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setVipv0Set(boolean vipv0Set) {
        this.vipv0Set = vipv0Set;
    }

    public void setVipv1Set(boolean vipv1Set) {
        this.vipv1Set = vipv1Set;
    }

    public void setVipv2Set(boolean vipv2Set) {
        this.vipv2Set = vipv2Set;
    }

    public void setVipv3Set(boolean vipv3Set) {
        this.vipv3Set = vipv3Set;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, printing null references as "null" and the
        // two arrays through Arrays.toString so their contents appear. For example, names
        // {"A","B"} produces "names=[A, B]". The output leaves out id, value, deviceProperty and
        // the four vipv flags, and because subclasses do not override it, any subclass fields too.
        return "ApiDeviceParamVo{" +
                "key=" + key +
                ", parentKey=" + parentKey +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", unit='" + unit + '\'' +
                ", desc='" + desc + '\'' +
                ", number=" + number +
                ", show=" + show +
                ", set=" + set +
                ", pattern='" + pattern + '\'' +
                ", byteCount=" + byteCount +
                ", names=" + Arrays.toString(names) +
                ", options=" + Arrays.toString(options) +
                ", scale=" + scale +
                ", scaleFormatter='" + scaleFormatter + '\'' +
                ", userShow=" + userShow +
                ", userSet=" + userSet +
                '}';
    }
}
