/*
 * Holds an optional msg string; the no-argument constructor leaves it null.
 */
package com.dalritec.social.event;

public class FinishEvent {
	public String msg;
	
	public FinishEvent() {
	}
	
	public FinishEvent(String msg) {
		this.msg = msg;
	}
	
}
