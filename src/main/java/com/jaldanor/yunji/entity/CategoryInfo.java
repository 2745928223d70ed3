/*
 * Plain holder for one category entry with a name, image, type, bizId and url, shaped like
 * BannerInfo but without smallImg and not Serializable.
 */
package com.jaldanor.yunji.entity;

public class CategoryInfo {

    private String name;
    private String img;
    /**
     * type and bizId are primitive ints, so a missing value reads as 0 instead of null, and an
     * unset field cannot be told apart from an explicit 0.
     */
    private int type;
    private int bizId;
    private String url;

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

    public void setType(int value) {
        this.type = value;
    }

    public int getType() {
        return this.type;
    }

    public void setBizId(int value) {
        this.bizId = value;
    }

    public int getBizId() {
        return this.bizId;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Prints all five fields.
     */
    @Override
    public String toString() {
        return "CategoryInfo{" +
                "name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", bizId=" + bizId +
                ", url='" + url + '\'' +
                '}';
    }
}
