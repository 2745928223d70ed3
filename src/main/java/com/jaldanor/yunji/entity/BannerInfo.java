/*
 * Serializable holder for one banner entry: a name, a full image and a small image, a numeric
 * type, a bizId and a url, each with a plain getter and setter.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class BannerInfo implements Serializable {

    private static final long serialVersionUID = 4287433400599423124L;
    private String name;
    private String img;
    private String smallImg;
    /**
     * type and bizId are boxed Integers, so an unset value reads back as null rather than 0, and
     * unboxing such a null into an int throws NullPointerException.
     */
    private Integer type;
    private Integer bizId;
    private String url;

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public void setImg(String value) {
        this.img = value;
    }

    public String getImg() {
        return this.img;
    }

    public void setType(Integer value) {
        this.type = value;
    }

    public Integer getType() {
        return this.type;
    }

    public void setBizId(Integer value) {
        this.bizId = value;
    }

    public Integer getBizId() {
        return this.bizId;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Prints five of the six fields; smallImg is left out.
     */
    @Override
    public String toString() {
        return "BannerInfo{" +
                "name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", bizId=" + bizId +
                ", url='" + url + '\'' +
                '}';
    }
}
