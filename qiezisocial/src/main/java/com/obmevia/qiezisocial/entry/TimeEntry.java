/*
 * Holds two strings, days and year, without any logic or validation.
 */
package com.obmevia.qiezisocial.entry;

public class TimeEntry {
    public String days;
    public String year;
}
