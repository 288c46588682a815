/*
 * Converts an entity with 21 fields to and from a SQLite row, field by field, in one fixed column
 * order. Properties gives each field an ordinal, and createTable declares the columns in that
 * order. bindValues writes field n to statement index n+1, and both readEntity forms read field n
 * from cursor column offset+n. A null id leaves the key to SQLite, and updateKeyAfterInsert copies
 * it back, so a change to any field must be made in all these places together.
 */
package com.dalritec.social.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalritec.social.greendao.entry.MainInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MainInfoBean objects to rows of MAIN_INFO_BEAN, with _id as the Long primary key.
 */
public class MainInfoBeanDao extends AbstractDao<MainInfoBean, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "MAIN_INFO_BEAN";

    /**
     * Properties of entity MainInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's position, used as the cursor offset and, plus one, as the bind
         * index. Id is the only key and is a Long so it can be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types such as long here go with columns declared NOT NULL, and bindValues
         * always binds them.
         */
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Nick = new Property(2, String.class, "nick", false, "NICK");
        public final static Property Face = new Property(3, String.class, "face", false, "FACE");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property Mood = new Property(5, String.class, "mood", false, "MOOD");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Created = new Property(7, long.class, "created", false, "CREATED");
        public final static Property UserId = new Property(8, long.class, "userId", false, "USER_ID");
        public final static Property Msg_user_face = new Property(9, String.class, "msg_user_face", false, "MSG_USER_FACE");
        public final static Property Msg_user_id = new Property(10, int.class, "msg_user_id", false, "MSG_USER_ID");
        public final static Property Msg = new Property(11, String.class, "msg", false, "MSG");
        public final static Property MsgNum = new Property(12, int.class, "msgNum", false, "MSG_NUM");
        public final static Property MsgType = new Property(13, String.class, "msgType", false, "MSG_TYPE");
        public final static Property NewMsgTime = new Property(14, long.class, "newMsgTime", false, "NEW_MSG_TIME");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property ExtractMark = new Property(15, boolean.class, "extractMark", false, "EXTRACT_MARK");
        public final static Property Birth = new Property(16, String.class, "birth", false, "BIRTH");
        public final static Property Height = new Property(17, String.class, "height", false, "HEIGHT");
        public final static Property Edu = new Property(18, String.class, "edu", false, "EDU");
        public final static Property Xz = new Property(19, String.class, "xz", false, "XZ");
        public final static Property Remark = new Property(20, String.class, "remark", false, "REMARK");
    }


    /**
     * Builds the DAO on the given config alone, without a DaoSession; DaoSession uses the
     * two-argument form.
     */
    public MainInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public MainInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserting NULL there gets a row
        // number chosen by SQLite. Columns for primitive fields are NOT NULL; those for String
        // fields accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIN_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"NICK\" TEXT," + // 2: nick
                "\"FACE\" TEXT," + // 3: face
                "\"SEX\" TEXT," + // 4: sex
                "\"MOOD\" TEXT," + // 5: mood
                "\"TYPE\" TEXT," + // 6: type
                "\"CREATED\" INTEGER NOT NULL ," + // 7: created
                "\"USER_ID\" INTEGER NOT NULL ," + // 8: userId
                "\"MSG_USER_FACE\" TEXT," + // 9: msg_user_face
                "\"MSG_USER_ID\" INTEGER NOT NULL ," + // 10: msg_user_id
                "\"MSG\" TEXT," + // 11: msg
                "\"MSG_NUM\" INTEGER NOT NULL ," + // 12: msgNum
                "\"MSG_TYPE\" TEXT," + // 13: msgType
                "\"NEW_MSG_TIME\" INTEGER NOT NULL ," + // 14: newMsgTime
                "\"EXTRACT_MARK\" INTEGER NOT NULL ," + // 15: extractMark
                "\"BIRTH\" TEXT," + // 16: birth
                "\"HEIGHT\" TEXT," + // 17: height
                "\"EDU\" TEXT," + // 18: edu
                "\"XZ\" TEXT," + // 19: xz
                "\"REMARK\" TEXT);"); // 20: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIN_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MainInfoBean entity) {
        // A statement may be reused across entities. Clearing first sets every index back to NULL,
        // so a null field skipped below is stored as NULL rather than as the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite picks the key on insert; for example, the first
        // row in an empty table gets 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound every time, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getUid());
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(3, nick);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(6, mood);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        // Index 8 is ordinal 7 plus one, because SQLite bind indexes start at 1 while ordinals and
        // cursor offsets start at 0.
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUserId());
 
        String msg_user_face = entity.getMsg_user_face();
        if (msg_user_face != null) {
            stmt.bindString(10, msg_user_face);
        }
        // The int is widened to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(11, entity.getMsg_user_id());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(12, msg);
        }
        stmt.bindLong(13, entity.getMsgNum());
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(14, msgType);
        }
        stmt.bindLong(15, entity.getNewMsgTime());
        // true is written as 1 and false as 0; readEntity turns any nonzero stored value back into
        // true.
        stmt.bindLong(16, entity.getExtractMark() ? 1L: 0L);
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(17, birth);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(18, height);
        }
 
        String edu = entity.getEdu();
        if (edu != null) {
            stmt.bindString(19, edu);
        }
 
        String xz = entity.getXz();
        if (xz != null) {
            stmt.bindString(20, xz);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            // The last index, 21, matches ordinal 20, the last of the 21 columns.
            stmt.bindString(21, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MainInfoBean entity) {
        // Same bindings as the DatabaseStatement form, for a plain Android statement; the two must
        // stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(3, nick);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(4, face);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(6, mood);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
        stmt.bindLong(8, entity.getCreated());
        stmt.bindLong(9, entity.getUserId());
 
        String msg_user_face = entity.getMsg_user_face();
        if (msg_user_face != null) {
            stmt.bindString(10, msg_user_face);
        }
        stmt.bindLong(11, entity.getMsg_user_id());
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(12, msg);
        }
        stmt.bindLong(13, entity.getMsgNum());
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(14, msgType);
        }
        stmt.bindLong(15, entity.getNewMsgTime());
        stmt.bindLong(16, entity.getExtractMark() ? 1L: 0L);
 
        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(17, birth);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(18, height);
        }
 
        String edu = entity.getEdu();
        if (edu != null) {
            stmt.bindString(19, edu);
        }
 
        String xz = entity.getXz();
        if (xz != null) {
            stmt.bindString(20, xz);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(21, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MainInfoBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first field, so its columns can follow
        // others in one row. Fields are read in ordinal order, offset+0 to offset+20, and passed
        // to the constructor in that order. Only key and String columns are checked for NULL,
        // since the rest are NOT NULL.
        MainInfoBean entity = new MainInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // face
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mood
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.getLong(offset + 7), // created
            cursor.getLong(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // msg_user_face
            cursor.getInt(offset + 10), // msg_user_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msg
            cursor.getInt(offset + 12), // msgNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // msgType
            cursor.getLong(offset + 14), // newMsgTime
            cursor.getShort(offset + 15) != 0, // extractMark
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // birth
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // height
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // edu
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // xz
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MainInfoBean entity, int offset) {
        // Overwrites all 21 fields of an existing object from the row, with the same null rules as
        // the constructor form, so the object ends up matching the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setNick(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMood(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreated(cursor.getLong(offset + 7));
        entity.setUserId(cursor.getLong(offset + 8));
        entity.setMsg_user_face(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsg_user_id(cursor.getInt(offset + 10));
        entity.setMsg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMsgNum(cursor.getInt(offset + 12));
        entity.setMsgType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNewMsgTime(cursor.getLong(offset + 14));
        entity.setExtractMark(cursor.getShort(offset + 15) != 0);
        entity.setBirth(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHeight(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEdu(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setXz(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRemark(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MainInfoBean entity, long rowId) {
        // rowId is the value SQLite assigned or kept for _id; writing it into the entity lets
        // later update and delete calls find the row. For example, inserting with a null id into a
        // table whose largest _id is 4 usually sets id to 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MainInfoBean entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MainInfoBean entity) {
        // Unlike getKey, this expects a non-null entity; a null id means the object has not been
        // inserted or given a key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always returns true, so the base class treats these entities as ones that may be updated
        // in place.
        return true;
    }
    
}
