/*
 * Converts a six-field entity to and from a SQLite row in the order set by Properties. createTable
 * declares the columns, bindValues writes field n at statement index n+1, and readEntity reads
 * field n at cursor column offset+n. A null id lets SQLite choose _id on insert, and
 * updateKeyAfterInsert copies that value back into the entity.
 */
package com.dalritec.social.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalritec.social.greendao.entry.PeopleEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PeopleEntry objects to rows of PEOPLE_ENTRY, with _id as the Long primary key.
 */
public class PeopleEntryDao extends AbstractDao<PeopleEntry, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PEOPLE_ENTRY";

    /**
     * Properties of entity PeopleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column order used by createTable and by both forms of bindValues
         * and readEntity; reordering one without the rest would mix up columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Peopleid = new Property(1, long.class, "peopleid", false, "PEOPLEID");
        public final static Property MsgNum = new Property(2, int.class, "msgNum", false, "MSG_NUM");
        public final static Property NewMsgTime = new Property(3, long.class, "newMsgTime", false, "NEW_MSG_TIME");
        public final static Property Face = new Property(4, String.class, "face", false, "FACE");
        public final static Property Nick = new Property(5, String.class, "nick", false, "NICK");
    }


    public PeopleEntryDao(DaoConfig config) {
        super(config);
    }

    public PeopleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields peopleid, msgNum and newMsgTime get NOT NULL columns; face and
        // nick, being Strings, may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PEOPLE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PEOPLEID\" INTEGER NOT NULL ," + // 1: peopleid
                "\"MSG_NUM\" INTEGER NOT NULL ," + // 2: msgNum
                "\"NEW_MSG_TIME\" INTEGER NOT NULL ," + // 3: newMsgTime
                "\"FACE\" TEXT," + // 4: face
                "\"NICK\" TEXT);"); // 5: nick
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PEOPLE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeopleEntry entity) {
        // Resets every index to NULL first, so a skipped null face or nick is stored as NULL, not
        // as a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three primitives are always bound, at indexes 2 to 4 for ordinals 1 to 3.
        stmt.bindLong(2, entity.getPeopleid());
        stmt.bindLong(3, entity.getMsgNum());
        stmt.bindLong(4, entity.getNewMsgTime());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeopleEntry entity) {
        // Must bind exactly as the DatabaseStatement form above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeopleid());
        stmt.bindLong(3, entity.getMsgNum());
        stmt.bindLong(4, entity.getNewMsgTime());
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(5, face);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column gives null, not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PeopleEntry readEntity(Cursor cursor, int offset) {
        // Columns are read from offset+0 to offset+5 in ordinal order; only the key and String
        // columns are checked for NULL, since the others are NOT NULL.
        PeopleEntry entity = new PeopleEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // peopleid
            cursor.getInt(offset + 2), // msgNum
            cursor.getLong(offset + 3), // newMsgTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // face
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // nick
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PeopleEntry entity, int offset) {
        // Refreshes every field of an existing object from the row, using the same null rules as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeopleid(cursor.getLong(offset + 1));
        entity.setMsgNum(cursor.getInt(offset + 2));
        entity.setNewMsgTime(cursor.getLong(offset + 3));
        entity.setFace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PeopleEntry entity, long rowId) {
        // Stores the rowId SQLite returned as the entity's id; for example, a first insert into an
        // empty table with a null id sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PeopleEntry entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeopleEntry entity) {
        // The entity must not be null here; true means its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true tells the base class these entities can be updated in place.
        return true;
    }
    
}
