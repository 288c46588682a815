/*
 * Carries one post's data as public serializable fields with no methods, so no count or list is
 * checked or derived here.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Post record with like and comment counts and its embedded comments.
 */
public class DtEntry implements Serializable {
    public String toperson;
    public String flag;
    /**
     * A String here, whereas HomeNewEnty declares its id as an int.
     */
    public String id;
    public String uid;
    public String text;
    public String created;
    public String type;
    public int prise;
    public int comment;
    public int iprise;
    public List<MediaEntry> media;
    public List<CommentBean> commentset;
    public String uri;
    public String topic;
    public int tuijian;
    public String extra;
    public UserEntry userinfor;
}
