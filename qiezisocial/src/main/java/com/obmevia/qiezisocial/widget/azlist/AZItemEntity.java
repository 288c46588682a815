package com.obmevia.qiezisocial.widget.azlist;

import java.io.Serializable;

/**
 * An item of an A–Z list: the value and the letter it sorts under ("#" for non-letters).
 */
public class AZItemEntity<T> implements Serializable {
    private T value;
    private String sortLetters;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
