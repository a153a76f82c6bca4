/*
 * Seller part of a ware's detail, reached through DetailBean.getSeller: shop icon and name, a fan
 * count, and a list of EvalBean grades, each with a type, score, level text and level.
 */
package com.telrolor.core.bean.wxy.detail;

import java.util.List;

public class SellerBean {
    private String shopIcon;
    private String shopName;
    private int fans;
    private List<EvalBean> evaluates;

    public String getShopIcon() { return shopIcon; }
    public void setShopIcon(String shopIcon) { this.shopIcon = shopIcon; }
    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public int getFans() { return fans; }
    public void setFans(int fans) { this.fans = fans; }
    public List<EvalBean> getEvaluates() { return evaluates; }
    public void setEvaluates(List<EvalBean> evaluates) { this.evaluates = evaluates; }
}
