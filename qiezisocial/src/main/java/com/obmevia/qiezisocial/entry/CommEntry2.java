/*
 * Comment record without author info, which toCommEntry turns into a CommEntry by attaching a
 * UserEntry.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class CommEntry2 {
    public String created;
    public int gid;
    public int id;
    public List<MediaEntry> media;
    public String text;
    public String uid;

    /**
     * Copies fields from the argument, not from this object, and the result shares the argument's
     * media list. With a null userinfor, the result's author stays null.
     */
    public CommEntry toCommEntry(CommEntry2 commEntry2, UserEntry userinfor) {
        CommEntry commEntry = new CommEntry();
        commEntry.media = commEntry2.media;
        commEntry.uid = commEntry2.uid;
        commEntry.text = commEntry2.text;
        commEntry.id = commEntry2.id;
        commEntry.gid = commEntry2.gid;
        commEntry.created = commEntry2.created;
        if (userinfor != null) {
            commEntry.userinfor = userinfor;
        }
        return commEntry;
    }
}
