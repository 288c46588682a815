/*
 * Serializable record of one home message: identifiers, question text and options, several media
 * and user lists, comment paging state and guide-video values. Every field except id is public and
 * also has a get/set pair that reads or assigns it directly, so both routes have the same effect.
 * The full-argument constructor assigns every field from its arguments, while the no-argument
 * constructor keeps the declared initial values. List fields hold whatever references are passed
 * in or set, with no copying, so later edits to such a list show up in this entry.
 */
package com.dalritec.social.greendao.entry;

import com.dalritec.social.entry.HomeMediaEntry;
import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.entry.UserEntry;

import java.io.Serializable;
import java.util.List;

/**
 * 首页消息
 */
public class HomeEntry implements Serializable{
    /**
     * Boxed Long, so it stays null until set, and it is reachable only through getId and setId.
     */
    private Long id;
    /**
     * Fixed serial version for Java serialization; changing it makes earlier serialized HomeEntry
     * data fail to deserialize as this class.
     */
    private static final long serialVersionUID = 5633910351571542365L;  
    public String msgId;
    /**
     * Boxed like created and showTime, so these can be null, and unboxing a null into a long
     * throws NullPointerException.
     */
    public Long sessionid;
    public Long created;
    /**
     * Six string fields declared together, each null after the no-argument constructor.
     */
    public String type,qid,question,extra,note,lnote;
    public List<String> select;
    /**
     * Starts at -1 only through the no-argument constructor; the full constructor overwrites it
     * with its argument, so passing 0 there gives 0, not -1.
     */
    public int selPosition = -1;
    /**
     * mediaList, medias and questionMedia are three separate lists of two element types; none is
     * initialised here, so each is null until assigned.
     */
    public List<HomeMediaEntry> mediaList;
    public List<MediaEntry> medias;
    public List<MediaEntry> questionMedia;
    public UserEntry user;
    /**
     * users and similar are separate lists of the same element type, both null by default.
     */
    public List<UserEntry> users,similar;
    /**
     * Both flags start false.
     */
    public boolean loveShow,love2Show;
    
    public boolean commentLoadEnd;//本条问题/主题的评论是否已加载完全
    /**
     * The initial 1 applies only through the no-argument constructor; the full constructor stores
     * whatever index is passed.
     */
    public int commentLoadIndex = 1;//本条问题/主题的评论的分页标记
    
    public Long mediaId;//主题消息ID(媒体ID)
    public String mediaPayStat;
    /**
     * Primitive ints here and below default to 0 rather than null.
     */
    public int playcount;
    public String guide_video_org;
    public int guide_video_extra;
    public Long showTime;
    /**
     * Its accessors are named getMUid and setMUid.
     */
    public int mUid;

    public List<String> labels;
    
    /**
     * Assigns every argument to its field unchecked, so nulls are stored as given. The argument
     * order differs from the field order: questionMedia follows question, selPosition sits between
     * select and extra, and lnote follows note, so callers must match this order exactly.
     */
    public HomeEntry(Long id, String msgId, Long sessionid, Long created, String type, String qid, String question,
            List<MediaEntry> questionMedia, List<String> select, int selPosition, String extra, String note, String lnote,
            UserEntry user, boolean loveShow, boolean love2Show, boolean commentLoadEnd, int commentLoadIndex, Long mediaId,
            String mediaPayStat, List<MediaEntry> medias, int playcount, List<HomeMediaEntry> mediaList, List<UserEntry> users,
            List<UserEntry> similar, String guide_video_org, int guide_video_extra, Long showTime, int mUid, List<String> labels) {
        this.id = id;
        this.msgId = msgId;
        this.sessionid = sessionid;
        this.created = created;
        this.type = type;
        this.qid = qid;
        this.question = question;
        this.questionMedia = questionMedia;
        this.select = select;
        this.selPosition = selPosition;
        this.extra = extra;
        this.note = note;
        this.lnote = lnote;
        this.user = user;
        this.loveShow = loveShow;
        this.love2Show = love2Show;
        this.commentLoadEnd = commentLoadEnd;
        this.commentLoadIndex = commentLoadIndex;
        this.mediaId = mediaId;
        this.mediaPayStat = mediaPayStat;
        this.medias = medias;
        this.playcount = playcount;
        this.mediaList = mediaList;
        this.users = users;
        this.similar = similar;
        this.guide_video_org = guide_video_org;
        this.guide_video_extra = guide_video_extra;
        this.showTime = showTime;
        this.mUid = mUid;
        this.labels = labels;
    }

    /**
     * Leaves every field at its declared value: selPosition -1, commentLoadIndex 1, other numbers
     * 0, flags false and everything else null.
     */
    public HomeEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getSessionid() {
        return this.sessionid;
    }

    public void setSessionid(Long sessionid) {
        this.sessionid = sessionid;
    }

    public Long getCreated() {
        return this.created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQid() {
        return this.qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it alters this entry; the same holds
     * for every list getter here.
     */
    public List<MediaEntry> getQuestionMedia() {
        return this.questionMedia;
    }

    public void setQuestionMedia(List<MediaEntry> questionMedia) {
        this.questionMedia = questionMedia;
    }

    public List<String> getSelect() {
        return this.select;
    }

    public void setSelect(List<String> select) {
        this.select = select;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public UserEntry getUser() {
        return this.user;
    }

    public void setUser(UserEntry user) {
        this.user = user;
    }

    /**
     * The boolean getters use the get prefix, not is.
     */
    public boolean getLoveShow() {
        return this.loveShow;
    }

    public void setLoveShow(boolean loveShow) {
        this.loveShow = loveShow;
    }

    public boolean getLove2Show() {
        return this.love2Show;
    }

    public void setLove2Show(boolean love2Show) {
        this.love2Show = love2Show;
    }

    public boolean getCommentLoadEnd() {
        return this.commentLoadEnd;
    }

    public void setCommentLoadEnd(boolean commentLoadEnd) {
        this.commentLoadEnd = commentLoadEnd;
    }

    public int getCommentLoadIndex() {
        return this.commentLoadIndex;
    }

    public void setCommentLoadIndex(int commentLoadIndex) {
        this.commentLoadIndex = commentLoadIndex;
    }

    public Long getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaPayStat() {
        return this.mediaPayStat;
    }

    public void setMediaPayStat(String mediaPayStat) {
        this.mediaPayStat = mediaPayStat;
    }

    public List<MediaEntry> getMedias() {
        return this.medias;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to it show through
     * getMedias.
     */
    public void setMedias(List<MediaEntry> medias) {
        this.medias = medias;
    }

    public int getPlaycount() {
        return this.playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public List<HomeMediaEntry> getMediaList() {
        return this.mediaList;
    }

    public void setMediaList(List<HomeMediaEntry> mediaList) {
        this.mediaList = mediaList;
    }

    public List<UserEntry> getUsers() {
        return this.users;
    }

    public void setUsers(List<UserEntry> users) {
        this.users = users;
    }

    public List<UserEntry> getSimilar() {
        return this.similar;
    }

    public void setSimilar(List<UserEntry> similar) {
        this.similar = similar;
    }

    public String getGuide_video_org() {
        return this.guide_video_org;
    }

    public void setGuide_video_org(String guide_video_org) {
        this.guide_video_org = guide_video_org;
    }

    public int getGuide_video_extra() {
        return this.guide_video_extra;
    }

    public void setGuide_video_extra(int guide_video_extra) {
        this.guide_video_extra = guide_video_extra;
    }

    public Long getShowTime() {
        return this.showTime;
    }

    public void setShowTime(Long showTime) {
        this.showTime = showTime;
    }

    public int getMUid() {
        return this.mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getSelPosition() {
        return this.selPosition;
    }

    /**
     * Takes any int without checking it against the size of select.
     */
    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    /**
     * Builds a one-line description: string fields are wrapped in single quotes, while numbers,
     * flags and lists appear bare, and null values print as null. Lists print through their own
     * toString, so element output depends on the element classes.
     */
    @Override
    public String toString() {
        return "HomeEntry{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", sessionid=" + sessionid +
                ", created=" + created +
                ", type='" + type + '\'' +
                ", qid='" + qid + '\'' +
                ", question='" + question + '\'' +
                ", questionMedia=" + questionMedia +
                ", select=" + select +
                ", selPosition=" + selPosition +
                ", extra='" + extra + '\'' +
                ", note='" + note + '\'' +
                ", user=" + user +
                ", loveShow=" + loveShow +
                ", love2Show=" + love2Show +
                ", commentLoadEnd=" + commentLoadEnd +
                ", commentLoadIndex=" + commentLoadIndex +
                ", mediaId=" + mediaId +
                ", mediaPayStat='" + mediaPayStat + '\'' +
                ", medias=" + medias +
                ", playcount=" + playcount +
                ", mediaList=" + mediaList +
                ", users=" + users +
                ", similar=" + similar +
                ", guide_video_org='" + guide_video_org + '\'' +
                ", guide_video_extra=" + guide_video_extra +
                ", showTime=" + showTime +
                ", mUid=" + mUid +
                '}';
    }

    public List<String> getLabels() {
        return this.labels;
    }

    /**
     * Stores the reference as given; a null here stays null.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getLnote() {
        return this.lnote;
    }

    public void setLnote(String lnote) {
        this.lnote = lnote;
    }

}
