/*
 * Empty marker class whose type is the whole message, with no data attached.
 */
package com.obmevia.qiezisocial.event;

public class LogoutEvent {
}
