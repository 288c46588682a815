package com.dalritec.social.entry;

import java.io.Serializable;

/** Counts of new likes and replies on my news posts. */
public class NewsStatEntry implements Serializable {
    public String stat;
    public int like;
    public int reply;
}
