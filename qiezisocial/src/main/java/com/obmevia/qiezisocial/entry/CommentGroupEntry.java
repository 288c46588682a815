/*
 * Serializable top-level comment whose set holds its CommentChildEntry replies, giving a two-level
 * thread. CommentChildEntry.convertGroup builds this type from a reply.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：评论组的分类，用于回复，楼中楼
 */

public class CommentGroupEntry  implements Serializable{
    public String created;
    public String text;
    public String anuid;
    public String type;
    public String topic;
    public String uri;
    public String extra;
    public List<MediaEntry> media;
    public UserEntry anseruser;
    public UserEntry userinfor;
    public List<CommentChildEntry> set;
    public String uid;
    public int id;
    public int level;
    public int parent;
}
