/*
 * Response holding a status, a message and a list of answer records, each with a time string and
 * user info.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class AnswerListEntry {
    public String msg;
    public String stat;
    public List<AnswerlistBean> answerlist;

    public static class AnswerlistBean {
        public String time;
        public UserEntry userinfor;
    }
}
