/*
 * Adds business, event, page, area, item, subject and zone ids to the common fields that
 * ReportBaseBo captures. The context-only constructor leaves all these extra fields null until
 * they are set. The full constructor fills them all after the base fields are captured, and the
 * setters can change them afterwards.
 */
package com.jaldanor.yunji.report;

import android.content.Context;

public class ReportYJDoubleEleven extends ReportBaseBo {

    //	7. 业务ID
    String business_id;
    //	9. 事件id
    String event_id;
    //	21.活动id
    String subject_id;
    //	22. 活动内频道id
    String zone_id;
    //	23. 上一页面ID
    String skip_page_id;
    //	24.  来源页面ID
    String source_page_id;
    //	25. 现如今页面id
    String present_page_id;
    //	26.  操作区域ID
    String operation_area_id;
    //	27. 事件对象id  填入商品id (例：item1、item2、item3、item4)
    String item_id;

    /**
     * subject_id is null when the context-only constructor was used and setSubject_id has not been
     * called.
     */
    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    //id双十一埋点专用
    public ReportYJDoubleEleven(Context context) {
        // Only the base fields are filled; every field declared in this class stays null.
        super(context);
    }

    /**
     * The parameters come in a different order from the fields, and the Context comes last.
     * Callers must match arguments by name, because every other parameter is a String and a
     * swapped pair still compiles.
     */
    public ReportYJDoubleEleven(String business_id, String event_id, String skip_page_id, String source_page_id,
                                String present_page_id, String operation_area_id, String item_id,
                                String subject_id, String zone_id, Context context) {

        // The base constructor runs first, so event_time and the device and location fields are
        // captured before the ids below are stored.
        super(context);
        this.business_id = business_id;
        this.event_id = event_id;

        this.skip_page_id = skip_page_id;
        this.source_page_id = source_page_id;
        this.present_page_id = present_page_id;
        this.operation_area_id = operation_area_id;
        this.item_id = item_id;
        this.subject_id = subject_id;

        this.zone_id = zone_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    /**
     * Stores the value as given; null is accepted.
     */
    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    /**
     * zone_id is the last value stored by the full constructor and is otherwise null until set
     * here.
     */
    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getSkip_page_id() {
        return skip_page_id;
    }

    public void setSkip_page_id(String skip_page_id) {
        this.skip_page_id = skip_page_id;
    }

    public String getSource_page_id() {
        return source_page_id;
    }

    public void setSource_page_id(String source_page_id) {
        this.source_page_id = source_page_id;
    }

    public String getPresent_page_id() {
        return present_page_id;
    }

    public void setPresent_page_id(String present_page_id) {
        this.present_page_id = present_page_id;
    }

    public String getOperation_area_id() {
        return operation_area_id;
    }

    public void setOperation_area_id(String operation_area_id) {
        this.operation_area_id = operation_area_id;
    }

    public String getItem_id() {
        return item_id;
    }

    /**
     * item_id is stored as given, with no format check.
     */
    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
