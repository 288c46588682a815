/*
 * Holds summary counters and a list of people. total and unreadsum are Integer and may be null,
 * and lastdate is a plain string that nothing here parses. Each PersonDTO carries the same user
 * field set as the other beans in this package.
 */
package com.dalritec.social.entry;

import java.util.List;

public class StoryStatBean {

    public Integer total;
    public String lastdate;
    public Integer unreadsum;
    /**
     * The list is null rather than empty when the field is unset, so check it before iterating.
     */
    public List<PersonDTO> person;

    public static class PersonDTO {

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
