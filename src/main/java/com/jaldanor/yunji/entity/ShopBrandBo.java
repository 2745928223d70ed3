package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * The brands of a shop (getshopbrands.json), each with its picture.
 */
public class ShopBrandBo extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int brandId;
        private String brandObjImg;

        public int getBrandId() {
            return brandId;
        }

        public String getBrandObjImg() {
            return brandObjImg;
        }
    }
}
