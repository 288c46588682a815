/*
 * Keeps one shared greenDAO session over the database file "dd_db_people" and serves PeopleEntry
 * rows through it. A schema version change goes through MySQLiteOpenHelper.onUpgrade, which drops
 * the tables and makes them anew, so stored people do not survive it.
 */
package com.dalritec.social.greendao.utils;

import android.content.Context;

import com.dalritec.social.greendao.entry.PeopleEntry;
import com.dalritec.social.greendao.gen.DaoMaster;
import com.dalritec.social.greendao.gen.PeopleEntryDao;

import java.util.List;

/** The users that hold conversations on this device (the logged-in one and the operator's personas). */
public class PeopleDBManager {
    private static final String DB_NAME = "dd_db_people";
    private static PeopleDBManager instance;
    private final PeopleEntryDao dao;

    private PeopleDBManager(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DB_NAME, null);
        dao = new DaoMaster(helper.getWritableDatabase()).newSession().getPeopleEntryDao();
    }

    public static synchronized PeopleDBManager getInstance(Context context) {
        // The application context is kept so the singleton does not hold on to an activity;
        // synchronized keeps two threads from opening the database twice.
        if (instance == null) instance = new PeopleDBManager(context.getApplicationContext());
        return instance;
    }

    public long insertUser(PeopleEntry entry) {
        // insertOrReplace overwrites a row with the same key instead of failing, and returns the
        // row id.
        return dao.insertOrReplace(entry);
    }

    public void updateUser(PeopleEntry entry) {
        dao.update(entry);
    }

    /** The user peopleid, or null. */
    public PeopleEntry queryPoepleUser(int peopleid) {
        return queryPoepleUser((long) peopleid);
    }

    public PeopleEntry queryPoepleUser(long peopleid) {
        // limit(1) keeps only the first row that matches peopleid.
        List<PeopleEntry> list = dao.queryBuilder().where(PeopleEntryDao.Properties.Peopleid.eq(peopleid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** All users, the latest message first. */
    public List<PeopleEntry> queryAllPoepleUser() {
        return dao.queryBuilder().orderDesc(PeopleEntryDao.Properties.NewMsgTime).list();
    }
}
