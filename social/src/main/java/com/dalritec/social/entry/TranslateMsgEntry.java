package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** The translation service's answer: each source segment with its translation. */
public class TranslateMsgEntry implements Serializable {
    public String from;
    public String to;
    public List<TransResult> trans_result;

    public static class TransResult implements Serializable {
        public String src;
        public String dst;
    }
}
