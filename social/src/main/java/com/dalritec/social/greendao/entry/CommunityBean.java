/*
 * Maps the story-detail answer: stat plus infor, which holds the analyze and introduce texts
 * alongside a story of the type MyCommunityEntry.ListDTO.StoryDTO.
 */
package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.MyCommunityEntry;

import java.io.Serializable;

/** A story as the story-detail request returns it. */
public class CommunityBean implements Serializable {
    public String stat;
    public DataDTO infor;

    public static class DataDTO implements Serializable {
        public String analyze;
        public String introduce;
        public MyCommunityEntry.ListDTO.StoryDTO story;
    }
}
