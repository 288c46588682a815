/*
 * Holds one public sid string and has no constructor logic.
 */
package com.dalritec.social.event;

public class PingEvent {
	public String sid;
}
