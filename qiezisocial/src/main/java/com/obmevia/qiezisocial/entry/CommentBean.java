/*
 * Serializable comment model with an author, a replied-to user, media and the nesting fields level
 * and parent. Unlike CommentChildEntry, its anuid is an int.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    public String created;
    public String text;
    public int anuid;
    public String type;
    public String uri;
    public String extra;
    public List<MediaEntry> media;
    public UserEntry userinfor;
    public UserEntry anseruser;
    public String topic;
    public String uid;
    public int id;
    public int level;
    public int parent;
}
