/*
 * Builds a flat report event with device, version, login and time fields filled in at
 * construction, plus page, area and subject ids passed by the caller. Unlike ReportBaseBo, it
 * reads no location, screen, city or wifi data. Every field has a setter, so any value set by the
 * constructor can be overwritten before the object is used.
 */
package com.jaldanor.yunji.report;

import android.content.Context;

import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.PhoneUtil;

public class ReportDouble12Bo {

    //1.cid
    private String sid ;
    //2.用户id
    private String user_id;
    //3.事件id
    private String event_id;
    //    4.事件类型
    private String event_type;
    //    5.事件时间
    private String event_time;
    //    6.业务ID
    private String business_id;
    //7.  来源页面ID
    private String source_id;
    //8.  上一页面ID
    private String last_page_id;
    //9.  当前页面ID
    private String present_page_id;
    //10.  操作区域ID
    private String operation_area_id;
    //    11.操作单元类型
    private String unit_type;
    //12.手机系统
    private String mobile_system;
    //13.手机系统版本
    private String mobile_system_version;
    //14.客户端版本号
    private String client_version;
    //15. 专题id
    private String subject_id;

    /**
     * sid is set to "2" by the constructor and can be replaced with setSid.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    //双十二埋点专用
    public ReportDouble12Bo(Context context, String event_id, String event_type, String last_page_id,
                            String operation_area_id, String subject_id) {
        // The fields set here are the same for every instance; the parameters only fill the fields
        // set further down.
        this.sid = "2";//组id
        // The timestamp is taken when the object is built; setEvent_time can replace it.
        this.event_time = DateUtils.formatTime3(System.currentTimeMillis());
        this.mobile_system = "android";
        this.mobile_system_version = PhoneUtil.getSystemVersion();
        this.client_version = PhoneUtil.getAppVersion(context);
        // user_id is null when no login result is stored.
        this.user_id = getUserId();
        this.unit_type = PhoneUtil.getUnitType();
        // business_id, source_id and present_page_id are fixed values here, not parameters.
        // Callers that need other values must use the setters.
        this.business_id = "1212";
        this.source_id = "2";
        this.present_page_id = "21212";

        // Caller values are stored as given, with no checks, so a null argument leaves that field
        // null.
        this.event_id = event_id;
        this.event_type = event_type;
        this.last_page_id = last_page_id;
        this.operation_area_id = operation_area_id;
        this.subject_id = subject_id;

    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Overrides the id read from the stored login result, including a null one.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_time() {
        return event_time;
    }

    /**
     * Replaces the time formatted with DateUtils.formatTime3 at construction.
     */
    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getBusiness_id() {
        return business_id;
    }

    /**
     * Overwrites the fixed "1212" set by the constructor.
     */
    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getSource_id() {
        return source_id;
    }

    /**
     * Overwrites the fixed "2" set by the constructor.
     */
    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getLast_page_id() {
        return last_page_id;
    }

    public void setLast_page_id(String last_page_id) {
        this.last_page_id = last_page_id;
    }

    public String getPresent_page_id() {
        return present_page_id;
    }

    /**
     * Overwrites the fixed "21212" set by the constructor.
     */
    public void setPresent_page_id(String present_page_id) {
        this.present_page_id = present_page_id;
    }

    public String getOperation_area_id() {
        return operation_area_id;
    }

    public void setOperation_area_id(String operation_area_id) {
        this.operation_area_id = operation_area_id;
    }

    public String getUnit_type() {
        return unit_type;
    }

    /**
     * Overwrites the value from PhoneUtil.getUnitType().
     */
    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getMobile_system() {
        return mobile_system;
    }

    public void setMobile_system(String mobile_system) {
        this.mobile_system = mobile_system;
    }

    public String getMobile_system_version() {
        return mobile_system_version;
    }

    public void setMobile_system_version(String mobile_system_version) {
        this.mobile_system_version = mobile_system_version;
    }

    public String getClient_version() {
        return client_version;
    }

    /**
     * Overwrites the value from PhoneUtil.getAppVersion.
     */
    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * Same lookup as in ReportBaseBo. A non-null login result is expected to carry a non-null
     * consumer.
     */
    private String getUserId() {
        LoginResultEntity loginResult = YJPreference.getInstance().getLoginResult();
        return loginResult != null ? String.valueOf(loginResult.getConsumer().getConsumerId()) : null;
    }
}
