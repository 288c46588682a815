/*
 * Response holder that pairs a status and message with a LockEntry answer and the user info.
 */
package com.obmevia.qiezisocial.entry;

public class AnswerEntry {
    public String stat;
    public String msg;
    public LockEntry answer;
    public UserEntry userinfor;
}
