/*
 * Comment record that carries its author's info; CommEntry2.toCommEntry builds instances of this
 * type.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class CommEntry {
public String created;
public int gid;
public int id;
public List<MediaEntry> media;
public String text;
public String uid;
public UserEntry userinfor;
}
