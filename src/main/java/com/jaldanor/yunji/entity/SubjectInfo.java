/*
 * A serializable record of one subject: nineteen private fields, each written by its own setter
 * and read by its own getter with no checks, conversions or links between fields, plus a toString
 * that prints every field in declaration order.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class SubjectInfo  implements Serializable {

    /**
     * Fixed stream identifier that Java serialization compares on read, so changing it makes data
     * written with the current value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -8922492356919662012L;

    /**
     * String fields start as null and stay null until set; setters store whatever they are given,
     * including null or empty strings.
     */
    private String body;
    /**
     * The long time fields (create, end, start, online, modify) default to 0 when never set, so an
     * unset time cannot be told apart from an explicit zero; this class fixes no unit for them.
     */
    private long createTime;
    private String listImg;
    /**
     * Int fields such as status, onlineState, upload and isDelete accept any int; this class gives
     * no meaning to particular values and each defaults to 0.
     */
    private int status;
    private String smallImg;
    private int onlineState;
    private long endTime;
    private String url;
    private int upload;
    private int creator;
    private String content;
    private long startTime;
    private int modifier;
    private int isDelete;
    private String title;
    private long onlineTime;
    private int subjectId;
    private String bigImg;
    private long modifyTime;

    /**
     * Setters do no validation, so an instance can hold, for example, an endTime earlier than its
     * startTime.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setModifier(int modifier) {
        this.modifier = modifier;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getBody() {
        return body;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getListImg() {
        return listImg;
    }

    public int getStatus() {
        return status;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getUrl() {
        return url;
    }

    public int getUpload() {
        return upload;
    }

    public int getCreator() {
        return creator;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getModifier() {
        return modifier;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getTitle() {
        return title;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getBigImg() {
        return bigImg;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @Override
    public String toString() {
        // Quotes each String field and prints numbers bare; a null field shows as 'null' in
        // quotes, for example title='null', and quote characters inside a value are not escaped.
        return "SubjectInfo{" +
                "body='" + body + '\'' +
                ", createTime=" + createTime +
                ", listImg='" + listImg + '\'' +
                ", status=" + status +
                ", smallImg='" + smallImg + '\'' +
                ", onlineState=" + onlineState +
                ", endTime=" + endTime +
                ", url='" + url + '\'' +
                ", upload=" + upload +
                ", creator=" + creator +
                ", content='" + content + '\'' +
                ", startTime=" + startTime +
                ", modifier=" + modifier +
                ", isDelete=" + isDelete +
                ", title='" + title + '\'' +
                ", onlineTime=" + onlineTime +
                ", subjectId=" + subjectId +
                ", bigImg='" + bigImg + '\'' +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
