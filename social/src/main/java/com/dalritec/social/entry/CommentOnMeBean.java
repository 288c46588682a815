/*
 * Groups the data of one entry: a time label and a timestamp, an unread flag, a title, the acting
 * user, a story wrapper, and two comments of the same CommentDTO shape. Every member is a public
 * field with no logic. Counts, ids and flags use Integer and Boolean, so an unset value stays null
 * rather than 0 or false. The nested user and picture classes repeat one field set under separate
 * types, so editing one leaves the others unchanged.
 */
package com.dalritec.social.entry;

import java.util.List;

public class CommentOnMeBean {

    /**
     * Both time and timestamp are strings and nothing here parses them, so a caller has to convert
     * them before sorting or comparing by time.
     */
    public String time;
    public String timestamp;
    /**
     * This is Boolean rather than boolean, so it is null when unset, and unboxing it in a
     * condition then throws NullPointerException.
     */
    public Boolean unread;
    public String title;
    /**
     * Its type is the shared UserEntry, not the UserinforDTO declared further down in this class.
     */
    public UserEntry userinfor;
    public InforDTO infor;
    /**
     * pcomment and comment share CommentDTO, and MyStoryLikeBean reuses the same type, so a change
     * to CommentDTO changes both beans.
     */
    public CommentDTO pcomment;
    public CommentDTO comment;

    public static class InforDTO {

        public String analyze;
        public String introduce;
        public StoryDTO story;

        public static class StoryDTO {

            /**
             * id and created are Integer while uid is a String, but the nested user classes hold
             * uid as an Integer, so matching ids across them needs a conversion.
             */
            public Integer id;
            public String uid;
            public Integer created;
            public String time;
            public String city;
            public String text;
            public String des;
            public UserinforDTO userinfor;
            public Integer likenum;
            public Boolean like;
            public Integer pageview;
            public Integer comnum;
            /**
             * The elements are the shared MediaEntry; the nested MediaDTO below is a separate
             * class with its own fields.
             */
            public List<MediaEntry> media;

            public static class MediaDTO {

                public String id;
                public String org;
                public String type;
                public Integer width;
                public Integer height;
                public String pay;
                public String extra;
            }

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

                /**
                 * This PicDTO carries width and height, while the PicDTO classes under CommentDTO
                 * and the top-level UserinforDTO do not.
                 */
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

    public static class CommentDTO {

        public Integer id;
        public String uid;
        public Integer created;
        /**
         * pid is an Integer while ppid is a String, so the two cannot be compared without a
         * conversion.
         */
        public Integer pid;
        public String time;
        public String city;
        public Integer likenum;
        public String ppid;
        public Boolean like;
        public Integer pageview;
        public String ruid;
        public Integer comnum;
        public UserinforDTO userinfor;
        /**
         * MsgDTO.MediaDTO has the same fields as StoryDTO.MediaDTO but is a distinct class, so an
         * instance of one cannot be assigned to the other.
         */
        public MsgDTO msg;
        public String type;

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

        public static class MsgDTO {
            public String message;
            public List<MediaDTO> media;

            public static class MediaDTO {

                public String id;
                public String org;
                public String type;
                public Integer width;
                public Integer height;
                public String pay;
                public String extra;
            }
        }
    }

    /**
     * This top-level user shape has the same fields as the nested user classes but is a distinct
     * type; userinfor above uses UserEntry instead.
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
