/*
 * Realm-stored profile of the signed-in user. LoginActivity builds it from the login answer and
 * saves it, and SettingActivity's logout deletes every UserBean row at once.
 */
package com.telrolor.core.bean.user;

import io.realm.RealmObject;

/**
 * The logged-in user, stored locally. Points are counted in hundredths of a yuan; unread is the
 * count of unread messages.
 */
public class UserBean extends RealmObject {
    /**
     * No field is a primary key, so Realm never merges two users by key; keeping a single row is
     * left to whoever saves.
     */
    private String pid;
    private String utoken;
    private String phone;
    private long points;
    private String wechat;
    private String zwechat;
    private int unread;

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getUtoken() { return utoken; }
    public void setUtoken(String utoken) { this.utoken = utoken; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public long getPoints() { return points; }
    public void setPoints(long points) { this.points = points; }
    public String getWechat() { return wechat; }
    public void setWechat(String wechat) { this.wechat = wechat; }
    public String getZwechat() { return zwechat; }
    public void setZwechat(String zwechat) { this.zwechat = zwechat; }
    public int getUnread() { return unread; }
    public void setUnread(int unread) { this.unread = unread; }
}
