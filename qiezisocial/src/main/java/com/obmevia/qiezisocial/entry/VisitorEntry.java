/*
 * Serializable pair of a user and a time string, so it can be stored as a Serializable extra in an
 * Intent or Bundle.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;

public class VisitorEntry implements Serializable {
    public String time;
    public UserEntry userinfor;
}
