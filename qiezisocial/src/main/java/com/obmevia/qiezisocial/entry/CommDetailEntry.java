/*
 * Response for one post and its comments: a NodeBean with the post's text, type, media and author,
 * and a list of top-level comment groups. NodeBean.comment is an int, while the outer comment
 * field is a list of CommentGroupEntry.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class CommDetailEntry {
    public String stat;
    public String msg;
    public NodeBean node;
    public List<CommentGroupEntry> comment;

    public static class NodeBean {
        public String id;
        public String uid;
        public String created;
        public String text;
        public String type;
        public String topic;
        public String uri;
        public String extra;
        public UserEntry userinfor;
        public List<MediaEntry> media;
        public int comment;
    }
}
