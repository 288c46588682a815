package com.dalritec.social.entry;

import java.io.Serializable;

/** Whether a user is online. */
public class UserStatEntry implements Serializable {
    public boolean online;
}
