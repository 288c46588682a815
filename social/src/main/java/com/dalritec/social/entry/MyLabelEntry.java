package com.dalritec.social.entry;

import java.io.Serializable;

/** A label offered for publishing; hot marks a popular one. */
public class MyLabelEntry implements Serializable {
    public String lab;
    public boolean hot;
}
