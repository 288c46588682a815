/*
 * Serializable media item described by the type, org and extra strings.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;

public class MediaEntry  implements Serializable{
    public String type;
    public String org;
    public String extra;
}
