/*
 * Stores chat messages in the CHAT_ENTRY table through greenDAO. The Properties ordinals, the
 * column order in createTable, the 1-based bind indices and the cursor offsets all describe the
 * same 20 columns in the same order, so a column added or moved must change in all of them at
 * once. Writes go through bindValues, which turns a ChatEntry into statement parameters, with the
 * two list fields first turned into text by the converter fields. Reads go through readEntity,
 * which rebuilds the entity from a cursor row. After an insert, the row id SQLite assigned is
 * written back into the entity as its key.
 */
package com.dalritec.social.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalritec.social.entry.MediaEntry;
import com.dalritec.social.greendao.entry.ListConverter;
import com.dalritec.social.greendao.entry.MediaListConverter;
import com.dalritec.social.greendao.entry.ChatEntry;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ChatEntry objects to rows of CHAT_ENTRY, with _id as the Long primary key.
 */
public class ChatEntryDao extends AbstractDao<ChatEntry, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "CHAT_ENTRY";

    /**
     * Properties of entity ChatEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is both the column's position in the table and
         * its cursor offset from the entity's first column; the bind index in bindValues is one
         * more. The true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        /**
         * Primitive types here match the columns declared NOT NULL, so bindValues binds these
         * fields without a null check.
         */
        public final static Property ChatId = new Property(2, long.class, "chatId", false, "CHAT_ID");
        /**
         * FROM and TO are SQL keywords, which is why every column name is written in double quotes
         * in the table SQL.
         */
        public final static Property From = new Property(3, long.class, "from", false, "FROM");
        public final static Property To = new Property(4, long.class, "to", false, "TO");
        public final static Property UserId = new Property(5, int.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Face = new Property(7, String.class, "face", false, "FACE");
        public final static Property Nick = new Property(8, String.class, "nick", false, "NICK");
        public final static Property Birth = new Property(9, String.class, "birth", false, "BIRTH");
        public final static Property Height = new Property(10, String.class, "height", false, "HEIGHT");
        public final static Property Edu = new Property(11, String.class, "edu", false, "EDU");
        public final static Property Created = new Property(12, String.class, "created", false, "CREATED");
        public final static Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(14, String.class, "extra", false, "EXTRA");
        /**
         * Stored as TEXT although the entity holds a list of MediaEntry; extraMediaConverter turns
         * the list into one string and back.
         */
        public final static Property ExtraMedia = new Property(15, String.class, "extraMedia", false, "EXTRA_MEDIA");
        public final static Property Label = new Property(16, String.class, "label", false, "LABEL");
        /**
         * Booleans are kept in INTEGER columns as 1 or 0.
         */
        public final static Property MsgRead = new Property(17, boolean.class, "msgRead", false, "MSG_READ");
        public final static Property MsgStat = new Property(18, int.class, "msgStat", false, "MSG_STAT");
        public final static Property ShowCreated = new Property(19, boolean.class, "showCreated", false, "SHOW_CREATED");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * methods, so extraMedia is written and read in the same text form; labelConverter plays the
     * same role for label.
     */
    private final MediaListConverter extraMediaConverter = new MediaListConverter();
    private final ListConverter labelConverter = new ListConverter();

    public ChatEntryDao(DaoConfig config) {
        super(config);
    }

    public ChatEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid, so a row
        // inserted without an id gets one assigned. The NOT NULL columns are exactly those mapped
        // to primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"CHAT_ID\" INTEGER NOT NULL ," + // 2: chatId
                "\"FROM\" INTEGER NOT NULL ," + // 3: from
                "\"TO\" INTEGER NOT NULL ," + // 4: to
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: userId
                "\"TYPE\" TEXT," + // 6: type
                "\"FACE\" TEXT," + // 7: face
                "\"NICK\" TEXT," + // 8: nick
                "\"BIRTH\" TEXT," + // 9: birth
                "\"HEIGHT\" TEXT," + // 10: height
                "\"EDU\" TEXT," + // 11: edu
                "\"CREATED\" TEXT," + // 12: created
                "\"CONTENT\" TEXT," + // 13: content
                "\"EXTRA\" TEXT," + // 14: extra
                "\"EXTRA_MEDIA\" TEXT," + // 15: extraMedia
                "\"LABEL\" TEXT," + // 16: label
                "\"MSG_READ\" INTEGER NOT NULL ," + // 17: msgRead
                "\"MSG_STAT\" INTEGER NOT NULL ," + // 18: msgStat
                "\"SHOW_CREATED\" INTEGER NOT NULL );"); // 19: showCreated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping discards every stored chat row; with ifExists false, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatEntry entity) {
        // The statement is reused between entities and a null field below is simply not bound, so
        // clearing first makes that parameter NULL instead of the value left from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the rowid on insert and
            // updateKeyAfterInsert stores it back.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        // Primitive fields are always bound. The index is the ordinal plus one, e.g. chatId has
        // ordinal 2 and bind index 3.
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getFrom());
        stmt.bindLong(5, entity.getTo());
        stmt.bindLong(6, entity.getUserId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(8, face);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(9, nick);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(10, birth);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(11, height);
        }
 
        String edu = entity.getEdu();
        if (edu != null) {
            stmt.bindString(12, edu);
        }
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(13, created);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }
 
        List<MediaEntry> extraMedia = entity.getExtraMedia();
        if (extraMedia != null) {
            // Only a non-null list goes through the converter. A null list is stored as NULL, and
            // readEntity turns NULL back into null without calling the converter.
            stmt.bindString(16, extraMediaConverter.convertToDatabaseValue(extraMedia));
        }
 
        List<String> label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, labelConverter.convertToDatabaseValue(label));
        }
        // true is written as 1 and false as 0; readEntity reverses this with getShort != 0.
        stmt.bindLong(18, entity.getMsgRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getMsgStat());
        stmt.bindLong(20, entity.isShowCreated() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatEntry entity) {
        // Same bindings as the DatabaseStatement overload, but for a plain Android
        // SQLiteStatement. The two must stay identical in order and null handling, or rows written
        // through one path would read back differently.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getFrom());
        stmt.bindLong(5, entity.getTo());
        stmt.bindLong(6, entity.getUserId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(8, face);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(9, nick);
        }
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(10, birth);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(11, height);
        }
 
        String edu = entity.getEdu();
        if (edu != null) {
            stmt.bindString(12, edu);
        }
 
        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(13, created);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }
 
        List<MediaEntry> extraMedia = entity.getExtraMedia();
        if (extraMedia != null) {
            stmt.bindString(16, extraMediaConverter.convertToDatabaseValue(extraMedia));
        }
 
        List<String> label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, labelConverter.convertToDatabaseValue(label));
        }
        stmt.bindLong(18, entity.getMsgRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getMsgStat());
        stmt.bindLong(20, entity.isShowCreated() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query, and
        // the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, each read at offset plus its ordinal; with offset 0,
        // content comes from column 13. Nullable columns are checked with isNull first, while NOT
        // NULL columns are read directly.
        ChatEntry entity = new ChatEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.getLong(offset + 2), // chatId
            cursor.getLong(offset + 3), // from
            cursor.getLong(offset + 4), // to
            cursor.getInt(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // face
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nick
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // birth
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // height
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // edu
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // created
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // content
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extra
            cursor.isNull(offset + 15) ? null : extraMediaConverter.convertToEntityProperty(cursor.getString(offset + 15)), // extraMedia
            cursor.isNull(offset + 16) ? null : labelConverter.convertToEntityProperty(cursor.getString(offset + 16)), // label
            cursor.getShort(offset + 17) != 0, // msgRead
            cursor.getInt(offset + 18), // msgStat
            cursor.getShort(offset + 19) != 0 // showCreated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatEntry entity, int offset) {
        // Refills an existing entity instead of creating one, with the same offsets and null
        // handling as the two-argument readEntity; every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatId(cursor.getLong(offset + 2));
        entity.setFrom(cursor.getLong(offset + 3));
        entity.setTo(cursor.getLong(offset + 4));
        entity.setUserId(cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBirth(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEdu(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreated(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtraMedia(cursor.isNull(offset + 15) ? null : extraMediaConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setLabel(cursor.isNull(offset + 16) ? null : labelConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        // Any non-zero stored value counts as true, e.g. 1 reads back as true and 0 as false.
        entity.setMsgRead(cursor.getShort(offset + 17) != 0);
        entity.setMsgStat(cursor.getInt(offset + 18));
        entity.setShowCreated(cursor.getShort(offset + 19) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatEntry entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Storing it in the entity lets later
        // updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatEntry entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatEntry entity) {
        // Unlike getKey, this calls getId on entity directly, so entity must not be null. An
        // entity inserted without an id and not yet keyed reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class the entity has setters, so values such as the
        // generated key can be written back into it, as updateKeyAfterInsert does.
        return true;
    }
    
}
