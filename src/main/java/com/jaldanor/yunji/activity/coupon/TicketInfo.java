package com.jaldanor.yunji.activity.coupon;

import com.jaldanor.yunji.entity.BaseBean;

import java.util.List;

/**
 * A page of the consumer's coupons (fullCouponList.json): data is the page, totalCount the size
 * of the whole list of that kind (unused or expired).
 */
public class TicketInfo extends BaseBean {

    private int totalCount;
    private List<DataBean> data;

    public int getTotalCount() {
        return totalCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon: value off an order of at least useValue, valid from startTime to endTime (ms).
     * useScope 0 is the whole shop. status 0 or 2 unstamped, 1 used, 3 expired, 4 void.
     */
    public static class DataBean {
        private int value;
        private long startTime;
        private long endTime;
        private String showName;
        private int useScope;
        private String scopeName;
        private int useValue;
        private int status;

        public int getValue() {
            return value;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getShowName() {
            return showName;
        }

        public int getUseScope() {
            return useScope;
        }

        public String getScopeName() {
            return scopeName;
        }

        public int getUseValue() {
            return useValue;
        }

        public int getStatus() {
            return status;
        }
    }
}
