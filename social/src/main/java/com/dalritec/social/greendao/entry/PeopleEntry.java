/*
 * Serializable per-person record keyed by id and peopleid that tracks a message count, the newest
 * message time, face and nick, all private behind getters and setters. updateUser refreshes the
 * four tracked values from another entry while keeping this entry's id and peopleid.
 */
package com.dalritec.social.greendao.entry;

import java.io.Serializable;

public class PeopleEntry implements Serializable{ 

	
	/**
	 * Fixed serial version; changing it breaks reading earlier serialized PeopleEntry data.
	 */
	private static final long serialVersionUID = 7743787813850898539L;
	private Long id;
    private long peopleid;
    private int msgNum;
    private long newMsgTime;
    
    private String face,nick;
    
    
    
    /**
     * Copies numbers and string references from entry, which must be non-null or a
     * NullPointerException is thrown; id and peopleid stay unchanged.
     */
    public void updateUser(PeopleEntry entry) {
		this.msgNum = entry.msgNum;
		this.newMsgTime = entry.newMsgTime;
    	this.face = entry.face;
    	this.nick = entry.nick;
	}
    
    
	public PeopleEntry(Long id, long peopleid, int msgNum, long newMsgTime, String face, String nick) {
		this.id = id;
		this.peopleid = peopleid;
		this.msgNum = msgNum;
		this.newMsgTime = newMsgTime;
		this.face = face;
		this.nick = nick;
	}
	public PeopleEntry() {
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getPeopleid() {
		return this.peopleid;
	}
	public void setPeopleid(long peopleid) {
		this.peopleid = peopleid;
	}
	/** For an int user id, as chat entries and user entries give it. */
	public void setPeopleid(int peopleid) {
		this.peopleid = peopleid;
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
	public String getFace() {
		return this.face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getNick() {
		return this.nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}

}
