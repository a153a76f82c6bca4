package com.telrolor.core.bean.wxy.detail;

import e.a.T;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A ware's detail: slider images, detail images and seller; stored locally by sid.
 */
public class DetailBean extends RealmObject {
    @PrimaryKey
    private String sid;
    private T<String> images;
    private T<String> item_detail;
    private SellerBean seller;

    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public T<String> getImages() { return images; }
    public void setImages(T<String> images) { this.images = images; }
    public T<String> getItem_detail() { return item_detail; }
    public void setItem_detail(T<String> item_detail) { this.item_detail = item_detail; }
    public SellerBean getSeller() { return seller; }
    public void setSeller(SellerBean seller) { this.seller = seller; }
}
