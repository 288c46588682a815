/*
 * Serializable reply inside a comment group. It has the fields of CommentGroupEntry except the
 * nested set, and convertGroup turns it into a group entry.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：评论子类
 */

public class CommentChildEntry  implements Serializable{
    public String created;
    public String text;
    public String anuid;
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

    /**
     * Copies the scalar fields and both user references into a new group. uri, media and set stay
     * null in the result, so it carries no media and no nested replies.
     */
    public CommentGroupEntry convertGroup() {
        CommentGroupEntry commentGroupEntry=new CommentGroupEntry();
        commentGroupEntry.id=id;
        commentGroupEntry.uid=uid;
        commentGroupEntry.anuid=anuid;
        commentGroupEntry.created=created;
        commentGroupEntry.text=text;
        commentGroupEntry.type=type;
        commentGroupEntry.topic=topic;
        commentGroupEntry.extra=extra;
        commentGroupEntry.level=level;
        commentGroupEntry.parent=parent;
        commentGroupEntry.userinfor=userinfor;
        commentGroupEntry.anseruser=anseruser;
        return commentGroupEntry;
    }
}
