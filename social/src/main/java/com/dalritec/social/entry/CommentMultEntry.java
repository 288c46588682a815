/*
 * Wraps any payload together with an integer view type, which getItemType reports to the
 * multi-item adapter so it can pick the row layout.
 */
package com.dalritec.social.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CommentMultEntry<B> implements MultiItemEntity, Serializable {
    public static final int HOME_COMMUNITY_ONE = 201;
    public static final int HOME_COMMUNITY_TWO = 202;
    public static final int HOME_COMMUNITY_THREE = 203;
    public static final int HOME_COMMUNITY_FOUR = 204;
    public static final int HOME_COMMUNITY_FIVE = 205;
    public static final int HOME_STORY_ANALYSIS = 206;

    public int type;
    /**
     * For serialization to succeed, a non-null bean must itself be Serializable.
     */
    public B bean;

    public CommentMultEntry(int type, B bean) {
        this.type = type;
        this.bean = bean;
    }

    public CommentMultEntry() {
    }

    @Override
    public int getItemType() {
        return type;
    }
}
