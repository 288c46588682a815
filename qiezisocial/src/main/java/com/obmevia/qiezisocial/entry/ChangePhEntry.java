/*
 * Raw-typed BaseEntry that adds a token string field.
 */
package com.obmevia.qiezisocial.entry;

public class ChangePhEntry extends BaseEntry{
    public String token;
}
