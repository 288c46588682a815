package com.dalritec.social.entry;

import java.io.Serializable;

/** A label's four scores, each with a value of 0-100 and a note. */
public class StatEntry implements Serializable {
    public ItemEntry huoyue;
    public ItemEntry zha;
    public ItemEntry guanxi;
    public ItemEntry chengshi;

    public static class ItemEntry implements Serializable {
        public int value;
        public String note;
    }
}
