package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** A user's profile as the server sends it (userinfor). */
public class UserEntry implements Serializable {
    public int uid;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public int age;
    public String city;
    public String height;
    public String weight;
    public String education;
    public String constellation;
    public String introduction;
    public String introduce;
    public String object;
    public List<String> label;
    public List<LabelViewEntry> labelview;
    /** The labels of the user's views on intimacy (sviewpro) and on love (lviewpro), shown in the home feed's user row. */
    public List<LabelViewEntry> sviewpro;
    public List<LabelViewEntry> lviewpro;
    public List<MediaEntry> pic;
    public List<CommentEntry> zfcc;
    public MediaEntry spacebackground;
    /** The home background chosen in the decoration centre, 1-9. */
    public int background;
    public Boolean online;
    public String latitude;
    public String longitude;
    /** The user's moments, newest first (PubContentActivity puts a new one in front). */
    public List<ContentEntry> moment;
}
