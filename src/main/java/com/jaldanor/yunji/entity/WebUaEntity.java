/*
 * Carries three strings describing the app: a version given at construction, plus appCont
 * defaulting to "2" and appClient defaulting to "android", all changeable by setters.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class WebUaEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape and any field
     * change alters it.
     */
    private String appVersion;
    private String appCont = "2";
    private String appClient = "android";

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public WebUaEntity(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppCont() {
        return appCont;
    }

    public void setAppCont(String appCont) {
        this.appCont = appCont;
    }

    public String getAppClient() {
        return appClient;
    }

    public void setAppClient(String appClient) {
        this.appClient = appClient;
    }

    @Override
    public String toString() {
        return "WebUaEntity{" +
                "appVersion='" + appVersion + '\'' +
                ", appCont='" + appCont + '\'' +
                ", appClient='" + appClient + '\'' +
                '}';
    }
}
