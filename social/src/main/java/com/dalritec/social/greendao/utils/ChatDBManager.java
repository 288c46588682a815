package com.dalritec.social.greendao.utils;

import android.content.Context;

import com.dalritec.social.greendao.entry.ChatEntry;
import com.dalritec.social.greendao.gen.ChatEntryDao;
import com.dalritec.social.greendao.gen.DaoMaster;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** The chat messages kept on this device, one copy per owner (userId). */
public class ChatDBManager {
    private static final String DB_NAME = "dd_db_chat";
    /** Messages per page of history. */
    public static final int PAGE_SIZE = 50;
    private static ChatDBManager instance;
    private final ChatEntryDao dao;

    private ChatDBManager(Context context) {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DB_NAME, null);
        dao = new DaoMaster(helper.getWritableDatabase()).newSession().getChatEntryDao();
    }

    public static synchronized ChatDBManager getInstance(Context context) {
        if (instance == null) instance = new ChatDBManager(context.getApplicationContext());
        return instance;
    }

    /** Stores the message; false when this owner already holds a message with its msgId. */
    public boolean insertUser(ChatEntry entry) {
        if (entry.getMsgId() != null) {
            long same = dao.queryBuilder().where(ChatEntryDao.Properties.MsgId.eq(entry.getMsgId()),
                    ChatEntryDao.Properties.UserId.eq(entry.getUserId())).count();
            if (same > 0) return false;
        }
        return dao.insertOrReplace(entry) != -1;
    }

    public void updateUser(ChatEntry entry) {
        dao.update(entry);
    }

    public void deleteUser(ChatEntry entry) {
        dao.delete(entry);
    }

    /** One page of the chat with chatId held by owner userId, skipping the newest start messages; newest first. */
    public List<ChatEntry> queryUserList(long chatId, int start, int userId) {
        return page(dao.queryBuilder().where(ChatEntryDao.Properties.ChatId.eq(chatId), ChatEntryDao.Properties.UserId.eq(userId)), start);
    }

    /** As queryUserList(chatId, start, userId), for any owner. */
    public List<ChatEntry> queryUserList(long chatId, int start) {
        return page(dao.queryBuilder().where(ChatEntryDao.Properties.ChatId.eq(chatId)), start);
    }

    private List<ChatEntry> page(QueryBuilder<ChatEntry> qb, int start) {
        return qb.orderDesc(ChatEntryDao.Properties.Id).limit(PAGE_SIZE).offset(start).list();
    }
}
