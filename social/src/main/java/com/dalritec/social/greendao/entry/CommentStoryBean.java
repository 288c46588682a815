package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.entry.UserEntry;

import java.io.Serializable;
import java.util.List;

/** A first-level comment on a story, with the first of its replies (commentlist). */
public class CommentStoryBean implements Serializable {
    public Integer id;
    public int uid;
    public Integer created;
    public String city;
    public int comnum;
    public boolean like;
    public Integer likenum;
    public MsgDTO msg;
    public UserEntry userinfor;
    public List<CommentlistDTO> commentlist;

    /** A reply to a comment; reuserinfor is the user it answers. */
    public static class CommentlistDTO implements Serializable {
        public Integer id;
        public int uid;
        public Integer created;
        public String city;
        public boolean like;
        public Integer likenum;
        public MsgDTO msg;
        public UserEntry userinfor;
        public UserEntry reuserinfor;
    }

    /** A comment's text and pictures. */
    public static class MsgDTO implements Serializable {
        public String message;
        public List<MediaEntry> media;
    }
}
