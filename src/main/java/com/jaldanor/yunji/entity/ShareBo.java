package com.jaldanor.yunji.entity;

import java.io.Serializable;

/**
 * What a WeChat share sends: link, title, description and thumbnail. Travels in Intents, hence
 * Serializable.
 */
public class ShareBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String title;
    private String desc;
    private String img;
    /** Thumbnail resource used when img is empty; 0 means none. */
    private int bitmapID;
    /**
     * true: the share needs a text, so WeChatPopuWindow fetches a random share message into desc
     * before sending. Shares that bring their own text set it to false.
     */
    private boolean mustContent = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getBitmapID() {
        return bitmapID;
    }

    public boolean isMustContent() {
        return mustContent;
    }

    public void setMustContent(boolean mustContent) {
        this.mustContent = mustContent;
    }

    @Override
    public String toString() {
        return "ShareBo{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", img='" + img + '\'' +
                ", bitmapID=" + bitmapID +
                ", mustContent=" + mustContent +
                '}';
    }
}
