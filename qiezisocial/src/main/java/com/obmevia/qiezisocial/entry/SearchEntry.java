/*
 * Flat data holder of profile and status fields. Every field is a String except uid, which is an
 * int, and pic. So values such as height, latitude or level stay as text, and the caller must
 * parse them.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class SearchEntry {
    public String att;
    public String birth;
    public String card;
    public String careers;
    public String city;
    public String edu;
    public String face;
    public String friend;
    public String height;
    public String label;
    public String latitude;
    public String level;
    public String longitude;
    public String msg;
    public String nick;
    public String object;
    public String sex;
    public String sign;
    public String spaceback;
    public String stat;
    public String topic;
    public String weight;
    public String xz;

    public int uid;
    /**
     * The wildcard element type lets pic take a list of any kind, so reading an element gives an
     * Object.
     */
    public List<?>  pic;
}
