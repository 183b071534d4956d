/*
 * Holds one alarm notification configuration record as a serializable bean: counters, timestamps,
 * on/off switches, and ten numbered email slots and ten numbered SMS contact slots. Every field is
 * public and also has a getter and setter that read or assign it directly with no checks or
 * conversion, so both access paths see the same state. Nothing here computes, validates or links
 * one field to another. Any rule that ties a count to a limit, or a time to a slot, lives in
 * whatever code fills and reads this object.
 */
package com.priteren.smart.freezer.unit.model;

import com.priteren.smart.freezer.bean.Date;

import java.io.Serializable;

/**
 * After construction every reference-typed field is null and id is 0, so a fresh instance has no
 * recipients, no switches and no timestamps set.
 */
public class ApiAlarmPushConfigVo implements Serializable {

    /**
     * The three alarm push fields are boxed Long, so each may be null as well as any long value.
     * Code that unboxes them, for example to compare or combine them, throws NullPointerException
     * when one is null.
     */
    public Long alarmExtPush;

    public Long alarmExt2Push;

    public Long alarmPush;

    /**
     * connType is a boxed Integer with no set of allowed values defined here; any int or null is
     * accepted.
     */
    public Integer connType;

    /**
     * Email addresses use ten slots, each its own field rather than an array. They are declared in
     * text order 1, 10, 2 … 9 instead of numeric order, so code that walks them must name each
     * slot or go by the digit suffix, not by declaration position. Unused slots are simply null.
     */
    public String emailAddress1;

    public String emailAddress10;

    public String emailAddress2;

    public String emailAddress3;

    public String emailAddress4;

    public String emailAddress5;

    public String emailAddress6;

    public String emailAddress7;

    public String emailAddress8;

    public String emailAddress9;

    /**
     * The emailUser slots use the same ten-slot numbering as the emailAddress fields. Nothing in
     * this class keeps slot N of one list consistent with slot N of the other, so any pairing by
     * number is kept only by callers.
     */
    public String emailUser1;

    public String emailUser10;

    public String emailUser2;

    public String emailUser3;

    public String emailUser4;

    public String emailUser5;

    public String emailUser6;

    public String emailUser7;

    public String emailUser8;

    public String emailUser9;

    /**
     * guid is a free String; no format or uniqueness is checked here.
     */
    public String guid;

    /**
     * id is the only primitive numeric field, so it is never null and defaults to 0. Passing a
     * null Long where setId expects a long throws NullPointerException on unboxing before the
     * setter runs.
     */
    public long id;

    /**
     * Several count and time fields come in pairs: powerDownPushCount with powerDownPushTime,
     * pushCount with pushTime, sensorFaultPushCount with sensorFaultPushTime, and smsPushCount
     * with smsPushLatestTime. No code here updates a time when its count changes, so they stay in
     * step only if callers set both.
     */
    public Integer powerDownPushCount;

    /**
     * Date is the project's com.priteren.smart.freezer.bean.Date type, not java.util.Date, and
     * each Date setter stores the reference it receives without copying it.
     */
    public Date powerDownPushTime;

    public Integer pushCount;

    /**
     * The Boolean switches put an is prefix on the field, but their accessors are getPushEmail and
     * setPushEmail. As a result the property named by the accessors is pushEmail while the field
     * is isPushEmail, so anything that maps by field name and anything that maps by accessor name
     * will see different keys. Being boxed, each switch can also be null, which is neither true
     * nor false.
     */
    public Boolean isPushEmail;

    /**
     * pushHour1 to pushHour3 are three Integer slots that share their suffix with the pushedHour1
     * to pushedHour3 Date fields; no range is enforced on them here.
     */
    public Integer pushHour1;

    public Integer pushHour2;

    public Integer pushHour3;

    /**
     * pushInterval and pushLimit are plain Integers. No unit, bound or relation to pushCount is
     * enforced, so a limit lower than the current count is accepted as is.
     */
    public Integer pushInterval;

    public Integer pushLimit;

    public Boolean isPushOffline;

    public Boolean isPushOnline;

    public Boolean isPushSms;

    public Date pushTime;

    public Date pushedHour1;

    public Date pushedHour2;

    public Date pushedHour3;

    public Integer sensorFaultPushCount;

    public Date sensorFaultPushTime;

    /**
     * The smsPhone slots follow the same ten-field, text-ordered layout as the email slots (1, 10,
     * 2 … 9), and an unused slot is null.
     */
    public String smsPhone1;

    public String smsPhone10;

    public String smsPhone2;

    public String smsPhone3;

    public String smsPhone4;

    public String smsPhone5;

    public String smsPhone6;

    public String smsPhone7;

    public String smsPhone8;

    public String smsPhone9;

    /**
     * smsPushCount, smsPushDailyCount and smsPushLimit are independent Integers. This class never
     * resets the daily count or compares any count against the limit. Arithmetic on a null value
     * throws NullPointerException on unboxing.
     */
    public Integer smsPushCount;

    public Integer smsPushDailyCount;

    public Date smsPushLatestTime;

    public Integer smsPushLimit;

    /**
     * smsPushTips is an Integer while smsPushTipsDone is a Boolean; they are set separately and
     * neither changes the other.
     */
    public Integer smsPushTips;

    public Boolean smsPushTipsDone;

    public String smsUser1;

    public String smsUser10;

    public String smsUser2;

    public String smsUser3;

    public String smsUser4;

    public String smsUser5;

    public String smsUser6;

    public String smsUser7;

    public String smsUser8;

    public String smsUser9;

    /**
     * subuid is a boxed Integer and may be null, unlike the primitive id.
     */
    public Integer subuid;

    /**
     * This no-argument constructor assigns nothing and leaves every field at its default, so code
     * that creates beans reflectively can call it and fill the fields afterwards.
     */
    public ApiAlarmPushConfigVo() {
    }

    /**
     * The getters and setters from here on each read or replace only the public field of the same
     * name. They appear in a different order from the field declarations. Changing a field
     * directly or through its setter has the same effect.
     */
    public Long getAlarmExt2Push() {
        return alarmExt2Push;
    }

    public void setAlarmExt2Push(Long alarmExt2Push) {
        this.alarmExt2Push = alarmExt2Push;
    }

    public Long getAlarmExtPush() {
        return alarmExtPush;
    }

    public void setAlarmExtPush(Long alarmExtPush) {
        this.alarmExtPush = alarmExtPush;
    }

    public Long getAlarmPush() {
        return alarmPush;
    }

    public void setAlarmPush(Long alarmPush) {
        this.alarmPush = alarmPush;
    }

    public Integer getConnType() {
        return connType;
    }

    public void setConnType(Integer connType) {
        this.connType = connType;
    }

    public String getEmailAddress1() {
        return emailAddress1;
    }

    public void setEmailAddress1(String emailAddress1) {
        this.emailAddress1 = emailAddress1;
    }

    public String getEmailAddress10() {
        return emailAddress10;
    }

    public void setEmailAddress10(String emailAddress10) {
        this.emailAddress10 = emailAddress10;
    }

    public String getEmailAddress2() {
        return emailAddress2;
    }

    public void setEmailAddress2(String emailAddress2) {
        this.emailAddress2 = emailAddress2;
    }

    public String getEmailAddress3() {
        return emailAddress3;
    }

    public void setEmailAddress3(String emailAddress3) {
        this.emailAddress3 = emailAddress3;
    }

    public String getEmailAddress4() {
        return emailAddress4;
    }

    public void setEmailAddress4(String emailAddress4) {
        this.emailAddress4 = emailAddress4;
    }

    public String getEmailAddress5() {
        return emailAddress5;
    }

    public void setEmailAddress5(String emailAddress5) {
        this.emailAddress5 = emailAddress5;
    }

    public String getEmailAddress6() {
        return emailAddress6;
    }

    public void setEmailAddress6(String emailAddress6) {
        this.emailAddress6 = emailAddress6;
    }

    public String getEmailAddress7() {
        return emailAddress7;
    }

    public void setEmailAddress7(String emailAddress7) {
        this.emailAddress7 = emailAddress7;
    }

    public String getEmailAddress8() {
        return emailAddress8;
    }

    public void setEmailAddress8(String emailAddress8) {
        this.emailAddress8 = emailAddress8;
    }

    public String getEmailAddress9() {
        return emailAddress9;
    }

    public void setEmailAddress9(String emailAddress9) {
        this.emailAddress9 = emailAddress9;
    }

    public String getEmailUser1() {
        return emailUser1;
    }

    public void setEmailUser1(String emailUser1) {
        this.emailUser1 = emailUser1;
    }

    public String getEmailUser10() {
        return emailUser10;
    }

    public void setEmailUser10(String emailUser10) {
        this.emailUser10 = emailUser10;
    }

    public String getEmailUser2() {
        return emailUser2;
    }

    public void setEmailUser2(String emailUser2) {
        this.emailUser2 = emailUser2;
    }

    public String getEmailUser3() {
        return emailUser3;
    }

    public void setEmailUser3(String emailUser3) {
        this.emailUser3 = emailUser3;
    }

    public String getEmailUser4() {
        return emailUser4;
    }

    public void setEmailUser4(String emailUser4) {
        this.emailUser4 = emailUser4;
    }

    public String getEmailUser5() {
        return emailUser5;
    }

    public void setEmailUser5(String emailUser5) {
        this.emailUser5 = emailUser5;
    }

    public String getEmailUser6() {
        return emailUser6;
    }

    public void setEmailUser6(String emailUser6) {
        this.emailUser6 = emailUser6;
    }

    public String getEmailUser7() {
        return emailUser7;
    }

    public void setEmailUser7(String emailUser7) {
        this.emailUser7 = emailUser7;
    }

    public String getEmailUser8() {
        return emailUser8;
    }

    public void setEmailUser8(String emailUser8) {
        this.emailUser8 = emailUser8;
    }

    public String getEmailUser9() {
        return emailUser9;
    }

    public void setEmailUser9(String emailUser9) {
        this.emailUser9 = emailUser9;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Returns the primitive, so a caller always gets a number: 0 when id was never set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getPowerDownPushCount() {
        return powerDownPushCount;
    }

    public void setPowerDownPushCount(Integer powerDownPushCount) {
        this.powerDownPushCount = powerDownPushCount;
    }

    public Date getPowerDownPushTime() {
        return powerDownPushTime;
    }

    public void setPowerDownPushTime(Date powerDownPushTime) {
        this.powerDownPushTime = powerDownPushTime;
    }

    public Integer getPushCount() {
        return pushCount;
    }

    public void setPushCount(Integer pushCount) {
        this.pushCount = pushCount;
    }

    /**
     * Reads the isPushEmail field; a get prefix on a Boolean return makes this the reader of a
     * property named pushEmail.
     */
    public Boolean getPushEmail() {
        return isPushEmail;
    }

    /**
     * The assignment needs no this. because the parameter name pushEmail differs from the field
     * name isPushEmail, so nothing is shadowed. The same holds for the other three switch setters.
     */
    public void setPushEmail(Boolean pushEmail) {
        isPushEmail = pushEmail;
    }

    public Integer getPushHour1() {
        return pushHour1;
    }

    public void setPushHour1(Integer pushHour1) {
        this.pushHour1 = pushHour1;
    }

    public Integer getPushHour2() {
        return pushHour2;
    }

    public void setPushHour2(Integer pushHour2) {
        this.pushHour2 = pushHour2;
    }

    public Integer getPushHour3() {
        return pushHour3;
    }

    public void setPushHour3(Integer pushHour3) {
        this.pushHour3 = pushHour3;
    }

    public Integer getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(Integer pushInterval) {
        this.pushInterval = pushInterval;
    }

    public Integer getPushLimit() {
        return pushLimit;
    }

    public void setPushLimit(Integer pushLimit) {
        this.pushLimit = pushLimit;
    }

    /**
     * Returns the boxed field as is, so callers must allow for null before using it in a
     * condition.
     */
    public Boolean getPushOffline() {
        return isPushOffline;
    }

    public void setPushOffline(Boolean pushOffline) {
        isPushOffline = pushOffline;
    }

    public Boolean getPushOnline() {
        return isPushOnline;
    }

    public void setPushOnline(Boolean pushOnline) {
        isPushOnline = pushOnline;
    }

    public Boolean getPushSms() {
        return isPushSms;
    }

    public void setPushSms(Boolean pushSms) {
        isPushSms = pushSms;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public Date getPushedHour1() {
        return pushedHour1;
    }

    public void setPushedHour1(Date pushedHour1) {
        this.pushedHour1 = pushedHour1;
    }

    public Date getPushedHour2() {
        return pushedHour2;
    }

    public void setPushedHour2(Date pushedHour2) {
        this.pushedHour2 = pushedHour2;
    }

    public Date getPushedHour3() {
        return pushedHour3;
    }

    public void setPushedHour3(Date pushedHour3) {
        this.pushedHour3 = pushedHour3;
    }

    public Integer getSensorFaultPushCount() {
        return sensorFaultPushCount;
    }

    public void setSensorFaultPushCount(Integer sensorFaultPushCount) {
        this.sensorFaultPushCount = sensorFaultPushCount;
    }

    public Date getSensorFaultPushTime() {
        return sensorFaultPushTime;
    }

    public void setSensorFaultPushTime(Date sensorFaultPushTime) {
        this.sensorFaultPushTime = sensorFaultPushTime;
    }

    public String getSmsPhone1() {
        return smsPhone1;
    }

    public void setSmsPhone1(String smsPhone1) {
        this.smsPhone1 = smsPhone1;
    }

    public String getSmsPhone10() {
        return smsPhone10;
    }

    public void setSmsPhone10(String smsPhone10) {
        this.smsPhone10 = smsPhone10;
    }

    public String getSmsPhone2() {
        return smsPhone2;
    }

    public void setSmsPhone2(String smsPhone2) {
        this.smsPhone2 = smsPhone2;
    }

    public String getSmsPhone3() {
        return smsPhone3;
    }

    public void setSmsPhone3(String smsPhone3) {
        this.smsPhone3 = smsPhone3;
    }

    public String getSmsPhone4() {
        return smsPhone4;
    }

    public void setSmsPhone4(String smsPhone4) {
        this.smsPhone4 = smsPhone4;
    }

    public String getSmsPhone5() {
        return smsPhone5;
    }

    public void setSmsPhone5(String smsPhone5) {
        this.smsPhone5 = smsPhone5;
    }

    public String getSmsPhone6() {
        return smsPhone6;
    }

    public void setSmsPhone6(String smsPhone6) {
        this.smsPhone6 = smsPhone6;
    }

    public String getSmsPhone7() {
        return smsPhone7;
    }

    public void setSmsPhone7(String smsPhone7) {
        this.smsPhone7 = smsPhone7;
    }

    public String getSmsPhone8() {
        return smsPhone8;
    }

    public void setSmsPhone8(String smsPhone8) {
        this.smsPhone8 = smsPhone8;
    }

    public String getSmsPhone9() {
        return smsPhone9;
    }

    public void setSmsPhone9(String smsPhone9) {
        this.smsPhone9 = smsPhone9;
    }

    public Integer getSmsPushCount() {
        return smsPushCount;
    }

    public void setSmsPushCount(Integer smsPushCount) {
        this.smsPushCount = smsPushCount;
    }

    public Integer getSmsPushDailyCount() {
        return smsPushDailyCount;
    }

    public void setSmsPushDailyCount(Integer smsPushDailyCount) {
        this.smsPushDailyCount = smsPushDailyCount;
    }

    public Date getSmsPushLatestTime() {
        return smsPushLatestTime;
    }

    public void setSmsPushLatestTime(Date smsPushLatestTime) {
        this.smsPushLatestTime = smsPushLatestTime;
    }

    public Integer getSmsPushLimit() {
        return smsPushLimit;
    }

    public void setSmsPushLimit(Integer smsPushLimit) {
        this.smsPushLimit = smsPushLimit;
    }

    public Integer getSmsPushTips() {
        return smsPushTips;
    }

    public void setSmsPushTips(Integer smsPushTips) {
        this.smsPushTips = smsPushTips;
    }

    public Boolean getSmsPushTipsDone() {
        return smsPushTipsDone;
    }

    public void setSmsPushTipsDone(Boolean smsPushTipsDone) {
        this.smsPushTipsDone = smsPushTipsDone;
    }

    public String getSmsUser1() {
        return smsUser1;
    }

    public void setSmsUser1(String smsUser1) {
        this.smsUser1 = smsUser1;
    }

    public String getSmsUser10() {
        return smsUser10;
    }

    public void setSmsUser10(String smsUser10) {
        this.smsUser10 = smsUser10;
    }

    public String getSmsUser2() {
        return smsUser2;
    }

    public void setSmsUser2(String smsUser2) {
        this.smsUser2 = smsUser2;
    }

    public String getSmsUser3() {
        return smsUser3;
    }

    public void setSmsUser3(String smsUser3) {
        this.smsUser3 = smsUser3;
    }

    public String getSmsUser4() {
        return smsUser4;
    }

    public void setSmsUser4(String smsUser4) {
        this.smsUser4 = smsUser4;
    }

    public String getSmsUser5() {
        return smsUser5;
    }

    public void setSmsUser5(String smsUser5) {
        this.smsUser5 = smsUser5;
    }

    public String getSmsUser6() {
        return smsUser6;
    }

    public void setSmsUser6(String smsUser6) {
        this.smsUser6 = smsUser6;
    }

    public String getSmsUser7() {
        return smsUser7;
    }

    public void setSmsUser7(String smsUser7) {
        this.smsUser7 = smsUser7;
    }

    public String getSmsUser8() {
        return smsUser8;
    }

    public void setSmsUser8(String smsUser8) {
        this.smsUser8 = smsUser8;
    }

    public String getSmsUser9() {
        return smsUser9;
    }

    public void setSmsUser9(String smsUser9) {
        this.smsUser9 = smsUser9;
    }

    public Integer getSubuid() {
        return subuid;
    }

    public void setSubuid(Integer subuid) {
        this.subuid = subuid;
    }
}
