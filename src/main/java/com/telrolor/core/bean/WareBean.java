/*
 * Realm-stored record of one ware, keyed by sid, with a getter and setter per field and no logic
 * of its own. Once Realm manages an instance, its getters read from the database and its setters
 * must run inside a write transaction. An unmanaged instance can be filled freely before it is
 * copied in.
 */
package com.telrolor.core.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A ware as listed by the server; stored locally when browsed or collected. mtype 0 is Taobao,
 * else Tmall. Prices are yuan, fcode is the rebate in fen.
 */
public class WareBean extends RealmObject {
    /**
     * Realm allows one row per sid. copyToRealmOrUpdate or insertOrUpdate replaces the row with a
     * matching sid, while copyToRealm with a sid already stored throws.
     */
    @PrimaryKey
    private String sid;
    private String sname;
    private String simgs;
    private int mtype;
    /**
     * Prices and coupon are floats, which hold about seven significant digits, so amounts are
     * approximate and sums can drift in the last digit.
     */
    private float sprice;
    private float syprice;
    private float coupon;
    private int sales;
    private int fcode;
    private String cllink;
    private String sllink;
    private String crslink;
    private String crllink;
    private String crtoken;
    private String dtime;
    /**
     * Both flags start false and are set independently, so one stored row can be both browsed and
     * collected at once; queries on either flag read the same table.
     */
    private boolean browsed;
    private boolean collected;

    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getSname() { return sname; }
    public void setSname(String sname) { this.sname = sname; }
    public String getSimgs() { return simgs; }
    public void setSimgs(String simgs) { this.simgs = simgs; }
    public int getMtype() { return mtype; }
    public void setMtype(int mtype) { this.mtype = mtype; }
    public float getSprice() { return sprice; }
    public void setSprice(float sprice) { this.sprice = sprice; }
    public float getSyprice() { return syprice; }
    public void setSyprice(float syprice) { this.syprice = syprice; }
    public float getCoupon() { return coupon; }
    public void setCoupon(float coupon) { this.coupon = coupon; }
    public int getSales() { return sales; }
    public void setSales(int sales) { this.sales = sales; }
    public int getFcode() { return fcode; }
    public void setFcode(int fcode) { this.fcode = fcode; }
    public String getCllink() { return cllink; }
    public void setCllink(String cllink) { this.cllink = cllink; }
    public String getSllink() { return sllink; }
    public void setSllink(String sllink) { this.sllink = sllink; }
    public String getCrslink() { return crslink; }
    public void setCrslink(String crslink) { this.crslink = crslink; }
    public String getCrllink() { return crllink; }
    public void setCrllink(String crllink) { this.crllink = crllink; }
    public String getCrtoken() { return crtoken; }
    public void setCrtoken(String crtoken) { this.crtoken = crtoken; }
    public String getDtime() { return dtime; }
    public void setDtime(String dtime) { this.dtime = dtime; }
    public boolean isBrowsed() { return browsed; }
    public void setBrowsed(boolean browsed) { this.browsed = browsed; }
    public boolean isCollected() { return collected; }
    public void setCollected(boolean collected) { this.collected = collected; }
}
