/*
 * Generic response wrapper: a status and message plus one list slot and several single-payload
 * slots, all of type T.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class BaseEntry<T> {
    public String stat;
    public String msg;

    public List<T> data;
    public T record;
    public T set;
    public T site;
    public T visitor;
    public T userinfor;

}
