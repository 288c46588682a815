package com.obmevia.qiezisocial.greendao.entry;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One chat message: chatId is the peer, userId the owner, from/to the sender and receiver uids; type is the socket act (gtxt, gpic, gaudio, gvideo, gquestion); msgStat 0 sent, 1 failed, 2 sending. Two rows are equal when their msgId is.
 */
@Entity
public class ChatEntry {
    @Id(autoincrement = true)
    private Long id;
    private String msgId;
    private long chatId;
    private long userId;
    private long from;
    private long to;
    private String type;
    private String content;
    private String extra;
    private String created;
    private boolean isShowCreated;
    private String face;
    private String layout;
    private int msgStat;

    @Generated
    public ChatEntry(Long id, String msgId, long chatId, long userId, long from, long to, String type, String content, String extra, String created, boolean isShowCreated, String face, String layout, int msgStat) {
        this.id = id;
        this.msgId = msgId;
        this.chatId = chatId;
        this.userId = userId;
        this.from = from;
        this.to = to;
        this.type = type;
        this.content = content;
        this.extra = extra;
        this.created = created;
        this.isShowCreated = isShowCreated;
        this.face = face;
        this.layout = layout;
        this.msgStat = msgStat;
    }

    @Generated
    public ChatEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getChatId() {
        return this.chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFrom() {
        return this.from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return this.to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCreated() {
        return this.created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean getIsShowCreated() {
        return this.isShowCreated;
    }

    public void setIsShowCreated(boolean isShowCreated) {
        this.isShowCreated = isShowCreated;
    }

    public String getFace() {
        return this.face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getLayout() {
        return this.layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getMsgStat() {
        return this.msgStat;
    }

    public void setMsgStat(int msgStat) {
        this.msgStat = msgStat;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatEntry && msgId != null && msgId.equals(((ChatEntry) o).msgId);
    }

    @Override
    public int hashCode() {
        return msgId == null ? 0 : msgId.hashCode();
    }
}
