package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** A moment: text with pictures or a video. */
public class ContentEntry implements Serializable {
    public int id;
    public String text;
    public String time;
    public List<MediaEntry> media;
}
