/*
 * Holds one row of a conversation list as a plain bean: private fields with a getter and setter
 * each, a constructor that sets all twenty-one fields in declaration order, and an empty one.
 * Beside the two ids it keeps profile fields of the other user, the last message with its type,
 * sender face and sender id, a message count, two long times and a mark. Three extra overloads let
 * setUid, setUserId and setMsg_user_id take an int or a long without a cast at the call site.
 */
package com.dalritec.social.greendao.entry;

import java.io.Serializable;

/**
 * One conversation in the message list of the user userId: the other user (uid), the last message and the unread count.
 */
public class MainInfoBean implements Serializable {
    /**
     * Fixed so Java serialization keeps reading rows written earlier; leave it unchanged unless
     * old serialized rows should be rejected.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long that can be null; every other number here is primitive and defaults to 0.
     */
    private Long id;
    private long uid;
    private String nick;
    private String face;
    private String sex;
    private String mood;
    private String type;
    /**
     * A long here, while ChatEntry keeps created as a String, so moving a value between the two
     * needs a parse or a format.
     */
    private long created;
    private long userId;
    private String msg_user_face;
    /**
     * An int while uid and userId are long; a long passed in goes through the narrowing overload
     * at the end.
     */
    private int msg_user_id;
    private String msg;
    /**
     * Starts at 0 on a row built with the empty constructor.
     */
    private int msgNum;
    private String msgType;
    private long newMsgTime;
    private boolean extractMark;
    private String birth;
    private String height;
    private String edu;
    private String xz;
    private String remark;

    /**
     * All twenty-one arguments are positional, with runs of same-typed Strings (nick, face, sex,
     * mood, type and birth, height, edu, xz, remark) and longs (created, userId), so a swap still
     * compiles.
     */
    public MainInfoBean(Long id, long uid, String nick, String face, String sex, String mood, String type, long created, long userId, String msg_user_face, int msg_user_id, String msg, int msgNum, String msgType, long newMsgTime, boolean extractMark, String birth, String height, String edu, String xz, String remark) {
        this.id = id;
        this.uid = uid;
        this.nick = nick;
        this.face = face;
        this.sex = sex;
        this.mood = mood;
        this.type = type;
        this.created = created;
        this.userId = userId;
        this.msg_user_face = msg_user_face;
        this.msg_user_id = msg_user_id;
        this.msg = msg;
        this.msgNum = msgNum;
        this.msgType = msgType;
        this.newMsgTime = newMsgTime;
        this.extractMark = extractMark;
        this.birth = birth;
        this.height = height;
        this.edu = edu;
        this.xz = xz;
        this.remark = remark;
    }

    /**
     * Leaves id and every string null, every number 0 and extractMark false.
     */
    public MainInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMsg_user_face() {
        return msg_user_face;
    }

    public void setMsg_user_face(String msg_user_face) {
        this.msg_user_face = msg_user_face;
    }

    public int getMsg_user_id() {
        return msg_user_id;
    }

    public void setMsg_user_id(int msg_user_id) {
        this.msg_user_id = msg_user_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getNewMsgTime() {
        return newMsgTime;
    }

    public void setNewMsgTime(long newMsgTime) {
        this.newMsgTime = newMsgTime;
    }

    public boolean getExtractMark() {
        return extractMark;
    }

    public void setExtractMark(boolean extractMark) {
        this.extractMark = extractMark;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** For an int user id, as socket frames give it. */
    public void setUid(int uid) {
        // Widening int to long keeps the exact value, negatives included; a long argument picks
        // setUid(long) instead, and both write the same field.
        this.uid = uid;
    }

    /** For an int owner id, as user entries give it. */
    public void setUserId(int userId) {
        // Same widening as setUid(int): every int fits the long field unchanged.
        this.userId = userId;
    }

    /** For a Long id, as socket frames give it. */
    public void setMsg_user_id(long msg_user_id) {
        // The cast keeps only the low 32 bits: 4294967297L (2^32 + 1) is stored as 1, and
        // 2147483648L as -2147483648.
        this.msg_user_id = (int) msg_user_id;
    }

}
