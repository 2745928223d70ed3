package com.jaldanor.yunji.entity;

import com.jaldanor.yunji.utils.DateUtils;

/**
 * An item of the shop. itemCategory 1 marks a timed offer, running from startTime to endTime;
 * currentTime is the server's clock, which the lists move on each second. activityItemStatus 3
 * or 4 means the offer has ended.
 */
public class ItemBo extends BaseBean {

    private int itemId;
    private String itemName;
    private String itemImg;
    /** One or more image URLs joined by ';'. */
    private String itemImgSmall;
    private String itemImgBig;
    private double itemPrice;
    private double itemVipPrice;
    private int itemCategory;
    private long startTime;
    private long endTime;
    private long currentTime;
    private int activityItemStatus;
    private String activityName;
    private int stock;
    private int sellPersons;
    /** Cross-border (global) item, shown with its flag. */
    private boolean globalOnline;

    /**
     * The countdown of a timed offer at currentTime, e.g. "1天01时01分后结束".
     */
    public String getShowTimers() {
        return showTimers(startTime, endTime, currentTime, activityItemStatus);
    }

    /**
     * Counts down to the start before the offer starts and to the end while it runs; an offer
     * with status 3 or 4, or past its end, shows as ended.
     */
    static String showTimers(long startTime, long endTime, long currentTime, int activityItemStatus) {
        if (activityItemStatus == 3 || activityItemStatus == 4 || currentTime >= endTime) {
            return "活动已结束";
        }
        if (currentTime < startTime) {
            return DateUtils.getCountDown2(startTime - currentTime) + "后开始";
        }
        return DateUtils.getCountDown2(endTime - currentTime) + "后结束";
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getItemImgSmall() {
        return itemImgSmall;
    }

    public void setItemImgSmall(String itemImgSmall) {
        this.itemImgSmall = itemImgSmall;
    }

    public String getItemImgBig() {
        return itemImgBig;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public double getItemVipPrice() {
        return itemVipPrice;
    }

    public int getItemCategory() {
        return itemCategory;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getActivityItemStatus() {
        return activityItemStatus;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getStock() {
        return stock;
    }

    public int getSellPersons() {
        return sellPersons;
    }

    public boolean isGlobalOnline() {
        return globalOnline;
    }
}
