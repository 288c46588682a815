/*
 * Carries one msg string, which the only constructor requires.
 */
package com.dalritec.social.event;

public class SendMsgEvent {
	public String msg;

	public SendMsgEvent(String msg){
		this.msg = msg;
	}
}
