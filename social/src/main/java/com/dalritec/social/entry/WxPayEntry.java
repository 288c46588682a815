/*
 * Carries the server's WeChat Pay answer: stat, and an order holding the values a payment request
 * is built from.
 */
package com.dalritec.social.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A WeChat Pay order made by the server. */
public class WxPayEntry implements Serializable {
    public String stat;
    public OrderBean order;

    public static class OrderBean implements Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and SerializedName maps it to
         * the JSON key "package" for Gson.
         */
        @SerializedName("package")
        public String packageX;
        public String noncestr;
        public long timestamp;
        public String sign;
        public String tradeno;
    }
}
