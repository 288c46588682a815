/*
 * Wraps one ChatEntry reference passed to the constructor, stored as is.
 */
package com.dalritec.social.event;

public class SayHellowEvent {
		
	public com.dalritec.social.greendao.entry.ChatEntry entry;

	public SayHellowEvent(com.dalritec.social.greendao.entry.ChatEntry entry) {
		this.entry = entry;
	}
}
