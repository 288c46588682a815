/*
 * Holds a list response made of a stat string, a msg string, and entries that each wrap a story
 * with two text fields. Every member is a public field with no logic. Counts and flags use Integer
 * and Boolean, so unset values are null.
 */
package com.dalritec.social.entry;

import java.util.List;

public class MyCommunityEntry {

    public String stat;
    public String msg;
    /**
     * The list is null, not empty, when the field is never set, so check it before iterating.
     */
    public List<ListDTO> list;

    public static class ListDTO {

        public String analyze;
        public String introduce;
        public StoryDTO story;

        public static class StoryDTO {

            public Integer id;
            public String uid;
            public Integer created;
            public String time;
            public String city;
            public String text;
            public String des;
            /**
             * The story's user is the shared UserEntry; the nested UserinforDTO below is a
             * separate class and is not the type of this field.
             */
            public UserEntry userinfor;
            public Integer likenum;
            public Boolean like;
            public Integer pageview;
            public Integer comnum;
            public List<MediaEntry> media;

            public static class UserinforDTO {

                public String nick;
                public String sex;
                public Integer uid;
                public String object;
                public String education;
                public String height;
                public Integer background;
                public String weight;
                public String birth;
                public String position;
                public String character;
                public String relation;
                public String company;
                public String introduction;
                public String city;
                public String constellation;
                public String label;
                public String interest;
                public String latitude;
                public String longitude;
                public Boolean online;
                public Boolean follow;
                public Boolean vip;
                public String face;
                public List<PicDTO> pic;
                public List<?> moment;

                public static class PicDTO {

                    public String id;
                    public String org;
                    public String thum;
                    public String type;
                    /**
                     * Here width and height are Integer, so either may be null and must be checked
                     * before unboxing.
                     */
                    public Integer width;
                    public Integer height;
                }
            }

        }
    }
}
