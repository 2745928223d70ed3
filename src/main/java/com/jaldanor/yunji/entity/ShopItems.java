package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of the shop's own items (getshopitems.json): data holds the page and the shop's whole
 * item count.
 */
public class ShopItems extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalItemCount;
        private List<ItemListBean> itemList;

        public int getTotalItemCount() {
            return totalItemCount;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        /**
         * One item of the shop: price is what it sells for, shopPrice the struck-through original.
         * itemCategory 1 marks a timed offer, as in ItemBo.
         */
        public static class ItemListBean {
            private int itemId;
            private String itemName;
            private String itemMainImg;
            private double price;
            private double shopPrice;
            private int itemCategory;
            private long startTime;
            private long endTime;
            private long currentTime;
            private int activityItemStatus;
            private int stock;
            private int sellPersons;

            /** The countdown of a timed offer at currentTime, as ItemBo gives it. */
            public String getShowTimers() {
                return ItemBo.showTimers(startTime, endTime, currentTime, activityItemStatus);
            }

            public int getItemId() {
                return itemId;
            }

            public String getItemName() {
                return itemName;
            }

            public String getItemMainImg() {
                return itemMainImg;
            }

            public double getPrice() {
                return price;
            }

            public double getShopPrice() {
                return shopPrice;
            }

            public int getItemCategory() {
                return itemCategory;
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

            public int getStock() {
                return stock;
            }

            public int getSellPersons() {
                return sellPersons;
            }
        }
    }
}
