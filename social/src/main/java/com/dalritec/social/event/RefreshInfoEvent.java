/*
 * Has no fields, so its class is all it conveys.
 */
package com.dalritec.social.event;

public class RefreshInfoEvent {
	
}
