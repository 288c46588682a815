package com.obmevia.qiezisocial.greendao.entry;

import java.io.Serializable;
import java.util.ArrayList;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Conversation row of the chat list: the peer (uid, profile copy), the last message and the unread count, owned by the user userId. type is "gfriendlist", "temporal", "ganswerlist" or "gapplylist".
 */
@Entity
public class MainInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id(autoincrement = true)
    private Long id;
    private long uid;
    private long userId;
    private String nick;
    private String face;
    private String sex;
    private String remark;
    private String source;
    private String type;
    private String msg;
    private String msgType;
    private int msgNum;
    private long newMsgTime;
    private long created;
    private String account;
    private String birth;
    private String card;
    private String careers;
    private String city;
    private String edu;
    private String height;
    private String weight;
    private String xz;
    private String topic;
    @Convert(converter = ListConverter.class, columnType = String.class)
    private ArrayList<String> pic;

    @Generated
    public MainInfoBean(Long id, long uid, long userId, String nick, String face, String sex, String remark, String source, String type, String msg, String msgType, int msgNum, long newMsgTime, long created, String account, String birth, String card, String careers, String city, String edu, String height, String weight, String xz, String topic, ArrayList<String> pic) {
        this.id = id;
        this.uid = uid;
        this.userId = userId;
        this.nick = nick;
        this.face = face;
        this.sex = sex;
        this.remark = remark;
        this.source = source;
        this.type = type;
        this.msg = msg;
        this.msgType = msgType;
        this.msgNum = msgNum;
        this.newMsgTime = newMsgTime;
        this.created = created;
        this.account = account;
        this.birth = birth;
        this.card = card;
        this.careers = careers;
        this.city = city;
        this.edu = edu;
        this.height = height;
        this.weight = weight;
        this.xz = xz;
        this.topic = topic;
        this.pic = pic;
    }

    @Generated
    public MainInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFace() {
        return this.face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getMsgNum() {
        return this.msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public long getNewMsgTime() {
        return this.newMsgTime;
    }

    public void setNewMsgTime(long newMsgTime) {
        this.newMsgTime = newMsgTime;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBirth() {
        return this.birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCard() {
        return this.card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCareers() {
        return this.careers;
    }

    public void setCareers(String careers) {
        this.careers = careers;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEdu() {
        return this.edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getHeight() {
        return this.height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getXz() {
        return this.xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public ArrayList<String> getPic() {
        return this.pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }
}
