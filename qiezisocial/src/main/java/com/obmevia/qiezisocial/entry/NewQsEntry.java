/*
 * Data holder that pairs a list of MsgEntry items with the msg, note and stat strings and an int
 * speed.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class NewQsEntry {
    public String msg;
    public String note;
    public List<MsgEntry> set;
    public int speed;
    public String stat;
}
