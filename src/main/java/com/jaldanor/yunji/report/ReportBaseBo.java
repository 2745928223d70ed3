/*
 * Collects device, location, login and time data once at construction and keeps it as the common
 * fields of a report event. Only event_type can change after construction. sid stays at "2" and
 * has no getter. Subclasses add event-specific fields on top of these.
 */
package com.jaldanor.yunji.report;

import android.content.Context;

import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.LocationUtils;
import com.jaldanor.yunji.utils.PhoneUtil;

public class ReportBaseBo {
    //1.cid
    String sid = "2";
    //2.用户id
    String user_id;
    //3.事件时间
    String event_time;
    //4.事件经度
    String event_lon;
    //5.事件纬度
    String event_lat;
    //6.操作单元类型
    String unit_type;
    //10.手机系统
    String mobile_system;
    //11.手机系统版本
    String mobile_system_version;
    //12.地区
    String city;
    //13. 屏幕高度
    String screen_height;
    //14. 屏幕宽度
    String screen_width;
    //18. 客户端版本号
    String client_version;
    //19. 是否使用wifi
    String is_use_wifi;
    //20.事件类型
    String event_type;

    /**
     * Every value is read once, so a report keeps the time, location and network state of when it
     * was created. For example, a report built and sent later still carries the earlier
     * event_time.
     */
    public ReportBaseBo(Context context) {
        this.event_time = DateUtils.formatTime3(System.currentTimeMillis());
        this.mobile_system = "android";
        this.mobile_system_version = PhoneUtil.getSystemVersion();
        // Screen sizes are stored as Strings, so a height of 1920 becomes "1920".
        this.screen_height = String.valueOf(PhoneUtil.getScreenHeight(context));
        this.screen_width = String.valueOf(PhoneUtil.getScreenWidth(context));
        this.city = PhoneUtil.getCity(context);
        // A new LocationUtils is created for each report, and longitude and latitude come from
        // that instance.
        LocationUtils locationUtils = new LocationUtils(context);
        this.event_lon = locationUtils.getLongitude();
        this.event_lat = locationUtils.getLatitude();
        this.client_version = PhoneUtil.getAppVersion(context);
        this.is_use_wifi = PhoneUtil.getIsWifi(context);
        // user_id is null when no login result is stored.
        this.user_id = getUserId();
        this.unit_type = PhoneUtil.getUnitType();

        // Defaults to "2"; setEvent_type is the only way to change it.
        this.event_type = "2";

    }

    public String getUser_id() {
        return user_id;
    }

    public String getEvent_time() {
        return event_time;
    }

    public String getEvent_lon() {
        return event_lon;
    }

    public String getEvent_lat() {
        return event_lat;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public String getMobile_system() {
        return mobile_system;
    }

    public String getMobile_system_version() {
        return mobile_system_version;
    }

    public String getScreen_height() {
        return screen_height;
    }

    public String getScreen_width() {
        return screen_width;
    }

    public String getCity() {
        return city;
    }

    public String getIs_use_wifi() {
        return is_use_wifi;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    private String getUserId() {
        LoginResultEntity loginResult = YJPreference.getInstance().getLoginResult();
        // A non-null login result is expected to have a non-null consumer, because getConsumer()
        // is dereferenced without a check.
        return loginResult != null ? String.valueOf(loginResult.getConsumer().getConsumerId()) : null;
    }
}
