/*
 * Plain model of a college, with a numeric id and a name.
 */
package com.obmevia.qiezisocial.entry;

public class CollegeEntry {
    public int id;
    public String name;
}
