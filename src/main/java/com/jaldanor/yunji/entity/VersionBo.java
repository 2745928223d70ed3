/*
 * A serializable description of an app release (number, name, title, notes, URL, size and a force
 * flag) plus four long activity flags that start at 0. Every field is set and read through plain
 * accessors without checks, and toString renders them as text.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class VersionBo  implements Serializable {

    /**
     * Stream identifier compared during deserialization; changing it breaks reading instances
     * written with the current value.
     */
    private static final long serialVersionUID = -4196202833705883882L;

    /**
     * isDoubleEleven  是否有双十一活动
     * isCommonActivity 是否有普通类活动
     * isDoubleTwelve  是否有双12活动
     */
    private long isActivity=0;
    /**
     * The explicit 0 initializers match Java's default, so a new instance reports 0 for every
     * activity flag until a setter runs; any long is accepted, not just 0 or 1.
     */
    private long isDoubleEleven=0;
    private long isCommonActivity=0;
    private long isDoubleTwelve=0;

    public long getIsDoubleTwelve() {
        return isDoubleTwelve;
    }

    public void setIsDoubleTwelve(long isDoubleTwelve) {
        this.isDoubleTwelve = isDoubleTwelve;
    }

    public long getIsCommonActivity() {
        return isCommonActivity;
    }

    public void setIsCommonActivity(long isCommonActivity) {
        this.isCommonActivity = isCommonActivity;
    }

    public long getIsDoubleEleven() {
        return isDoubleEleven;
    }

    public void setIsDoubleEleven(long isDoubleEleven) {
        this.isDoubleEleven = isDoubleEleven;
    }

    /**
     * An int, so versions compare numerically here, unlike the String versionName.
     */
    private int versionNum;

    private String versionName;

    private String title;

    private String releasenote;

    private String versionUrl;

    /**
     * Kept as text; no parsing or unit conversion happens in this class.
     */
    private String size;

    /**
     * Any int is stored; this class gives no meaning to specific values.
     */
    private int isforce;

    public long getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(long isActivity) {
        this.isActivity = isActivity;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTitle() {
        return title;
    }

    public String getReleasenote() {
        return releasenote;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getSize() {
        return size;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReleasenote(String releasenote) {
        this.releasenote = releasenote;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    /**
     * Null strings print as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "VersionBo{" +
                "versionNum=" + versionNum +
                ", versionName='" + versionName + '\'' +
                ", title='" + title + '\'' +
                ", releasenote='" + releasenote + '\'' +
                ", versionUrl='" + versionUrl + '\'' +
                ", size='" + size + '\'' +
                ", isforce=" + isforce +
                ", isActivity=" + isActivity +
                ", isDoubleEleven=" + isDoubleEleven +
                ", isCommonActivity=" + isCommonActivity +
                '}';
    }
}
