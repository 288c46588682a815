/*
 * Level description with name, conditions and level, all strings.
 */
package com.obmevia.qiezisocial.entry;

public class LvEntry {
    public String name;
    public String conditions;
    public String level;
}
