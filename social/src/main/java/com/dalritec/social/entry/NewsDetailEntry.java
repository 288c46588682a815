package com.dalritec.social.entry;

import java.io.Serializable;
import java.util.List;

/** A news post's comments, one page. */
public class NewsDetailEntry implements Serializable {
    public String stat;
    public NewsEntry infor;
    public List<NewsCommentEntry> commentlist;
}
