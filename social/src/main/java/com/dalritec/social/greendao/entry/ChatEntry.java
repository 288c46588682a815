/*
 * Holds one stored chat message as a plain bean: private fields with a getter and setter each, a
 * constructor that sets all twenty fields, and an empty one. Beside the ids it keeps profile
 * fields (face, nick, birth, height, edu), the content with its extra text and media, labels, and
 * the read, send-state and show flags. An extra setUserId overload accepts a long id and narrows
 * it into the int field.
 */
package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.MediaEntry;
import java.io.Serializable;
import java.util.List;

/**
 * One chat message as stored on this device: chatId is the other user, userId the owner of this copy.
 * msgStat is 1 while sending, 2 when sent, 3 when sending failed.
 */
public class ChatEntry implements Serializable {
    /**
     * Fixed so Java serialization keeps reading entries written earlier; leave it unchanged unless
     * old serialized entries should be rejected.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, so it can be null, unlike the primitive ids below, which default to 0.
     */
    private Long id;
    private String msgId;
    private long chatId;
    private long from;
    private long to;
    /**
     * The only int id among longs; the long overload of setUserId at the end narrows into it.
     */
    private int userId;
    private String type;
    private String face;
    private String nick;
    private String birth;
    private String height;
    private String edu;
    private String created;
    private String content;
    private String extra;
    /**
     * Java serialization of the entry requires every list element to be serializable, which
     * MediaEntry and String are.
     */
    private List<MediaEntry> extraMedia;
    private List<String> label;
    private boolean msgRead;
    private int msgStat;
    private boolean showCreated;

    /**
     * All twenty arguments are positional, and several neighbours share a type (from and to, or
     * birth, height and edu), so a swap still compiles.
     */
    public ChatEntry(Long id, String msgId, long chatId, long from, long to, int userId, String type, String face, String nick, String birth, String height, String edu, String created, String content, String extra, List<MediaEntry> extraMedia, List<String> label, boolean msgRead, int msgStat, boolean showCreated) {
        this.id = id;
        this.msgId = msgId;
        this.chatId = chatId;
        this.from = from;
        this.to = to;
        this.userId = userId;
        this.type = type;
        this.face = face;
        this.nick = nick;
        this.birth = birth;
        this.height = height;
        this.edu = edu;
        this.created = created;
        this.content = content;
        this.extra = extra;
        this.extraMedia = extraMedia;
        this.label = label;
        this.msgRead = msgRead;
        this.msgStat = msgStat;
        this.showCreated = showCreated;
    }

    /**
     * Leaves id and every reference null, the numbers 0 and the flags false, so msgStat starts at
     * 0, none of the states 1 to 3.
     */
    public ChatEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<MediaEntry> getExtraMedia() {
        return extraMedia;
    }

    public void setExtraMedia(List<MediaEntry> extraMedia) {
        this.extraMedia = extraMedia;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public boolean getMsgRead() {
        return msgRead;
    }

    public void setMsgRead(boolean msgRead) {
        this.msgRead = msgRead;
    }

    public int getMsgStat() {
        return msgStat;
    }

    public void setMsgStat(int msgStat) {
        this.msgStat = msgStat;
    }

    public boolean isShowCreated() {
        return showCreated;
    }

    public void setShowCreated(boolean showCreated) {
        this.showCreated = showCreated;
    }

    /** For a Long owner id, as socket frames give it. */
    public void setUserId(long userId) {
        // The cast keeps only the low 32 bits: 2147483648L becomes -2147483648. An int argument
        // picks the int overload instead, and both write the same field.
        this.userId = (int) userId;
    }

}
