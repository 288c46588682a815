package com.dalritec.social.entry;

import java.io.Serializable;

/** A comment left on a user's profile. */
public class CommentEntry implements Serializable {
    public String uid;
    public String nick;
    public String face;
    public String text;
    public String date;
}
