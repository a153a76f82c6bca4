package com.telrolor.core.bean.user;

/**
 * A past payout: its cash, time and the withdrawal code (qcode).
 */
public class ExchargeBean {
    /**
     * All three fields stay as the server's text; nothing here parses ctime or the cash.
     */
    private String rname;
    private String ctime;
    private String qcode;

    public String getRname() { return rname; }
    public void setRname(String rname) { this.rname = rname; }
    public String getCtime() { return ctime; }
    public void setCtime(String ctime) { this.ctime = ctime; }
    public String getQcode() { return qcode; }
    public void setQcode(String qcode) { this.qcode = qcode; }
}
