package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.UserEntry;

import java.io.Serializable;

/** A note left on a user's message board. */
public class OtherMeaagesBean implements Serializable {
    public String message;
    public String time;
    public UserEntry userinfor;
}
