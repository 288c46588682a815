/*
 * Stores community posts in the COMMUNITY_ENTRY table through greenDAO, following the same layout
 * rule as the chat table. The Properties ordinals, the createTable column order, the bind indices
 * (ordinal plus one) and the cursor offsets describe the same 24 columns and must change together.
 * Here the primary key is the Long dbId in _id, while id is an ordinary text column with no key
 * role. Every column is nullable and every field boxed, so each value is bound only when non-null
 * and read back as null when the column is NULL. Media lists and the nested UserEntry go through
 * the two converter fields, which turn them into text on write and parse them back on read.
 */
package com.dalritec.social.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.greendao.entry.MediaListConverter;
import com.dalritec.social.greendao.entry.UserConverter;
import com.dalritec.social.greendao.entry.CommunityEntry;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CommunityEntry objects to rows of COMMUNITY_ENTRY, with _id as the Long primary key.
 */
public class CommunityEntryDao extends AbstractDao<CommunityEntry, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "COMMUNITY_ENTRY";

    /**
     * Properties of entity CommunityEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * dbId, not id, is the key: the true flag and the _id column mark it, and
         * updateKeyAfterInsert, getKey and hasKey all work on dbId.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Sessionid = new Property(1, String.class, "sessionid", false, "SESSIONID");
        /**
         * id is plain TEXT with no UNIQUE constraint in createTable, so it does not identify a row
         * here and two rows may share the same id.
         */
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        /**
         * Created and NewCreated are Long, and StoryId, Likesum and Comnum are Integer; all are
         * stored in INTEGER columns that may hold NULL.
         */
        public final static Property Created = new Property(3, Long.class, "created", false, "CREATED");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Act = new Property(5, String.class, "act", false, "ACT");
        public final static Property Range = new Property(6, String.class, "range", false, "RANGE");
        public final static Property From = new Property(7, String.class, "from", false, "FROM");
        public final static Property To = new Property(8, String.class, "to", false, "TO");
        public final static Property NewCreated = new Property(9, Long.class, "newCreated", false, "NEW_CREATED");
        public final static Property StoryId = new Property(10, Integer.class, "storyId", false, "STORY_ID");
        public final static Property Uid = new Property(11, String.class, "uid", false, "UID");
        public final static Property City = new Property(12, String.class, "city", false, "CITY");
        public final static Property Text = new Property(13, String.class, "text", false, "TEXT");
        public final static Property Des = new Property(14, String.class, "des", false, "DES");
        public final static Property Media = new Property(15, String.class, "media", false, "MEDIA");
        public final static Property Nick = new Property(16, String.class, "nick", false, "NICK");
        public final static Property Face = new Property(17, String.class, "face", false, "FACE");
        /**
         * userEntry holds a whole UserEntry object in one TEXT column, written and read through
         * userEntryConverter; nick and face have their own columns beside it.
         */
        public final static Property UserEntry = new Property(18, String.class, "userEntry", false, "USER_ENTRY");
        public final static Property Likesum = new Property(19, Integer.class, "likesum", false, "LIKESUM");
        /**
         * Like is a boxed Boolean, so its column has three states: NULL when unset, 1 for true, 0
         * for false.
         */
        public final static Property Like = new Property(20, Boolean.class, "like", false, "LIKE");
        public final static Property Comnum = new Property(21, Integer.class, "comnum", false, "COMNUM");
        public final static Property Analyze = new Property(22, String.class, "analyze", false, "ANALYZE");
        public final static Property Introduce = new Property(23, String.class, "introduce", false, "INTRODUCE");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods, so media and userEntry are
     * written and read in one text form. Rows already stored keep whatever form the converters
     * produced when they were written.
     */
    private final MediaListConverter mediaConverter = new MediaListConverter();
    private final UserConverter userEntryConverter = new UserConverter();

    public CommunityEntryDao(DaoConfig config) {
        super(config);
    }

    public CommunityEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing if the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike CHAT_ENTRY, no column here is NOT NULL, which matches the boxed field types.
        // Names such as FROM, TO, RANGE and ANALYZE are SQL keywords, so every name is
        // double-quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMUNITY_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: dbId
                "\"SESSIONID\" TEXT," + // 1: sessionid
                "\"ID\" TEXT," + // 2: id
                "\"CREATED\" INTEGER," + // 3: created
                "\"TYPE\" TEXT," + // 4: type
                "\"ACT\" TEXT," + // 5: act
                "\"RANGE\" TEXT," + // 6: range
                "\"FROM\" TEXT," + // 7: from
                "\"TO\" TEXT," + // 8: to
                "\"NEW_CREATED\" INTEGER," + // 9: newCreated
                "\"STORY_ID\" INTEGER," + // 10: storyId
                "\"UID\" TEXT," + // 11: uid
                "\"CITY\" TEXT," + // 12: city
                "\"TEXT\" TEXT," + // 13: text
                "\"DES\" TEXT," + // 14: des
                "\"MEDIA\" TEXT," + // 15: media
                "\"NICK\" TEXT," + // 16: nick
                "\"FACE\" TEXT," + // 17: face
                "\"USER_ENTRY\" TEXT," + // 18: userEntry
                "\"LIKESUM\" INTEGER," + // 19: likesum
                "\"LIKE\" INTEGER," + // 20: like
                "\"COMNUM\" INTEGER," + // 21: comnum
                "\"ANALYZE\" TEXT," + // 22: analyze
                "\"INTRODUCE\" TEXT);"); // 23: introduce
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping discards every stored community row; with ifExists false, dropping a missing
        // table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMUNITY_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommunityEntry entity) {
        // The statement is reused and every field below is bound only when non-null. Clearing
        // first makes each skipped parameter NULL instead of the value from the previous entity.
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            // A null dbId leaves parameter 1 NULL, so SQLite assigns the rowid on insert and
            // updateKeyAfterInsert copies it into dbId.
            stmt.bindLong(1, dbId);
        }
 
        String sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindString(2, sessionid);
        }
 
        String id = entity.getId();
        if (id != null) {
            // id is bound as text at index 3 (ordinal 2 plus one) and has no link to dbId; setting
            // it does not choose which row an update touches.
            stmt.bindString(3, id);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            // created is a Long, so a missing timestamp is left unbound and stored as NULL rather
            // than 0.
            stmt.bindLong(4, created);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String act = entity.getAct();
        if (act != null) {
            stmt.bindString(6, act);
        }
 
        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(7, range);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(9, to);
        }
 
        Long newCreated = entity.getNewCreated();
        if (newCreated != null) {
            stmt.bindLong(10, newCreated);
        }
 
        Integer storyId = entity.getStoryId();
        if (storyId != null) {
            // storyId is an Integer widened to long for bindLong; readEntity reads it back with
            // getInt.
            stmt.bindLong(11, storyId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(13, city);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(14, text);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(15, des);
        }
 
        List<MediaEntry> media = entity.getMedia();
        if (media != null) {
            // Only a non-null list reaches mediaConverter; a null list is stored as NULL and read
            // back as null without calling the converter.
            stmt.bindString(16, mediaConverter.convertToDatabaseValue(media));
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(17, nick);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(18, face);
        }
 
        UserEntry userEntry = entity.getUserEntry();
        if (userEntry != null) {
            // Only a non-null UserEntry reaches userEntryConverter; null is stored as NULL and
            // readEntity turns it back into null.
            stmt.bindString(19, userEntryConverter.convertToDatabaseValue(userEntry));
        }
 
        Integer likesum = entity.getLikesum();
        if (likesum != null) {
            stmt.bindLong(20, likesum);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            // A null like stays NULL, so it reads back as null rather than false; true binds 1 and
            // false binds 0.
            stmt.bindLong(21, like ? 1L: 0L);
        }
 
        Integer comnum = entity.getComnum();
        if (comnum != null) {
            stmt.bindLong(22, comnum);
        }
 
        String analyze = entity.getAnalyze();
        if (analyze != null) {
            stmt.bindString(23, analyze);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(24, introduce);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommunityEntry entity) {
        // Same bindings as the DatabaseStatement overload, but for a plain Android
        // SQLiteStatement. The two must stay identical in order and null handling, or rows written
        // through one path would read back differently.
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindString(2, sessionid);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(4, created);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String act = entity.getAct();
        if (act != null) {
            stmt.bindString(6, act);
        }
 
        String range = entity.getRange();
        if (range != null) {
            stmt.bindString(7, range);
        }
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(8, from);
        }
 
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(9, to);
        }
 
        Long newCreated = entity.getNewCreated();
        if (newCreated != null) {
            stmt.bindLong(10, newCreated);
        }
 
        Integer storyId = entity.getStoryId();
        if (storyId != null) {
            stmt.bindLong(11, storyId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(13, city);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(14, text);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(15, des);
        }
 
        List<MediaEntry> media = entity.getMedia();
        if (media != null) {
            stmt.bindString(16, mediaConverter.convertToDatabaseValue(media));
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(17, nick);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(18, face);
        }
 
        UserEntry userEntry = entity.getUserEntry();
        if (userEntry != null) {
            stmt.bindString(19, userEntryConverter.convertToDatabaseValue(userEntry));
        }
 
        Integer likesum = entity.getLikesum();
        if (likesum != null) {
            stmt.bindLong(20, likesum);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            stmt.bindLong(21, like ? 1L: 0L);
        }
 
        Integer comnum = entity.getComnum();
        if (comnum != null) {
            stmt.bindLong(22, comnum);
        }
 
        String analyze = entity.getAnalyze();
        if (analyze != null) {
            stmt.bindString(23, analyze);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(24, introduce);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query; dbId
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityEntry readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its ordinal, e.g. with offset 0 userEntry comes
        // from column 18 and is parsed by userEntryConverter. Every column is checked with isNull
        // first, since none is declared NOT NULL.
        CommunityEntry entity = new CommunityEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // created
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // act
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // range
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // from
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // to
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // newCreated
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // storyId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // city
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // text
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // des
            cursor.isNull(offset + 15) ? null : mediaConverter.convertToEntityProperty(cursor.getString(offset + 15)), // media
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nick
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // face
            cursor.isNull(offset + 18) ? null : userEntryConverter.convertToEntityProperty(cursor.getString(offset + 18)), // userEntry
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // likesum
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // like
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // comnum
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // analyze
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // introduce
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommunityEntry entity, int offset) {
        // Refills an existing entity instead of creating one, with the same offsets, converters
        // and null handling as the two-argument readEntity; every field is overwritten, including
        // dbId.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAct(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRange(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNewCreated(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setStoryId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDes(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMedia(cursor.isNull(offset + 15) ? null : mediaConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setNick(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFace(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUserEntry(cursor.isNull(offset + 18) ? null : userEntryConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setLikesum(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        // NULL gives null; any other stored value gives true unless it is 0, e.g. 1 reads back as
        // true.
        entity.setLike(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setComnum(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAnalyze(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIntroduce(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommunityEntry entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. It goes into dbId, not id, so later
        // updates and deletes find this row by its primary key.
        entity.setDbId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityEntry entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommunityEntry entity) {
        // Unlike getKey, this calls getDbId on entity directly, so entity must not be null. A post
        // that only has a text id but no dbId reports false.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class the entity has setters, so values such as the
        // generated dbId can be written back into it, as updateKeyAfterInsert does.
        return true;
    }
    
}
