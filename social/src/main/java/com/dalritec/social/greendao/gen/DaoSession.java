/*
 * Gives one unit of work its own DAO for each of the five entity types, all over the master's
 * database. The constructor copies each registered config and sets up its identity scope of the
 * chosen type. It then builds each DAO on that copy and maps its entity class to the DAO, so each
 * step needs the one before. clear empties all five caches at once.
 */
package com.dalritec.social.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dalritec.social.greendao.entry.ChatEntry;
import com.dalritec.social.greendao.entry.CommunityEntry;
import com.dalritec.social.greendao.entry.HomeEntry;
import com.dalritec.social.greendao.entry.MainInfoBean;
import com.dalritec.social.greendao.entry.PeopleEntry;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatEntryDaoConfig;
    private final DaoConfig communityEntryDaoConfig;
    private final DaoConfig homeEntryDaoConfig;
    private final DaoConfig mainInfoBeanDaoConfig;
    private final DaoConfig peopleEntryDaoConfig;

    private final ChatEntryDao chatEntryDao;
    private final CommunityEntryDao communityEntryDao;
    private final HomeEntryDao homeEntryDao;
    private final MainInfoBeanDao mainInfoBeanDao;
    private final PeopleEntryDao peopleEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone gives this session a config of its own, so its identity scope is not shared with
        // other sessions from the same master. If the class was not registered in daoConfigMap,
        // get returns null and clone then throws.
        chatEntryDaoConfig = daoConfigMap.get(ChatEntryDao.class).clone();
        chatEntryDaoConfig.initIdentityScope(type);

        communityEntryDaoConfig = daoConfigMap.get(CommunityEntryDao.class).clone();
        communityEntryDaoConfig.initIdentityScope(type);

        homeEntryDaoConfig = daoConfigMap.get(HomeEntryDao.class).clone();
        homeEntryDaoConfig.initIdentityScope(type);

        mainInfoBeanDaoConfig = daoConfigMap.get(MainInfoBeanDao.class).clone();
        mainInfoBeanDaoConfig.initIdentityScope(type);

        peopleEntryDaoConfig = daoConfigMap.get(PeopleEntryDao.class).clone();
        peopleEntryDaoConfig.initIdentityScope(type);

        // Each DAO is built on this session's config copy and holds this session, so it uses the
        // scope set up just above.
        chatEntryDao = new ChatEntryDao(chatEntryDaoConfig, this);
        communityEntryDao = new CommunityEntryDao(communityEntryDaoConfig, this);
        homeEntryDao = new HomeEntryDao(homeEntryDaoConfig, this);
        mainInfoBeanDao = new MainInfoBeanDao(mainInfoBeanDaoConfig, this);
        peopleEntryDao = new PeopleEntryDao(peopleEntryDaoConfig, this);

        // Maps entity class to DAO so the base session's generic calls, such as insert(entity),
        // find the right DAO.
        registerDao(ChatEntry.class, chatEntryDao);
        registerDao(CommunityEntry.class, communityEntryDao);
        registerDao(HomeEntry.class, homeEntryDao);
        registerDao(MainInfoBean.class, mainInfoBeanDao);
        registerDao(PeopleEntry.class, peopleEntryDao);
    }
    
    /**
     * After clear, loads in this session build fresh objects from the database instead of
     * returning cached ones.
     */
    public void clear() {
        chatEntryDaoConfig.clearIdentityScope();
        communityEntryDaoConfig.clearIdentityScope();
        homeEntryDaoConfig.clearIdentityScope();
        mainInfoBeanDaoConfig.clearIdentityScope();
        peopleEntryDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO object on every call for the life of this session.
     */
    public ChatEntryDao getChatEntryDao() {
        return chatEntryDao;
    }

    public CommunityEntryDao getCommunityEntryDao() {
        return communityEntryDao;
    }

    public HomeEntryDao getHomeEntryDao() {
        return homeEntryDao;
    }

    public MainInfoBeanDao getMainInfoBeanDao() {
        return mainInfoBeanDao;
    }

    public PeopleEntryDao getPeopleEntryDao() {
        return peopleEntryDao;
    }

}
