package com.dalritec.social.entry;

import java.io.Serializable;

/** A vendor push message: its body carries the app's custom text. */
public class UPushEntry implements Serializable {
    public BodyBean body;

    public static class BodyBean implements Serializable {
        public String title;
        public String text;
        public String custom;
    }
}
