/*
 * Carries a user's profile and turns it into a chat-list row. getMainInfoBean copies the identity
 * and profile fields into a new MainInfoBean, marks it as a temporary conversation owned by myid
 * and stamps it with the current time.
 */
package com.obmevia.qiezisocial.entry;

import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile as the server sends it; every field but uid and pic arrives as a string.
 */
public class UserEntry implements Serializable {
    public int uid;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String city;
    public String card;
    public String careers;
    public String edu;
    public String height;
    public String weight;
    public String xz;
    public String topic;
    public String label;
    public String sign;
    public String object;
    public List<String> pic;
    public String spaceback;
    public String latitude;
    public String longitude;
    public String stat;
    public String level;
    public String newlevel;
    public int exp;
    public int expper;
    public int nextexp;
    public int continued;
    public String friend;
    public String att;

    /**
     * The conversation row for a chat with this user, owned by the user myid.
     */
    public static MainInfoBean getMainInfoBean(UserEntry user, int myid) {
        MainInfoBean bean = new MainInfoBean();
        bean.setUid(user.uid);
        bean.setNick(user.nick);
        bean.setFace(user.face);
        bean.setSex(user.sex);
        bean.setBirth(user.birth);
        bean.setCity(user.city);
        bean.setCard(user.card);
        // The card value fills both the card and the account columns.
        bean.setAccount(user.card);
        bean.setCareers(user.careers);
        bean.setEdu(user.edu);
        bean.setHeight(user.height);
        bean.setWeight(user.weight);
        bean.setXz(user.xz);
        bean.setTopic(user.topic);
        // The photos go into a new ArrayList, the column's type. A null list stays null, so
        // ListConverter stores null rather than an empty string.
        bean.setPic(user.pic == null ? null : new ArrayList<>(user.pic));
        // The row is left with no remark, source or last message, and msgNum 0.
        bean.setType("temporal");
        bean.setUserId(myid);
        // Wall-clock milliseconds at conversion time.
        bean.setCreated(System.currentTimeMillis());
        return bean;
    }
}
