/*
 * Wraps one HomeEntry reference passed to the constructor, stored without copying.
 */
package com.dalritec.social.event;

public class HomeMsgEvent {

	public com.dalritec.social.greendao.entry.HomeEntry homeEntry;

	public HomeMsgEvent(com.dalritec.social.greendao.entry.HomeEntry homeEntry) {
		this.homeEntry = homeEntry;
	}
}
