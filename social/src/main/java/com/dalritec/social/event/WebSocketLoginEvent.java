/*
 * Carries the loginSuccess flag given to the constructor.
 */
package com.dalritec.social.event;

public class WebSocketLoginEvent {
	
	public boolean loginSuccess;
	public WebSocketLoginEvent(boolean loginSuccess) {
		this.loginSuccess = loginSuccess;
	}
}
