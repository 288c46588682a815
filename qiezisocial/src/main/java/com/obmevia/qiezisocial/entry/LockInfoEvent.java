/*
 * Carries a status, a message, an accept string and a LockEntry.
 */
package com.obmevia.qiezisocial.entry;

public class LockInfoEvent {
    public String msg;
    public String stat;
    public String accept;
    public LockEntry lock;
}
