package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the topic/feed kind (getinfor.php): its text and media, the author, the follower
 * count (sum) and whether I follow it (att "yes"/"no").
 */
public class HomeEntry implements Serializable {
    public int id;
    public String uid;
    public String type;
    public String text;
    public String created;
    public List<MediaEntry> media;
    public String sum;
    public String att;
    public UserEntry userinfor;
}
