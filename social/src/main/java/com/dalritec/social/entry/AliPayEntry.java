package com.dalritec.social.entry;

import java.io.Serializable;

/** An Alipay order made by the server. */
public class AliPayEntry implements Serializable {
    public String stat;
    public OrderBean order;

    public static class OrderBean implements Serializable {
        public String orderstring;
    }
}
