/*
 * Carries one public page string, set once by the constructor.
 */
package com.dalritec.social.event;

public class HomePageEvent {
	public String page;

	public HomePageEvent(String page) {
		super();
		this.page = page;
	}

}
