/*
 * Holds one label's board as plain public fields: the four scores in a StatEntry, three lists that
 * each pair one value with a sum, and a list of news items.
 */
package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** A label's board: its scores, its users by zodiac, city and purpose, and its news abstracts. */
public class TopicInfoEntry implements Serializable {
    public StatEntry stat;
    public List<ZzEntry> zz;
    public List<CityEntry> city;
    public List<ObjectEntry> object;
    /**
     * Inside this class NewsEntry names the nested class below, which shadows any same-named type
     * in the package.
     */
    public List<NewsEntry> news;

    public static class ZzEntry implements Serializable {
        public String zz;
        public int sum;
    }

    public static class CityEntry implements Serializable {
        public String city;
        public int sum;
    }

    public static class ObjectEntry implements Serializable {
        public String object;
        public int sum;
    }

    public static class NewsEntry implements Serializable {
        public String title;
        public String abs;
        public String text;
    }
}
