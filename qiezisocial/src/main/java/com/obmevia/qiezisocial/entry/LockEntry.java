/*
 * Lock model with a type and a list of items, each holding answer, txt and no fields.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class LockEntry {
    public String type;
    public List<InforBean> infor;

    public static class InforBean {
        public String answer;
        public String   txt;
        public int no;
    }
}
