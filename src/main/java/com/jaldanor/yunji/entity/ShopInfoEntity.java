/*
 * Shop profile extending BaseBean, so it also carries errorCode and errorMessage. Its own fields
 * are an id, name, description, logo, telephone, QR-code image, background, wxNickName, wxLogo and
 * userStatus. Only userStatus, wxNickName and wxLogo have setters; the other seven fields can only
 * be read here, so their values must arrive without going through these methods.
 */
package com.jaldanor.yunji.entity;

public class ShopInfoEntity extends BaseBean {
    private static final long serialVersionUID = -2576690148552713690L;
    private int shopId;
    private String shopName;
    private String shopDesc;
    private String shopLogo;
    private String userTel;
    private String shopWxQRcode;
    private String shopBg;
    private String wxNickName;
    private String wxLogo;
    /**
     * userStatus is a plain int code; this class gives its values no meaning of its own.
     */
    private int userStatus; //加入团队JoinTeamActivity  状态

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxLogo() {
        return wxLogo;
    }

    public void setWxLogo(String wxLogo) {
        this.wxLogo = wxLogo;
    }


    public String getShopBg() {
        return shopBg;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getShopWxQRcode() {
        return shopWxQRcode;
    }

    /**
     * Prints all ten of its own fields but not the inherited errorCode and errorMessage.
     */
    @Override
    public String toString() {
        return "ShopInfoEntity{" +
                "shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", shopDesc='" + shopDesc + '\'' +
                ", shopLogo='" + shopLogo + '\'' +
                ", userTel='" + userTel + '\'' +
                ", shopWxQRcode='" + shopWxQRcode + '\'' +
                ", shopBg='" + shopBg + '\'' +
                ", wxNickName='" + wxNickName + '\'' +
                ", wxLogo='" + wxLogo + '\'' +
                ", userStatus=" + userStatus +
                '}';
    }
}
