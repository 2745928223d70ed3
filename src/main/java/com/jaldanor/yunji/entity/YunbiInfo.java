package com.jaldanor.yunji.entity;

import java.io.Serializable;

/**
 * The detail of one coin (queryLapseCoupon.json, read from the whole answer): the order it paid
 * for, or how it was shared. isInUse is the row's status, set by the list. Travels in a Bundle,
 * hence Serializable.
 */
public class YunbiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    /** Milliseconds, as digits. */
    private String orderTime;
    private String value;
    private String type;
    private long shareTime;
    private int isInUse;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public long getShareTime() {
        return shareTime;
    }

    public int getIsInUse() {
        return isInUse;
    }

    public void setIsInUse(int isInUse) {
        this.isInUse = isInUse;
    }

    @Override
    public String toString() {
        return "YunbiInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", shareTime=" + shareTime +
                ", isInUse=" + isInUse +
                '}';
    }
}
