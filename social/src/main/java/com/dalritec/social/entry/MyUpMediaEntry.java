package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** The media a user published on one day. */
public class MyUpMediaEntry implements Serializable {
    public String date;
    public List<HomeMediaEntry> contentlist;
}
