package com.dalritec.social.entry;

import java.io.Serializable;

/**
 * A reply to one of my news posts: the post (infor), the reply (comment) and, for a reply to a
 * reply, the comment it answers (pcomment).
 */
public class MyReplyEntry implements Serializable {
    public String title;
    public String time;
    public boolean unread;
    public UserEntry userinfor;
    public NewsCommentEntry comment;
    public NewsCommentEntry pcomment;
    public NewsCommentEntry infor;
}
