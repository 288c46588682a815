/*
 * Empty marker class, sent only for its type, with nothing to read.
 */
package com.obmevia.qiezisocial.event;

public class PingEvent {
}
