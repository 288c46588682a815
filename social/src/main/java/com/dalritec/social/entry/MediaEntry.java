package com.dalritec.social.entry;

import java.io.Serializable;

/** One picture or video: org is its path on the server, thum its thumbnail. */
public class MediaEntry implements Serializable {
    public String id;
    public int userid;
    public String type;
    public String org;
    public String thum;
    public String extra;
    public int width;
    public int height;
    public String pay;
    public String fee;
    public boolean top;
}
