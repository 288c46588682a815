/*
 * One experience record: a time string, an int exp value and a des text.
 */
package com.obmevia.qiezisocial.entry;

public class ExpDetailEntry {
    public String time;
    public int exp;
    public String des;
}
