package com.obmevia.qiezisocial.greendao.utils;

import android.content.Context;

import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.gen.DaoMaster;
import com.obmevia.qiezisocial.greendao.gen.DaoSession;
import com.obmevia.qiezisocial.greendao.gen.MainInfoBeanDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * The conversation list (one MainInfoBean row per peer) in the app's greenDAO database.
 */
public class MainDBManager {
    private static final String dbName = "qz_db";
    private static MainDBManager mInstance = null;
    private static DaoSession daoSession;
    private MainInfoBeanDao dao;

    private MainDBManager(Context context) {
        dao = getDaoSession(context).getMainInfoBeanDao();
    }

    /**
     * One session over the app's database, shared with ChatDBManager. No identity scope, so every
     * query reads fresh rows.
     */
    static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
        }
        return daoSession;
    }

    public static synchronized MainDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MainDBManager(context);
        }
        return mInstance;
    }

    public void insertUser(MainInfoBean user) {
        dao.insert(user);
    }

    /**
     * Saves the row: by its key, else over the stored row of the same peer, else as a new row.
     */
    public void updateUser(MainInfoBean user) {
        if (user.getId() == null) {
            MainInfoBean stored = queryMainUser("" + user.getUid());
            if (stored == null) {
                dao.insert(user);
                return;
            }
            user.setId(stored.getId());
        }
        dao.update(user);
    }

    public void deleteUser(MainInfoBean user) {
        if (user != null && user.getId() != null) {
            dao.delete(user);
        }
    }

    /**
     * The row of the peer uid, or null.
     */
    public MainInfoBean queryMainUser(String uid) {
        List<MainInfoBean> list = dao.queryBuilder().where(MainInfoBeanDao.Properties.Uid.eq(uid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * All conversations, the latest message first.
     */
    public List<MainInfoBean> queryMainUserList() {
        return dao.queryBuilder().orderDesc(MainInfoBeanDao.Properties.NewMsgTime).list();
    }
}
