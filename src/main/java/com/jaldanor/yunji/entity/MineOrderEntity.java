/*
 * Four counters: orders needing payment, orders waiting for delivery, delivered orders, and a
 * coupon count. They are primitive ints, so an unset count reads as 0. Unlike most classes beside
 * it, this one neither extends BaseBean nor is Serializable.
 */
package com.jaldanor.yunji.entity;

public class MineOrderEntity  {
    private int needPayOrderCount;
    private int waitDeliveryOrderCount;
    private int deliveredOrderCount;
    private int couponCount;

    public int getNeedPayOrderCount() {
        return needPayOrderCount;
    }

    public void setNeedPayOrderCount(int needPayOrderCount) {
        this.needPayOrderCount = needPayOrderCount;
    }

    public int getWaitDeliveryOrderCount() {
        return waitDeliveryOrderCount;
    }

    public void setWaitDeliveryOrderCount(int waitDeliveryOrderCount) {
        this.waitDeliveryOrderCount = waitDeliveryOrderCount;
    }

    public int getDeliveredOrderCount() {
        return deliveredOrderCount;
    }

    public void setDeliveredOrderCount(int deliveredOrderCount) {
        this.deliveredOrderCount = deliveredOrderCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
}
