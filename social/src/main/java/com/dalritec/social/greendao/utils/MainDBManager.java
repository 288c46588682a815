package com.dalritec.social.greendao.utils;

import android.content.Context;

import com.dalritec.social.greendao.entry.MainInfoBean;
import com.dalritec.social.greendao.gen.DaoMaster;
import com.dalritec.social.greendao.gen.MainInfoBeanDao;

import java.util.List;

/**
 * The conversation list kept on this device. Each row belongs to one owner (userId); the forms
 * without an owner use the logged-in user saved under "userEntry".
 */
public class MainDBManager {
    private static final String DB_NAME = "dd_db_main";
    private static MainDBManager instance;
    private final Context context;
    private final MainInfoBeanDao dao;

    private MainDBManager(Context context) {
        this.context = context;
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DB_NAME, null);
        dao = new DaoMaster(helper.getWritableDatabase()).newSession().getMainInfoBeanDao();
    }

    public static synchronized MainDBManager getInstance(Context context) {
        if (instance == null) instance = new MainDBManager(context.getApplicationContext());
        return instance;
    }

    private long myUid() {
        return context.getSharedPreferences("userEntry", Context.MODE_PRIVATE).getInt("uid", 0);
    }

    /** Stores the conversation for the logged-in user unless the bean already names its owner. */
    public long insertUser(MainInfoBean bean) {
        if (bean.getUserId() == 0) bean.setUserId(myUid());
        return dao.insertOrReplace(bean);
    }

    public long insertUser(MainInfoBean bean, int userId) {
        bean.setUserId(userId);
        return dao.insertOrReplace(bean);
    }

    public void updateUser(MainInfoBean bean) {
        dao.update(bean);
    }

    public void deleteUser(MainInfoBean bean) {
        dao.delete(bean);
    }

    /** The logged-in user's conversation with uid, or null. */
    public MainInfoBean queryMainUser(String uid) {
        return queryMainUser((int) myUid(), uid);
    }

    /** Owner userId's conversation with uid, or null. */
    public MainInfoBean queryMainUser(int userId, String uid) {
        List<MainInfoBean> list = dao.queryBuilder().where(MainInfoBeanDao.Properties.UserId.eq(userId),
                MainInfoBeanDao.Properties.Uid.eq(Long.parseLong(uid))).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The logged-in user's conversations, the latest message first. */
    public List<MainInfoBean> queryMainUserList() {
        return queryMainUserList(myUid());
    }

    /** Owner userId's conversations, the latest message first. */
    public List<MainInfoBean> queryMainUserList(long userId) {
        return dao.queryBuilder().where(MainInfoBeanDao.Properties.UserId.eq(userId))
                .orderDesc(MainInfoBeanDao.Properties.NewMsgTime).list();
    }
}
