package com.obmevia.qiezisocial.greendao.utils;

import android.content.Context;

import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.gen.ChatEntryDao;

import java.util.List;

/**
 * The chat messages in the app's greenDAO database, by conversation (chatId = peer uid).
 */
public class ChatDBManager {
    private static final int PAGE = 20;
    private static ChatDBManager mInstance = null;
    private ChatEntryDao dao;

    private ChatDBManager(Context context) {
        dao = MainDBManager.getDaoSession(context).getChatEntryDao();
    }

    public static synchronized ChatDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ChatDBManager(context);
        }
        return mInstance;
    }

    /**
     * Stores a message. False when a message with the same msgId is already in that conversation.
     */
    public boolean insertUser(ChatEntry entry) {
        long count = entry.getMsgId() == null ? 0 : dao.queryBuilder().where(ChatEntryDao.Properties.ChatId.eq(entry.getChatId()),
                ChatEntryDao.Properties.MsgId.eq(entry.getMsgId())).count();
        if (count > 0) {
            return false;
        }
        return dao.insert(entry) != -1;
    }

    public void updateUser(ChatEntry entry) {
        if (entry.getId() != null) {
            dao.update(entry);
        }
    }

    public void deleteUser(List<ChatEntry> list) {
        if (list != null && !list.isEmpty()) {
            dao.deleteInTx(list);
        }
    }

    /**
     * One page (20) of the conversation with uid, newest first, skipping the offset newest.
     */
    public List<ChatEntry> queryUserList(long uid, int offset) {
        return dao.queryBuilder().where(ChatEntryDao.Properties.ChatId.eq(uid))
                .orderRaw("CAST(T.\"CREATED\" AS INTEGER) DESC").limit(PAGE).offset(Math.max(offset, 0)).list();
    }

    public List<ChatEntry> queryUserAllData(long uid) {
        return dao.queryBuilder().where(ChatEntryDao.Properties.ChatId.eq(uid)).list();
    }
}
