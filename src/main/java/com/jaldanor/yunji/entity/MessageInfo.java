/*
 * Message record that an Android Parcel can carry. The title and description getters strip <p>
 * markup through replacePLable and write the cleaned text back into the field. Only eight of the
 * nineteen fields travel through the parcel. writeToParcel writes them and CREATOR reads them back
 * in the same fixed order, so the two lists must stay in step. Every other field comes back at its
 * Java default after unparceling.
 */
package com.jaldanor.yunji.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldanor.yunji.utils.StringUtils;

public class MessageInfo implements Parcelable {

    private int messageId;
    // 接收人
    private String sendPerson;
    // 发送时间
    private String sendDate;
    //抢单订单时间
    private String endDate;
    // 创建时间
    private String createTime;
    // 修改时间
    private String modifyTime;
    // 标题
    private String messageTitle;
    // 内容
    private String messageDesc;
    // 图片地址
    private String messageImg;
    // 消息类型：1：抢单 ；2：通知
    private int messageType;
    // 消息状态：1：普通通知：；2：订单相关消息（下架、未读）；3：抢单信息
    private int messageStatus;
    // 跳转链接
    private String messageUrl;
    // 是否紧急通知:2否，1是
    private int messageExit;
    // 允许跳转的类型
    private int exitType;
    // 是否有跳转的id
    private String orderId;
    // 助手id
    private int helperId;
    // 商店id
    private int shopId;

    // 是否已读
    private boolean isReadStatue = true;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * itemName is neither parceled nor printed by toString.
     */
    private String itemName;


    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getHelperId() {
        return helperId;
    }

    public void setHelperId(int helperId) {
        this.helperId = helperId;
    }

    public int getShopId() {

        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * A new instance starts as read (true); createFromParcel overwrites this with the value from
     * the parcel.
     */
    public boolean isReadStatue() {
        return isReadStatue;
    }

    public void setReadStatue(boolean isReadStatue) {
        this.isReadStatue = isReadStatue;
    }

    /**
     * Cleans the stored title and keeps the result, so toString and writeToParcel see the raw HTML
     * until this getter has run once.
     */
    public String getMessageTitle() {
        messageTitle = replacePLable(messageTitle);
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }



    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public int getMessageExit() {
        return messageExit;
    }

    public void setMessageExit(int messageExit) {
        this.messageExit = messageExit;
    }

    public String getMessageImg() {
        return messageImg;
    }

    public void setMessageImg(String messageImg) {
        this.messageImg = messageImg;
    }

    /**
     * Works the same way as getMessageTitle: calling this getter changes what is later parceled or
     * printed.
     */
    public String getMessageDesc() {
        this.messageDesc = replacePLable(messageDesc);
        return messageDesc;
    }

    public void setMessageDesc(String messageDesc) {
        this.messageDesc = messageDesc;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getSendPerson() {
        return sendPerson;
    }

    public void setSendPerson(String sendPerson) {
        this.sendPerson = sendPerson;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * 去掉 p 标签，段落之间改用 br 换行
     */
    private String replacePLable(String value) {
        // Keeps the original input so the catch block can fall back to it.
        String v = value;
        // Input that StringUtils.isEmpty reports as empty is returned unchanged.
        if (!StringUtils.isEmpty(v)) {
            try {
                // Order matters here. Empty paragraphs are removed first so they don't turn into
                // extra <br/>, and the trailing </p> is cut before the general replace so the text
                // doesn't end in <br/>. Trace: "<p>a</p><p><br/></p><p>b</p>" becomes
                // "<p>a</p><p>b</p>", then "a</p>b</p>", then "a</p>b", then "a<br/>b".
                if (v.contains("<p><br/></p>")) {
                    // replaceAll takes a regex, but these tags contain no regex metacharacters, so
                    // they match literally.
                    v = v.replaceAll("<p><br/></p>", "");
                }
                if (v.contains("<p>")) {
                    v = v.replaceAll("<p>", "");
                }
                if (v.endsWith("</p>")) {
                    v = v.substring(0, v.length() - 4);
                }
                if (v.contains("</p>")) {
                    v = v.replaceAll("</p>", "<br/>");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns the original text untouched.
                v = value;
            }
        }
        return v;
    }

    /**
     * Reads in exactly the order writeToParcel writes: read flag, id, type, status, then title,
     * description, sender and create time.
     */
    public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {

        @Override
        public MessageInfo createFromParcel(Parcel source) {
            MessageInfo messageInfo = new MessageInfo();
            // The flag travels as an int, with 1 meaning read.
            messageInfo.setReadStatue(source.readInt() == 1);
            messageInfo.setMessageId(source.readInt());
            messageInfo.setMessageType(source.readInt());
            messageInfo.setMessageStatus(source.readInt());
            // The setters store the text as it was parceled; cleaning happens again on the next
            // getter call.
            messageInfo.setMessageTitle(source.readString());
            messageInfo.setMessageDesc(source.readString());
            messageInfo.setSendPerson(source.readString());
            messageInfo.setCreateTime(source.readString());
            return messageInfo;
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isReadStatue ? 1 : 0);

        dest.writeInt(messageId);

        dest.writeInt(messageType);

        dest.writeInt(messageStatus);

        // Writes the field rather than calling the getter, so the text is raw or cleaned depending
        // on whether a getter ran first.
        dest.writeString(messageTitle);

        dest.writeString(messageDesc);

        dest.writeString(sendPerson);

        dest.writeString(createTime);
    }

    /**
     * Reads the fields directly and leaves out exitType, orderId, helperId, shopId and itemName.
     */
    @Override
    public String toString() {
        return "MessageInfo [messageId=" + messageId + ", sendDate=" + sendDate + ", endDate=" + endDate
                + ", messageDesc=" + messageDesc + ", messageImg=" + messageImg + ", messageType=" + messageType
                + ", messageStatus=" + messageStatus + ", messageExit=" + messageExit + ", sendPerson=" + sendPerson
                + ", messageUrl=" + messageUrl + ", createTime=" + createTime + ", modifyTime=" + modifyTime
                + ", messageTitle=" + messageTitle + ", isReadStatue=" + isReadStatue + "]";
    }

}
