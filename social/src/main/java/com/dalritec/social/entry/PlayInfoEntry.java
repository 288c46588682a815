package com.dalritec.social.entry;

import java.io.Serializable;

/** Plays and complete plays of a creator's media on one day. */
public class PlayInfoEntry implements Serializable {
    public String date;
    public int played;
    public int finished;
}
