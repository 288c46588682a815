/*
 * Holds one community feed item as a plain bean: twenty-four private fields, each with a getter
 * and setter, a constructor that sets them all in declaration order, and an empty one. It carries
 * the strings sessionid, type, act, range, from and to, two Long timestamps, the storyId it points
 * to, nick and face beside a whole UserEntry, the media, the like and comment counters, and the
 * analyze and introduce texts that CommunityBean also returns. No method here derives one field
 * from another.
 */
package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.entry.UserEntry;
import java.io.Serializable;
import java.util.List;

/**
 * A story or story note of the community feed as kept on this device (dbId is the row key, id the server one).
 */
public class CommunityEntry implements Serializable {
    /**
     * Fixed so Java serialization keeps reading entries written earlier; leave it unchanged unless
     * old serialized entries should be rejected.
     */
    private static final long serialVersionUID = 1L;
    private Long dbId;
    private String sessionid;
    /**
     * The server id is a String while storyId is an Integer, so compare each in its own type:
     * "5".equals(5) is false.
     */
    private String id;
    /**
     * Every non-string field is boxed (Long, Integer, Boolean) and may be null, so unboxing one,
     * as in int n = getLikesum(), throws NullPointerException when it is unset.
     */
    private Long created;
    private String type;
    private String act;
    private String range;
    private String from;
    private String to;
    private Long newCreated;
    private Integer storyId;
    private String uid;
    private String city;
    private String text;
    private String des;
    private List<MediaEntry> media;
    private String nick;
    private String face;
    /**
     * Must stay serializable for the entry to serialize, which UserEntry is; setting it does not
     * change nick or face, and setting those does not change it.
     */
    private UserEntry userEntry;
    private Integer likesum;
    /**
     * Boxed, so if (getLike()) throws NullPointerException when like was never set.
     */
    private Boolean like;
    private Integer comnum;
    private String analyze;
    private String introduce;

    /**
     * Takes all twenty-four values positionally, with runs of same-typed Strings such as type,
     * act, range, from, to and uid, city, text, des, so a swapped pair still compiles.
     */
    public CommunityEntry(Long dbId, String sessionid, String id, Long created, String type, String act, String range, String from, String to, Long newCreated, Integer storyId, String uid, String city, String text, String des, List<MediaEntry> media, String nick, String face, UserEntry userEntry, Integer likesum, Boolean like, Integer comnum, String analyze, String introduce) {
        this.dbId = dbId;
        this.sessionid = sessionid;
        this.id = id;
        this.created = created;
        this.type = type;
        this.act = act;
        this.range = range;
        this.from = from;
        this.to = to;
        this.newCreated = newCreated;
        this.storyId = storyId;
        this.uid = uid;
        this.city = city;
        this.text = text;
        this.des = des;
        this.media = media;
        this.nick = nick;
        this.face = face;
        this.userEntry = userEntry;
        this.likesum = likesum;
        this.like = like;
        this.comnum = comnum;
        this.analyze = analyze;
        this.introduce = introduce;
    }

    /**
     * Leaves every field null, since none of them is primitive.
     */
    public CommunityEntry() {
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Long getNewCreated() {
        return newCreated;
    }

    public void setNewCreated(Long newCreated) {
        this.newCreated = newCreated;
    }

    public Integer getStoryId() {
        return storyId;
    }

    public void setStoryId(Integer storyId) {
        this.storyId = storyId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<MediaEntry> getMedia() {
        return media;
    }

    public void setMedia(List<MediaEntry> media) {
        // Keeps the caller's list itself, so later changes to that list show through this entry.
        this.media = media;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public UserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        this.userEntry = userEntry;
    }

    public Integer getLikesum() {
        return likesum;
    }

    public void setLikesum(Integer likesum) {
        this.likesum = likesum;
    }

    public Boolean getLike() {
        return like;
    }

    /**
     * Accepts null, which getLike then returns as is.
     */
    public void setLike(Boolean like) {
        this.like = like;
    }

    public Integer getComnum() {
        return comnum;
    }

    public void setComnum(Integer comnum) {
        this.comnum = comnum;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

}
