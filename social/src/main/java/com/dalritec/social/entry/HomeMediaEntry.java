package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** A published media set (pictures or a video) with its owner and counters. */
public class HomeMediaEntry implements Serializable {
    public long id;
    public String text;
    public String stat;
    public String pay;
    public String fee;
    public String date;
    public long created;
    public int played;
    public String visittime;
    public UserEntry userinfor;
    public List<MediaEntry> media;
    public int playcount;
    public Analysis analysis;

    /** The review's analysis of a work: its text and named scores (0-100). */
    public static class Analysis implements Serializable {
        public String text;
        public List<Score> score;
    }

    public static class Score implements Serializable {
        public String name;
        public int val;
    }
}
