/*
 * Serializable data holder with the msg, photo and stat strings and two lists of HomeNewEnty,
 * likeset and set.
 */
package com.obmevia.qiezisocial.entry;

import java.io.Serializable;
import java.util.List;

public class ZrEntry implements Serializable {

    public String msg;
    public String photo;
    public String stat;
    public List<HomeNewEnty> likeset;
    public List<HomeNewEnty> set;

    /**
     * Nested Serializable holder for one record with text, topic, media and its author in
     * userinfor; the outer lists use HomeNewEnty, not this type.
     */
    public static class SetBean implements Serializable {
        public String created;
        public String extra;
        public String id;
        public List<MediaEntry> media;
        public String text;
        public String topic;
        public String type;
        public String uid;
        public String uri;
        public UserEntry userinfor;
    }

}
