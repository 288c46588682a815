package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** The audience of a creator: counts by sex and by age, and the largest group of each kind. */
public class UserPortEntry implements Serializable {
    public String stat;
    public List<BaseInfoBean> sex;
    public List<BaseInfoBean> age;
    public MaxEntry max;

    public static class BaseInfoBean implements Serializable {
        public String text;
        public int sum;
    }

    public static class MaxEntry implements Serializable {
        public String sex;
        public String hour;
        public String age;
        public String interest;
    }
}
