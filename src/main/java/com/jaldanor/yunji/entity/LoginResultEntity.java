/*
 * Serializable pair of a UserInfoEntity (consumer) and a ShopInfoEntity, each with a getter and
 * setter; toString embeds both objects' own toString output and prints null for whichever one is
 * unset.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class LoginResultEntity implements Serializable {
    private static final long serialVersionUID = -7236670615051481723L;
    private UserInfoEntity consumer;
    private ShopInfoEntity shopInfo;

    public void setConsumer(UserInfoEntity consumer) {
        this.consumer = consumer;
    }

    public ShopInfoEntity getShopInfo() {
        return shopInfo;
    }

    public UserInfoEntity getConsumer() {
        return consumer;
    }

    public void setShopInfo(ShopInfoEntity shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    public String toString() {
        return "LoginResultEntity{" +
                "consumer=" + consumer +
                ", shopInfo=" + shopInfo +
                '}';
    }
}
