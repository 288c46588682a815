/*
 * Stores and reads home entries in a local SQLite database through greenDAO. Every public
 * operation wraps the helper's database in a new DaoMaster and DaoSession and then works through
 * HomeEntryDao. getInstance lazily builds one shared manager, and the open helper is rebuilt on
 * demand if it becomes null. Lists are filtered by the MUid column and sorted newest ShowTime
 * first; the no-argument query takes the user id from the "userEntry" preferences.
 */
package com.dalritec.social.greendao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalritec.social.greendao.entry.HomeEntry;
import com.dalritec.social.greendao.gen.DaoMaster;
import com.dalritec.social.greendao.gen.DaoSession;
import com.dalritec.social.greendao.gen.HomeEntryDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class HomeDBManager {
    private static final String dbName = "dd_db_home";
    /**
     * Set once by getInstance, but the constructor is public, so callers can still create other
     * managers beside it.
     */
    private static HomeDBManager mInstance = null;
    private MySQLiteOpenHelper openHelper;
    private Context context;

    public HomeDBManager(Context context) {
        this.context = context;
        openHelper = new MySQLiteOpenHelper(context, dbName, null);
    }

    /**
     * Double-checked lock: only the context from the first call is kept, and later contexts passed
     * here are ignored.
     */
    public static HomeDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HomeDBManager.class) {
                if (mInstance == null) {
                    mInstance = new HomeDBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the helper for the same database name when openHelper is null, so every caller gets
     * a database of that file.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new MySQLiteOpenHelper(context, dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new MySQLiteOpenHelper(context, dbName, null);
        }
        return openHelper.getWritableDatabase();
    }


    /**
     * 插入一条记录
     *
     * @param user
     */
    public boolean insertHomeEntry(HomeEntry user) {
        SharedPreferences preferences = context.getSharedPreferences("userEntry", Activity.MODE_PRIVATE);
        preferences.getInt("uid", 0);
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        HomeEntryDao messageEntryDao = daoSession.getHomeEntryDao();
        boolean flag = false;
        // Clears entities cached in the DAO's identity scope so that the duplicate lookup below
        // reads rows from the table.
        messageEntryDao.detachAll();
        // A row counts as a duplicate when both Created and ShowTime match; only the first
        // matching stored row is fetched.
        HomeEntry unique = messageEntryDao.queryBuilder().where(HomeEntryDao.Properties.Created.eq(user.created)).where(HomeEntryDao.Properties.ShowTime.eq(user.showTime)).limit(1).unique();
        // Inserts only when no stored row matches; for example, two calls with the same created
        // and showTime store one row, and the second call returns false.
        if (unique == null) {
            long insert = messageEntryDao.insert(user);
            flag = insert == -1;
            Log.i("HomeEntryDb", "-------------insert:" + flag);
            flag = true;
        } else {
            Log.i("HomeEntryDb", "-------------unique == null");
        }
        return flag;
    }

    public void insertHomeList(List<HomeEntry> list) {
        // A null or empty list does nothing; otherwise all rows go in one transaction, without the
        // duplicate check that insertHomeEntry makes.
        if (list != null && !list.isEmpty()) {
            DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
            DaoSession daoSession = daoMaster.newSession();
            daoSession.getHomeEntryDao().insertInTx(list);
        }
    }

    /**
     * 更新一条记录
     *
     * @param user
     */
    public void updateUser(HomeEntry user) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        HomeEntryDao messageEntryDao = daoSession.getHomeEntryDao();
        // greenDAO matches the row to update by the entity's primary key.
        messageEntryDao.update(user);
    }

    /**
     * 删除一条记录
     *
     * @param homeEntry
     */
    public void deleteHomeEntry(HomeEntry homeEntry) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        HomeEntryDao messageEntryDao = daoSession.getHomeEntryDao();
        // A null entry deletes nothing, though a session has already been opened.
        if(homeEntry!=null){
            messageEntryDao.delete(homeEntry);
        }
    }

    public void deleteAll(Class cls) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        // Removes every row of the table mapped to cls, which must be an entity type known to this
        // session.
        daoSession.deleteAll(cls);
    }


    /**
     * 按指定用户查询记录，按显示时间倒序
     */
    public List<HomeEntry> queryHomeList(String type) {
        SharedPreferences preferences = context.getSharedPreferences("userEntry", Activity.MODE_PRIVATE);
        preferences.getInt("uid", 0);
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        HomeEntryDao messageEntryDao = daoSession.getHomeEntryDao();
        QueryBuilder<HomeEntry> qb = messageEntryDao.queryBuilder();
        // The type string is compared against MUid, and the results come back with the newest
        // ShowTime first.
        qb.where(HomeEntryDao.Properties.MUid.eq(type)).orderDesc(HomeEntryDao.Properties.ShowTime);
        return qb.list();
    }

    /**
     * 查询当前用户的记录，按显示时间倒序
     */
    public List<HomeEntry> queryHomeList() {
        SharedPreferences preferences = context.getSharedPreferences("userEntry", Activity.MODE_PRIVATE);
        // Falls back to 0 when no uid is stored, so the query then returns rows whose MUid is 0.
        int muid = preferences.getInt("uid", 0);
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        HomeEntryDao messageEntryDao = daoSession.getHomeEntryDao();
        QueryBuilder<HomeEntry> qb = messageEntryDao.queryBuilder();
        qb.where(HomeEntryDao.Properties.MUid.eq(muid)).orderDesc(HomeEntryDao.Properties.ShowTime);
        return qb.list();
    }
}
