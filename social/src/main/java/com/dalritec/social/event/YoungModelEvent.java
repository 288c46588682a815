/*
 * Carries the startModel flag given to its single constructor.
 */
package com.dalritec.social.event;

public class YoungModelEvent {

	public boolean startModel;
	public YoungModelEvent(boolean startModel) {
		super();
		this.startModel = startModel;
	}
}
