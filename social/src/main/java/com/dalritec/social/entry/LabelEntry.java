package com.dalritec.social.entry;

import java.io.Serializable;

/** A label the user follows; top marks a pinned one. */
public class LabelEntry implements Serializable {
    public String label;
    public int msgsum;
    public boolean top;
    /** New messages since the user last opened the label. */
    public boolean newcoming;
}
