/*
 * Maps HomeEntry objects to rows of the SQLite table HOME_ENTRY through greenDAO's AbstractDao,
 * keyed by a Long stored in the _id column. Properties gives each of the 30 fields an ordinal and
 * a column name; createTable declares the columns in that same order; both bindValues overloads
 * write fields to statement slots numbered ordinal plus one; and both readEntity overloads read
 * them back at cursor offset plus ordinal. List and user-object fields go through per-column
 * converter instances that turn them into TEXT on write and back on read. Adding, removing or
 * reordering a field means changing all five places together, or values land in the wrong columns.
 */
package com.dalritec.social.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalritec.social.entry.HomeMediaEntry;
import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.greendao.entry.HomeEntry;
import com.dalritec.social.greendao.entry.HomeMediaListConverter;
import com.dalritec.social.greendao.entry.ListConverter;
import com.dalritec.social.greendao.entry.MediaListConverter;
import com.dalritec.social.greendao.entry.UserConverter;
import com.dalritec.social.greendao.entry.UserListConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, Long, is the key type, which holds the value of the _id column and is
 * read by readKey, getKey and updateKeyAfterInsert.
 */
public class HomeEntryDao extends AbstractDao<HomeEntry, Long> {

    /**
     * createTable and dropTable spell the table name out as a literal rather than using this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "HOME_ENTRY";

    /**
     * Properties of entity HomeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; only Id has the flag set, and its column is _id rather than an upper-cased field
         * name. The ordinal is the position used in createTable, in readEntity (offset plus
         * ordinal) and, plus one, in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Sessionid = new Property(2, Long.class, "sessionid", false, "SESSIONID");
        public final static Property Created = new Property(3, Long.class, "created", false, "CREATED");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Qid = new Property(5, String.class, "qid", false, "QID");
        public final static Property Question = new Property(6, String.class, "question", false, "QUESTION");
        public final static Property QuestionMedia = new Property(7, String.class, "questionMedia", false, "QUESTION_MEDIA");
        /**
         * SELECT is an SQL keyword; createTable quotes every column name, which is what lets it
         * serve as a column name there.
         */
        public final static Property Select = new Property(8, String.class, "select", false, "SELECT");
        /**
         * Fields with primitive types such as int get NOT NULL columns, and bindValues binds them
         * without a null check.
         */
        public final static Property SelPosition = new Property(9, int.class, "selPosition", false, "SEL_POSITION");
        public final static Property Extra = new Property(10, String.class, "extra", false, "EXTRA");
        public final static Property Note = new Property(11, String.class, "note", false, "NOTE");
        public final static Property Lnote = new Property(12, String.class, "lnote", false, "LNOTE");
        public final static Property User = new Property(13, String.class, "user", false, "USER");
        /**
         * Boolean fields are stored as INTEGER columns holding 1 or 0, written in bindValues and
         * read back with a nonzero test.
         */
        public final static Property LoveShow = new Property(14, boolean.class, "loveShow", false, "LOVE_SHOW");
        public final static Property Love2Show = new Property(15, boolean.class, "love2Show", false, "LOVE2_SHOW");
        public final static Property CommentLoadEnd = new Property(16, boolean.class, "commentLoadEnd", false, "COMMENT_LOAD_END");
        public final static Property CommentLoadIndex = new Property(17, int.class, "commentLoadIndex", false, "COMMENT_LOAD_INDEX");
        public final static Property MediaId = new Property(18, Long.class, "mediaId", false, "MEDIA_ID");
        public final static Property MediaPayStat = new Property(19, String.class, "mediaPayStat", false, "MEDIA_PAY_STAT");
        /**
         * Medias holds a converted list like QuestionMedia, while MediaList at ordinal 22 holds
         * HomeMediaEntry items through a different converter; both are TEXT columns.
         */
        public final static Property Medias = new Property(20, String.class, "medias", false, "MEDIAS");
        public final static Property Playcount = new Property(21, int.class, "playcount", false, "PLAYCOUNT");
        public final static Property MediaList = new Property(22, String.class, "mediaList", false, "MEDIA_LIST");
        public final static Property Users = new Property(23, String.class, "users", false, "USERS");
        public final static Property Similar = new Property(24, String.class, "similar", false, "SIMILAR");
        public final static Property Guide_video_org = new Property(25, String.class, "guide_video_org", false, "GUIDE_VIDEO_ORG");
        public final static Property Guide_video_extra = new Property(26, int.class, "guide_video_extra", false, "GUIDE_VIDEO_EXTRA");
        public final static Property ShowTime = new Property(27, Long.class, "showTime", false, "SHOW_TIME");
        public final static Property MUid = new Property(28, int.class, "mUid", false, "M_UID");
        public final static Property Labels = new Property(29, String.class, "labels", false, "LABELS");
    }

    /**
     * Each converted column has its own converter instance, even where two columns share a
     * converter class: questionMedia and medias use MediaListConverter, select and labels
     * ListConverter, users and similar UserListConverter, user UserConverter and mediaList
     * HomeMediaListConverter. Each is called only for non-null values, so a null field becomes a
     * NULL column and a NULL column becomes a null field.
     */
    private final MediaListConverter questionMediaConverter = new MediaListConverter();
    private final ListConverter selectConverter = new ListConverter();
    private final UserConverter userConverter = new UserConverter();
    private final MediaListConverter mediasConverter = new MediaListConverter();
    private final HomeMediaListConverter mediaListConverter = new HomeMediaListConverter();
    private final UserListConverter usersConverter = new UserListConverter();
    private final UserListConverter similarConverter = new UserListConverter();
    private final ListConverter labelsConverter = new ListConverter();

    /**
     * Builds the DAO from a DaoConfig alone, without attaching it to a DaoSession.
     */
    public HomeEntryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but also hands the DaoSession to AbstractDao.
     */
    public HomeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "HOME_ENTRY" and
        // does nothing when the table is already there; with false, SQLite reports an error for an
        // existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here follows the Property ordinals 0 to 29. _id is INTEGER PRIMARY KEY, so
        // SQLite fills it with the row id when an insert leaves it NULL. The NOT NULL columns are
        // exactly those whose fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"SESSIONID\" INTEGER," + // 2: sessionid
                "\"CREATED\" INTEGER," + // 3: created
                "\"TYPE\" TEXT," + // 4: type
                "\"QID\" TEXT," + // 5: qid
                "\"QUESTION\" TEXT," + // 6: question
                "\"QUESTION_MEDIA\" TEXT," + // 7: questionMedia
                "\"SELECT\" TEXT," + // 8: select
                "\"SEL_POSITION\" INTEGER NOT NULL ," + // 9: selPosition
                "\"EXTRA\" TEXT," + // 10: extra
                "\"NOTE\" TEXT," + // 11: note
                "\"LNOTE\" TEXT," + // 12: lnote
                "\"USER\" TEXT," + // 13: user
                "\"LOVE_SHOW\" INTEGER NOT NULL ," + // 14: loveShow
                "\"LOVE2_SHOW\" INTEGER NOT NULL ," + // 15: love2Show
                "\"COMMENT_LOAD_END\" INTEGER NOT NULL ," + // 16: commentLoadEnd
                "\"COMMENT_LOAD_INDEX\" INTEGER NOT NULL ," + // 17: commentLoadIndex
                "\"MEDIA_ID\" INTEGER," + // 18: mediaId
                "\"MEDIA_PAY_STAT\" TEXT," + // 19: mediaPayStat
                "\"MEDIAS\" TEXT," + // 20: medias
                "\"PLAYCOUNT\" INTEGER NOT NULL ," + // 21: playcount
                "\"MEDIA_LIST\" TEXT," + // 22: mediaList
                "\"USERS\" TEXT," + // 23: users
                "\"SIMILAR\" TEXT," + // 24: similar
                "\"GUIDE_VIDEO_ORG\" TEXT," + // 25: guide_video_org
                "\"GUIDE_VIDEO_EXTRA\" INTEGER NOT NULL ," + // 26: guide_video_extra
                "\"SHOW_TIME\" INTEGER," + // 27: showTime
                "\"M_UID\" INTEGER NOT NULL ," + // 28: mUid
                "\"LABELS\" TEXT);"); // 29: labels
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing; with true the
        // drop is skipped silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeEntry entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so on insert SQLite generates the key for the INTEGER
        // PRIMARY KEY column; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Long sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindLong(3, sessionid);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(4, created);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(6, qid);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(7, question);
        }
 
        List<MediaEntry> questionMedia = entity.getQuestionMedia();
        // The converter turns the list into the string stored in QUESTION_MEDIA; readEntity passes
        // that string to the same converter's convertToEntityProperty to rebuild the list.
        if (questionMedia != null) {
            stmt.bindString(8, questionMediaConverter.convertToDatabaseValue(questionMedia));
        }
 
        List<String> select = entity.getSelect();
        if (select != null) {
            stmt.bindString(9, selectConverter.convertToDatabaseValue(select));
        }
        // selPosition is a primitive int with a NOT NULL column, so it is bound on every call with
        // no null check.
        stmt.bindLong(10, entity.getSelPosition());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(12, note);
        }
 
        String lnote = entity.getLnote();
        if (lnote != null) {
            stmt.bindString(13, lnote);
        }
 
        UserEntry user = entity.getUser();
        // A single UserEntry, not a list, goes through userConverter into the USER text column.
        if (user != null) {
            stmt.bindString(14, userConverter.convertToDatabaseValue(user));
        }
        // The three boolean fields are bound as 1L for true and 0L for false, matching the nonzero
        // test used when reading them back.
        stmt.bindLong(15, entity.getLoveShow() ? 1L: 0L);
        stmt.bindLong(16, entity.getLove2Show() ? 1L: 0L);
        stmt.bindLong(17, entity.getCommentLoadEnd() ? 1L: 0L);
        // commentLoadIndex and the other int fields bound later (playcount, guide_video_extra,
        // mUid) are written unconditionally because their columns are NOT NULL.
        stmt.bindLong(18, entity.getCommentLoadIndex());
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(19, mediaId);
        }
 
        String mediaPayStat = entity.getMediaPayStat();
        if (mediaPayStat != null) {
            stmt.bindString(20, mediaPayStat);
        }
 
        List<MediaEntry> medias = entity.getMedias();
        if (medias != null) {
            stmt.bindString(21, mediasConverter.convertToDatabaseValue(medias));
        }
        stmt.bindLong(22, entity.getPlaycount());
 
        List<HomeMediaEntry> mediaList = entity.getMediaList();
        if (mediaList != null) {
            // mediaList uses a HomeMediaListConverter, unlike medias just above, because its items
            // are HomeMediaEntry rather than MediaEntry.
            stmt.bindString(23, mediaListConverter.convertToDatabaseValue(mediaList));
        }
 
        List<UserEntry> users = entity.getUsers();
        if (users != null) {
            stmt.bindString(24, usersConverter.convertToDatabaseValue(users));
        }
 
        List<UserEntry> similar = entity.getSimilar();
        if (similar != null) {
            // similar has its own UserListConverter instance even though its type is the same as
            // users.
            stmt.bindString(25, similarConverter.convertToDatabaseValue(similar));
        }
 
        String guide_video_org = entity.getGuide_video_org();
        if (guide_video_org != null) {
            stmt.bindString(26, guide_video_org);
        }
        stmt.bindLong(27, entity.getGuide_video_extra());
 
        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(28, showTime);
        }
        stmt.bindLong(29, entity.getMUid());
 
        List<String> labels = entity.getLabels();
        if (labels != null) {
            // labels, ordinal 29, is the last slot, 30; any new field after it would take slot 31
            // and ordinal 30.
            stmt.bindString(30, labelsConverter.convertToDatabaseValue(labels));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeEntry entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not keep
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Long sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindLong(3, sessionid);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(4, created);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String qid = entity.getQid();
        if (qid != null) {
            stmt.bindString(6, qid);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(7, question);
        }
 
        List<MediaEntry> questionMedia = entity.getQuestionMedia();
        if (questionMedia != null) {
            stmt.bindString(8, questionMediaConverter.convertToDatabaseValue(questionMedia));
        }
 
        List<String> select = entity.getSelect();
        if (select != null) {
            stmt.bindString(9, selectConverter.convertToDatabaseValue(select));
        }
        stmt.bindLong(10, entity.getSelPosition());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(12, note);
        }
 
        String lnote = entity.getLnote();
        if (lnote != null) {
            stmt.bindString(13, lnote);
        }
 
        UserEntry user = entity.getUser();
        if (user != null) {
            stmt.bindString(14, userConverter.convertToDatabaseValue(user));
        }
        stmt.bindLong(15, entity.getLoveShow() ? 1L: 0L);
        stmt.bindLong(16, entity.getLove2Show() ? 1L: 0L);
        stmt.bindLong(17, entity.getCommentLoadEnd() ? 1L: 0L);
        stmt.bindLong(18, entity.getCommentLoadIndex());
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(19, mediaId);
        }
 
        String mediaPayStat = entity.getMediaPayStat();
        if (mediaPayStat != null) {
            stmt.bindString(20, mediaPayStat);
        }
 
        List<MediaEntry> medias = entity.getMedias();
        if (medias != null) {
            stmt.bindString(21, mediasConverter.convertToDatabaseValue(medias));
        }
        stmt.bindLong(22, entity.getPlaycount());
 
        List<HomeMediaEntry> mediaList = entity.getMediaList();
        if (mediaList != null) {
            stmt.bindString(23, mediaListConverter.convertToDatabaseValue(mediaList));
        }
 
        List<UserEntry> users = entity.getUsers();
        if (users != null) {
            stmt.bindString(24, usersConverter.convertToDatabaseValue(users));
        }
 
        List<UserEntry> similar = entity.getSimilar();
        if (similar != null) {
            stmt.bindString(25, similarConverter.convertToDatabaseValue(similar));
        }
 
        String guide_video_org = entity.getGuide_video_org();
        if (guide_video_org != null) {
            stmt.bindString(26, guide_video_org);
        }
        stmt.bindLong(27, entity.getGuide_video_extra());
 
        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(28, showTime);
        }
        stmt.bindLong(29, entity.getMUid());
 
        List<String> labels = entity.getLabels();
        if (labels != null) {
            stmt.bindString(30, labelsConverter.convertToDatabaseValue(labels));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns start in the cursor
        // row, which is nonzero when they follow other columns in the same row. A NULL _id gives
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HomeEntry readEntity(Cursor cursor, int offset) {
        // Builds a new HomeEntry by passing all 30 values to its constructor in ordinal order, so
        // the argument list must match both that constructor and createTable. Nullable columns are
        // tested with isNull and yield null; NOT NULL columns are read directly. Converted columns
        // are rebuilt by the same converter instance that wrote them.
        HomeEntry entity = new HomeEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sessionid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // question
            cursor.isNull(offset + 7) ? null : questionMediaConverter.convertToEntityProperty(cursor.getString(offset + 7)), // questionMedia
            cursor.isNull(offset + 8) ? null : selectConverter.convertToEntityProperty(cursor.getString(offset + 8)), // select
            cursor.getInt(offset + 9), // selPosition
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // extra
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // note
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lnote
            cursor.isNull(offset + 13) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 13)), // user
            cursor.getShort(offset + 14) != 0, // loveShow
            cursor.getShort(offset + 15) != 0, // love2Show
            cursor.getShort(offset + 16) != 0, // commentLoadEnd
            cursor.getInt(offset + 17), // commentLoadIndex
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // mediaId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mediaPayStat
            cursor.isNull(offset + 20) ? null : mediasConverter.convertToEntityProperty(cursor.getString(offset + 20)), // medias
            cursor.getInt(offset + 21), // playcount
            cursor.isNull(offset + 22) ? null : mediaListConverter.convertToEntityProperty(cursor.getString(offset + 22)), // mediaList
            cursor.isNull(offset + 23) ? null : usersConverter.convertToEntityProperty(cursor.getString(offset + 23)), // users
            cursor.isNull(offset + 24) ? null : similarConverter.convertToEntityProperty(cursor.getString(offset + 24)), // similar
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // guide_video_org
            cursor.getInt(offset + 26), // guide_video_extra
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // showTime
            cursor.getInt(offset + 28), // mUid
            cursor.isNull(offset + 29) ? null : labelsConverter.convertToEntityProperty(cursor.getString(offset + 29)) // labels
        );
        // The new entity is returned as is; readEntity itself does not keep a reference to it.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeEntry entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, using the same
        // offsets, null tests and converters as the constructor-based readEntity above; the two
        // must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuestion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuestionMedia(cursor.isNull(offset + 7) ? null : questionMediaConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setSelect(cursor.isNull(offset + 8) ? null : selectConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setSelPosition(cursor.getInt(offset + 9));
        entity.setExtra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNote(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLnote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser(cursor.isNull(offset + 13) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        // Same nonzero test as in the other readEntity, so the three flags round-trip the 1 and 0
        // written by bindValues.
        entity.setLoveShow(cursor.getShort(offset + 14) != 0);
        entity.setLove2Show(cursor.getShort(offset + 15) != 0);
        entity.setCommentLoadEnd(cursor.getShort(offset + 16) != 0);
        entity.setCommentLoadIndex(cursor.getInt(offset + 17));
        entity.setMediaId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setMediaPayStat(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMedias(cursor.isNull(offset + 20) ? null : mediasConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setPlaycount(cursor.getInt(offset + 21));
        entity.setMediaList(cursor.isNull(offset + 22) ? null : mediaListConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setUsers(cursor.isNull(offset + 23) ? null : usersConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setSimilar(cursor.isNull(offset + 24) ? null : similarConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setGuide_video_org(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setGuide_video_extra(cursor.getInt(offset + 26));
        entity.setShowTime(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setMUid(cursor.getInt(offset + 28));
        // labels is the last column read, at offset plus 29, matching slot 30 in bindValues.
        entity.setLabels(cursor.isNull(offset + 29) ? null : labelsConverter.convertToEntityProperty(cursor.getString(offset + 29)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HomeEntry entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so a later update or delete
        // of the same object can find its row by id.
        entity.setId(rowId);
        // The rowId is returned as the key, which is the same value just stored in the entity.
        return rowId;
    }
    
    @Override
    public Long getKey(HomeEntry entity) {
        // Returns null for a null entity and otherwise the entity's id, which is also null for an
        // entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeEntry entity) {
        // Unlike getKey this calls getId without a null check, so the entity passed in must not be
        // null; it returns false for an entity whose id is still unset.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports to AbstractDao that HomeEntry objects can be changed in place,
        // for instance refilled by the three-argument readEntity.
        return true;
    }
    
}
