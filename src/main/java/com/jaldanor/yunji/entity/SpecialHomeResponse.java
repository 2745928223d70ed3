/*
 * Response wrapper extending BaseBean, so errorCode and errorMessage sit beside a TData payload.
 * TData groups four lists (BannerInfo, CategoryInfo, SubjectInfo, ItemBo) with share text, a share
 * url and a server time. Each list getter replaces a null list with a new empty ArrayList and
 * keeps it, so callers can loop without null checks and any items they add stay in the object.
 */
package com.jaldanor.yunji.entity;

import java.util.ArrayList;
import java.util.List;

public class SpecialHomeResponse extends BaseBean {

    /**
     * Unlike TData's lists, data is not created on demand: getData returns null until setData is
     * called.
     */
    private TData data;

    public void setData(TData value) {
        this.data = value;
    }

    public TData getData() {
        return this.data;
    }

    /**
     * Declared static nested, so a TData can be built without a SpecialHomeResponse instance.
     */
    public static class TData {
        private List<BannerInfo> bannerList;
        private List<CategoryInfo> categoryList;
        private List<SubjectInfo> subjectList;
        private List<ItemBo> itemList;

        /**
         * Reads the fields directly, so unset lists print as null and toString creates no lists.
         */
        @Override
        public String toString() {
            return "TData{" +
                    "bannerList=" + bannerList +
                    ", categoryList=" + categoryList +
                    ", subjectList=" + subjectList +
                    ", itemList=" + itemList +
                    ", shareContent='" + shareContent + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", currentTime=" + currentTime +
                    '}';
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        private long currentTime; //服务器当前时间

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        private String shareContent; //分享内容
        private String shareUrl;    //分享地址

        /**
         * Accepts null; the next getCategoryList call then replaces it with an empty list.
         */
        public void setCategoryList(List<CategoryInfo> value) {
            this.categoryList = value;
        }

        public List<CategoryInfo> getCategoryList() {
            // Lazily creates and stores the list, and the same instance is returned on every later
            // call until a setter replaces it.
            if (categoryList == null) {
                categoryList = new ArrayList<>();
            }
            return this.categoryList;
        }

        public void setItemList(List<ItemBo> value) {
            this.itemList = value;
        }

        public List<ItemBo> getItemList() {
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            return this.itemList;
        }

        public void setSubjectList(List<SubjectInfo> value) {
            this.subjectList = value;
        }

        public List<SubjectInfo> getSubjectList() {
            if (subjectList == null) {
                subjectList = new ArrayList<>();
            }
            return this.subjectList;
        }

        public void setBannerList(List<BannerInfo> value) {
            this.bannerList = value;
        }

        public List<BannerInfo> getBannerList() {
            if (bannerList == null) {
                bannerList = new ArrayList<>();
            }
            return this.bannerList;
        }
    }
}
