/*
 * Holds one user's age-check state: uid, a type code from the TYPE_ constants, remaining daily
 * minutes and a fromChannel flag. UserAuthHelper reads and writes it per user, while OnlineTimer
 * fills only uid and remaining time before saving.
 */
package com.dorrivan.integrate.auth;

public class UserAuthBean {

    public static final String TYPE_NONE = "";
    public static final String TYPE_NOT_CHECK = "0";   //未校验
    public static final String TYPE_ADULT = "1";       //18以上
    public static final String TYPE_UNDER_8 = "2";     //8岁以下
    public static final String TYPE_BETWEEN_8_16 = "3";     //8-16岁
    public static final String TYPE_BETWEEN_16_18 = "4";     //16-18岁

    private String uid;  //用户ID
    private String type; //用户类型,详见常量
    private int remainingTime; //每日剩余时间，单位：分钟
    /**
     * Stored under its own key; select returns false when the key is absent.
     */
    private boolean fromChannel;
    /**
     * Leaves type null, remaining time 0 and fromChannel false; callers set only the fields they
     * need.
     */
    public UserAuthBean() {

    }

    public UserAuthBean(String uid, String type, int reminTime, boolean fromChannel) {
        this.uid = uid;
        this.type = type;
        this.remainingTime = reminTime;
        this.fromChannel = fromChannel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isFromChannel() {
        return fromChannel;
    }

    public void setFromChannel(boolean fromChannel) {
        this.fromChannel = fromChannel;
    }
}
