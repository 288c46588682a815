/*
 * Data holder that pairs a userinfor user with a list of MsgEntry items, a list of visitor users
 * and an int prisesum count.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class SpaceEntry {
    public String msg;
    public int prisesum;
    public List<MsgEntry> set;
    public String stat;
    public UserEntry userinfor;
    public List<UserEntry> visitor;
}
