package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of the consumer's coins (querySelectStatus.json). The counts per status sit beside data
 * in the answer and are read from the JSON directly.
 */
public class YunJiShareBo extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coin. isInUse: 0 usable, 1 used, 2 expired, 3 not yet effective, 4 void, 5 and 6
     * shared. type 8 is a coin given by a share, 9 one given back, 12 one given away. The times
     * are texts as the server formats them.
     */
    public static class DataBean {
        private int couponId;
        private int type;
        private int isInUse;
        private int operValue;
        private String typeName;
        private String beginTime;
        private String expireTime;
        private String inviteName;
        private String logTime;
        private int shopId;
        private String returnTime;
        private String modifyTime;

        public int getCouponId() {
            return couponId;
        }

        public int getType() {
            return type;
        }

        public int getIsInUse() {
            return isInUse;
        }

        public int getOperValue() {
            return operValue;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getInviteName() {
            return inviteName;
        }

        public String getLogTime() {
            return logTime;
        }

        public int getShopId() {
            return shopId;
        }

        public String getReturnTime() {
            return returnTime;
        }

        public String getModifyTime() {
            return modifyTime;
        }
    }
}
