/*
 * Realm-stored detail of one ware, keyed by sid as WareBean is, holding two ordered lists of image
 * strings and the seller.
 */
package com.telrolor.core.bean.wxy.detail;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A ware's detail: slider images, detail images and seller; stored locally by sid.
 */
public class DetailBean extends RealmObject {
    /**
     * One row per sid. Writing the detail of an sid already stored needs copyToRealmOrUpdate or
     * insertOrUpdate, since copyToRealm would throw.
     */
    @PrimaryKey
    private String sid;
    private RealmList<String> images;
    private RealmList<String> item_detail;
    private SellerBean seller;

    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public RealmList<String> getImages() { return images; }
    public void setImages(RealmList<String> images) { this.images = images; }
    public RealmList<String> getItem_detail() { return item_detail; }
    public void setItem_detail(RealmList<String> item_detail) { this.item_detail = item_detail; }
    public SellerBean getSeller() { return seller; }
    public void setSeller(SellerBean seller) { this.seller = seller; }
}
