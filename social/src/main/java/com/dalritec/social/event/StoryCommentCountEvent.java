/*
 * An immutable pair of a story id and its comment count, both final and set once in the
 * constructor.
 */
package com.dalritec.social.event;

public class StoryCommentCountEvent {
    public final int storyId;
    public final int commentCount;

    public StoryCommentCountEvent(int storyId, int commentCount) {
        this.storyId = storyId;
        this.commentCount = commentCount;
    }
}
