package com.telrolor.core.bean;

/**
 * A banner or section entry of the home tab. btype: 0 web page, 1 ware (shops holds its json),
 * 2 banner list (links holds the section), 3 outside link.
 */
public class BannerBean {
    private String bname;
    private String bimg;
    /**
     * A missing value parses as 0, a web page.
     */
    private int btype;
    private String links;
    private String shops;

    public String getBname() { return bname; }
    public void setBname(String bname) { this.bname = bname; }
    public String getBimg() { return bimg; }
    public void setBimg(String bimg) { this.bimg = bimg; }
    public int getBtype() { return btype; }
    public void setBtype(int btype) { this.btype = btype; }
    public String getLinks() { return links; }
    public void setLinks(String links) { this.links = links; }
    public String getShops() { return shops; }
    public void setShops(String shops) { this.shops = shops; }
}
