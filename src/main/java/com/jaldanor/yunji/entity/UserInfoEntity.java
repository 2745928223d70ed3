/*
 * A serializable holder for one user's profile values and ticket; fields are set and read through
 * plain accessors, and the only behaviour beyond storage is that setting the ticket writes a
 * verbose log line first.
 */
package com.jaldanor.yunji.entity;

import com.jaldanor.yunji.utils.KLog;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {

    /**
     * Stream identifier checked on deserialization; getSerialVersionUID returns this same
     * constant.
     */
    private static final long serialVersionUID = -7236670615051481723L;

    private String nickName;
    private String ticket;
    private String phone;
    /**
     * Numeric fields default to 0, so an unset consumerId or bindWx reads the same as an explicit
     * 0.
     */
    private int consumerId;
    private int bindWx;
    private String headUrl;
    private String unionId;
    private int inviteCodeShopId;//邀请人或分享人ID

    //推广单体换商判断
    public int getShopChangble() {
        // Reads a field declared further down the class; Java allows this because textual order
        // matters only for field initializers, not for method bodies.
        return shopChangble;
    }

    public void setShopChangble(int shopChangble) {
        this.shopChangble = shopChangble;
    }

    private int shopChangble;
    private String changeErrorMessage;
    //是否开通私人专属微店 1：是  0 :否
    private int isMerchant;

    @Override
    public String toString() {
        // Prints all eleven instance fields in declaration order; null strings appear as 'null'
        // inside quotes.
        return "UserInfoEntity{" +
                "nickName='" + nickName + '\'' +
                ", ticket='" + ticket + '\'' +
                ", phone='" + phone + '\'' +
                ", consumerId=" + consumerId +
                ", bindWx=" + bindWx +
                ", headUrl='" + headUrl + '\'' +
                ", unionId='" + unionId + '\'' +
                ", inviteCodeShopId=" + inviteCodeShopId +
                ", shopChangble=" + shopChangble +
                ", changeErrorMessage='" + changeErrorMessage + '\'' +
                ", isMerchant=" + isMerchant +
                '}';
    }

    /**
     * Static, so it returns the class constant regardless of any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Logs before storing, so the log line appears even when the new value equals the old one; the
     * logged text shows only whether the ticket is null.
     */
    public void setTicket(String ticket) {

        // the ticket value itself is kept out of the log
        KLog.v("ticket------------------------------------不能改变---------------------------------------------", ticket == null ? "null" : "***");
        // Replaces the ticket unconditionally, null included.
        this.ticket = ticket;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(int consumerId) {
        this.consumerId = consumerId;
    }

    public int getBindWx() {
        return bindWx;
    }

    public void setBindWx(int bindWx) {
        this.bindWx = bindWx;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getInviteCodeShopId() {
        return inviteCodeShopId;
    }

    public void setInviteCodeShopId(int inviteCodeShopId) {
        this.inviteCodeShopId = inviteCodeShopId;
    }

    public String getChangeErrorMessage() {
        return changeErrorMessage;
    }

    public void setChangeErrorMessage(String changeErrorMessage) {
        this.changeErrorMessage = changeErrorMessage;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }
}
