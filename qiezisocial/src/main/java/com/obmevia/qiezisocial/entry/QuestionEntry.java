/*
 * Serializable holder of strings, kept either as one flat list in single or as a list of lists in
 * group.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

public class QuestionEntry implements Serializable {
    public List<List<String>> group;
    public List<String> single;
}
