/*
 * Plain data holder whose answer nests three levels: AnswerBean holds a list of InforBeanX, and
 * each InforBeanX can hold its own list of InforBean entries. Every field is public, and there is
 * no logic.
 */
package com.obmevia.qiezisocial.entry;

import java.util.List;

public class NewAnswEntry {
    public AnswerBean answer;
    public String msg;
    public String stat;

    public static class AnswerBean {
        public String id;
        public List<InforBeanX> infor;
        public String quid;
        public String type;
        public String uid;
        public UserEntry userinfor;
        public static class InforBeanX {
            public String answer;
            public String id;
            public List<InforBean> infor;
            public int no;
            public String txt;
            public String type;
            public String uid;
            /**
             * The innermost level keeps only a number and a text, which are a subset of the fields
             * in InforBeanX.
             */
            public static class InforBean {
                public int no;
                public String txt;
            }
        }
    }
}
