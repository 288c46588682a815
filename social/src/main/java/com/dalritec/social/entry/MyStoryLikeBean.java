/*
 * Holds one entry with the same core shape as CommentOnMeBean plus a uid string: time labels, an
 * unread flag, a title, the acting user, a story wrapper and two comments. The comment fields
 * reuse CommentOnMeBean.CommentDTO. The story, user and picture classes are declared again here as
 * separate types, so instances cannot be exchanged with CommentOnMeBean's nested types even where
 * the fields match.
 */
package com.dalritec.social.entry;

import java.util.List;

public class MyStoryLikeBean {

    public String time;
    public Boolean unread;
    /**
     * uid is a String here, while the nested user classes hold uid as an Integer.
     */
    public String uid;
    public String title;
    public UserEntry userinfor;
    /**
     * InforDTO is this class's own nested type, so a CommentOnMeBean.InforDTO cannot be assigned
     * to it even though the fields match.
     */
    public InforDTO infor;
    public String timestamp;
    /**
     * This type is shared with CommentOnMeBean, so editing CommentDTO changes both beans.
     */
    public CommentOnMeBean.CommentDTO comment;
    public CommentOnMeBean.CommentDTO pcomment;

    public static class InforDTO {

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
             * MyCommunityEntry types its story user as UserEntry, but this story types its user as
             * the nested UserinforDTO.
             */
            public UserinforDTO userinfor;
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
                    public Integer width;
                    public Integer height;
                }
            }
        }
    }

    /**
     * This top-level user shape has the same fields as the nested one, but the userinfor field
     * above uses UserEntry instead.
     */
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
        }
    }
}
