package com.jaldanor.yunji.activity.pay;

/**
 * One way to pay an order, as queryByPayment.json lists it: its name and icon, its payment mode
 * (the paymentMode code the server uses) and, for a way paid in a web page, the page's URL.
 * select marks the way the consumer has chosen.
 */
public class PayChoiceBo {

    private String name;
    private String imgUrl;
    private int payType;
    private String payUrl;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
