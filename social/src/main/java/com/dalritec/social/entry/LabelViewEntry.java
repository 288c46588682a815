package com.dalritec.social.entry;

import java.io.Serializable;

/** A label shown on a profile with its message count; open marks one that is shown. */
public class LabelViewEntry implements Serializable {
    public String label;
    public int msgsum;
    public boolean open;
}
