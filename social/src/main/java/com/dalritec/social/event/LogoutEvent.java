/*
 * Holds an optional msg string, left null by the no-argument constructor.
 */
package com.dalritec.social.event;

public class LogoutEvent {
	public String msg;
	public LogoutEvent() {
	}
	public LogoutEvent(String msg) {
		this.msg = msg;
	}
	
}
