/*
 * Event holding a list of UserEntry items, stored by reference exactly as passed to the
 * constructor.
 */
package com.obmevia.qiezisocial.greendao.entry;

import com.obmevia.qiezisocial.entry.UserEntry;

import java.util.List;

public class RecomListEvent {
    public RecomListEvent(List<UserEntry> entries) {
        this.entries=entries;
    }

    public List<UserEntry> entries;



}
