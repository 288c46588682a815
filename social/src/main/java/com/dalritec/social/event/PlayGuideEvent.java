/*
 * Carries no fields, so its type alone distinguishes it.
 */
package com.dalritec.social.event;

public class PlayGuideEvent {
	
}
