/*
 * Data holder with msg and stat strings, a list of users in set, and one userinfor user.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class MyattUEntry {
    public String msg;
    public List<UserEntry> set;
    public String stat;
    public UserEntry userinfor;
}
