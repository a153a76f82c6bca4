package com.telrolor.core.bean.user;

/**
 * A gift card that turns points into cash: rcode is its price in points, rname the cash it gives.
 */
public class GiftBean {
    private String rid;
    /**
     * rcode is text; parse it before comparing with UserBean points, which are a long.
     */
    private String rcode;
    private String rname;

    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getRcode() { return rcode; }
    public void setRcode(String rcode) { this.rcode = rcode; }
    public String getRname() { return rname; }
    public void setRname(String rname) { this.rname = rname; }
}
