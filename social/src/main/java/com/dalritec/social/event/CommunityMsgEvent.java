/*
 * Carries one CommunityEntry wrapped in a CommentMultEntry, so the receiver gets both the payload
 * and its view type.
 */
package com.dalritec.social.event;

import com.dalritec.social.entry.CommentMultEntry;
import com.dalritec.social.greendao.entry.CommunityEntry;

public class CommunityMsgEvent {
    public CommentMultEntry<CommunityEntry> communityEntry;

    public CommunityMsgEvent(CommentMultEntry<CommunityEntry> communityEntry) {
        this.communityEntry = communityEntry;
    }
}
