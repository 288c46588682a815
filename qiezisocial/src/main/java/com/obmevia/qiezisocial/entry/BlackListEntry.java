/*
 * Response listing blocked entries, each a uid string with its user info, plus a status and
 * message.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class BlackListEntry {
    public String msg;
    public String stat;
    public List<BlackBean> black;

    public static class BlackBean {
        public String uid;
        public UserEntry userinfor;
    }
}
