/*
 * Event bundling a prise count, kept as a String, with a list of visitor users; both are stored by
 * reference as passed in.
 */
package com.obmevia.qiezisocial.event;

import com.obmevia.qiezisocial.entry.UserEntry;

import java.util.List;

public class MineEvent {
    public String priseNum;
    public List<UserEntry> visitor;

    public MineEvent(String  priseNum, List<UserEntry> visitor) {
        this.priseNum = priseNum;
        this.visitor = visitor;
    }
}
