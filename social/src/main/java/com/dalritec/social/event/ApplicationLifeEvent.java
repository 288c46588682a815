/*
 * Carries one public stat string, set once by the constructor.
 */
package com.dalritec.social.event;

public class ApplicationLifeEvent {
	public String stat;

	public ApplicationLifeEvent(String stat) {
		super();
		this.stat = stat;
	}
}
