/*
 * Keeps one process-wide greenDAO session over the SQLite database community_db and wraps the
 * CommunityEntry DAO with insert, update, delete and query helpers. getInstance builds the manager
 * once, and every method then works through the same communityEntryDao field. Most lookups select
 * rows by storyId, uid, act or the newCreated timestamp. The day-based methods turn any
 * millisecond timestamp into an inclusive local-day range with getDateStartTimestamp and
 * getDateEndTimestamp. deleteNonTodayData removes rows from other days, and replaceTodaySsnote
 * swaps today's ssnote rows for a new entry.
 */
package com.dalritec.social.greendao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalritec.social.greendao.entry.CommunityEntry;
import com.dalritec.social.greendao.gen.CommunityEntryDao;
import com.dalritec.social.greendao.gen.DaoMaster;
import com.dalritec.social.greendao.gen.DaoSession;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 社区数据库管理类（单例模式）
 */

public class CommunityDBManager {
    private static final String DB_NAME = "community_db";
    
    /**
     * Created lazily on the first getInstance call and then reused for the life of the process;
     * the synchronized getter keeps two threads from building two sessions.
     */
    private static CommunityDBManager instance;
    private DaoSession daoSession;
    private CommunityEntryDao communityEntryDao;

    private CommunityDBManager(Context context) {
        // 使用自定义的 OpenHelper
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DB_NAME, null);
        // getWritableDatabase opens the database on the calling thread, creating it on first use.
        // The session and DAO built from it are shared by every method below.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        communityEntryDao = daoSession.getCommunityEntryDao();
    }

    /**
     * 获取单例实例
     */
    public static synchronized CommunityDBManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to a
            // shorter-lived context such as an Activity. Once the instance exists, later calls
            // ignore their context argument.
            instance = new CommunityDBManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取DAO对象
     */
    public CommunityEntryDao getCommunityEntryDao() {
        return communityEntryDao;
    }

    /**
     * 插入数据（如果相同 storyId 和 uid 的数据已存在则用 insertOrReplace 替换）
     */
    public long insert(CommunityEntry entry) {
        // With no storyId there is nothing to match on, so the lookup is skipped and a plain
        // insert is done.
        if (entry.getStoryId() == null) {
            // storyId为空，直接插入
            return communityEntryDao.insert(entry);
        }
        
        // storyId不为空，检查是否已存在相同storyId和uid的数据
        CommunityEntry existingEntry = queryByStoryIdAndUid(entry.getStoryId(), entry.getUid());
        // The lookup only chooses between insert and insertOrReplace. Which row insertOrReplace
        // overwrites is decided by SQLite from entry's primary key and the table's constraints,
        // not by the row found here.
        if (existingEntry == null) {
            // 不存在相同的数据，直接插入
            return communityEntryDao.insert(entry);
        } else {
            // 存在相同的数据，使用insertOrReplace替换
            return communityEntryDao.insertOrReplace(entry);
        }
    }

    /**
     * 插入或替换数据
     */
    public long insertOrReplace(CommunityEntry entry) {
        return communityEntryDao.insertOrReplace(entry);
    }

    /**
     * 更新数据
     */
    public void update(CommunityEntry entry) {
        communityEntryDao.update(entry);
    }

    /**
     * 删除数据
     */
    public void delete(CommunityEntry entry) {
        communityEntryDao.delete(entry);
    }

    /**
     * 根据ID删除数据
     */
    public void deleteById(long id) {
        // deleteByKey takes the primary-key id, not a storyId; deleteByStoryId handles that case.
        communityEntryDao.deleteByKey(id);
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        communityEntryDao.deleteAll();
    }

    /**
     * 根据ID查询数据
     */
    public CommunityEntry queryById(long id) {
        return communityEntryDao.load(id);
    }

    /**
     * 查询所有数据
     */
    public List<CommunityEntry> queryAll() {
        return communityEntryDao.loadAll();
    }

    /**
     * 根据条件查询
     */
    public List<CommunityEntry> queryByCondition(String act) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // Exact match on the act column; replaceTodaySsnote uses the value "ssnote" in the same
        // way.
        qb.where(CommunityEntryDao.Properties.Act.eq(act));
        return qb.list();
    }

    /**
     * 查询最新数据（按创建时间倒序）
     */
    public List<CommunityEntry> queryOrderByCreatedDesc() {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.orderDesc(CommunityEntryDao.Properties.Created);
        return qb.list();
    }

    /**
     * 分页查询
     */
    public List<CommunityEntry> queryWithLimit(int offset, int limit) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // No ordering is set, so pages follow whatever row order SQLite returns. For example,
        // offset 20 with limit 10 yields the 21st to 30th rows of that order.
        qb.offset(offset).limit(limit);
        return qb.list();
    }

    /**
     * 查询当前日期的数据（按newCreated字段，倒序）
     * 自动根据当前时间戳计算当天的开始和结束时间戳
     * @return 当前日期的新闻列表（按newCreated倒序）
     */
    public List<CommunityEntry> queryCurrentDateData() {
        // 计算当前日期的开始和结束时间戳（毫秒级）
        long currentDateStart = getCurrentDateStartTimestamp();
        long currentDateEnd = getCurrentDateEndTimestamp();
        
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // 查询newCreated在当前日期范围内的数据
        qb.where(CommunityEntryDao.Properties.NewCreated.between(currentDateStart, currentDateEnd));
        // 按newCreated倒序排序
        qb.orderDesc(CommunityEntryDao.Properties.NewCreated);
        return qb.list();
    }
    
    /**
     * 获取当前日期的开始时间戳（00:00:00.000）
     * @return 当前日期开始时间的毫秒级时间戳
     */
    private long getCurrentDateStartTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        // 计算当天的开始时间（00:00:00.000）
        return getDateStartTimestamp(currentTimeMillis);
    }
    
    /**
     * 获取当前日期的结束时间戳（23:59:59.999）
     * @return 当前日期结束时间的毫秒级时间戳
     */
    private long getCurrentDateEndTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        // 计算当天的结束时间（23:59:59.999）
        // SQL BETWEEN is inclusive, so the end is one millisecond before the next local midnight,
        // and rows at exactly the next midnight fall into the following day.
        return getDateEndTimestamp(currentTimeMillis);
    }

    /**
     * 判断指定的时间戳是否为今天
     * @param timestamp 要判断的时间戳（毫秒级）
     * @return 是今天返回true，否则返回false
     */
    public boolean isToday(long timestamp) {
        long currentDateStart = getCurrentDateStartTimestamp();
        long currentDateEnd = getCurrentDateEndTimestamp();
        // Uses the same inclusive bounds as the queries. With local midnight at T on a 24-hour
        // day, T-1 is false, T is true, and T+86399999 is true.
        return timestamp >= currentDateStart && timestamp <= currentDateEnd;
    }

    /**
     * 根据时间戳查询新闻 List（规则：单日新闻数据，按时间戳倒序）
     * @param timestamp 要查询的时间戳（毫秒级，任意时间点，工具类会自动提取当天范围）
     * @return 指定日期的新闻列表（按newCreated倒序）
     */
    public List<CommunityEntry> queryByDate(long timestamp) {
        // 计算当天的开始和结束时间戳（毫秒级）
        long dayStart = getDateStartTimestamp(timestamp);
        long dayEnd = getDateEndTimestamp(timestamp);
        
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // 查询newCreated在当天范围内的数据
        qb.where(CommunityEntryDao.Properties.NewCreated.between(dayStart, dayEnd));
        // 按newCreated倒序排序
        qb.orderDesc(CommunityEntryDao.Properties.NewCreated);
        return qb.list();
    }
    
    /**
     * 获取指定时间戳的当天开始时间戳（00:00:00.000）
     * @param timestamp 毫秒级时间戳
     * @return 当天开始时间的毫秒级时间戳
     */
    private long getDateStartTimestamp(long timestamp) {
        // 计算当天的开始时间（00:00:00.000）
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so day boundaries are local and shift
        // if the device zone changes.
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Clearing all four fields maps, for example, 14:35:12.345 to 00:00:00.000 on the same
        // local date.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    
    /**
     * 获取指定时间戳的当天结束时间戳（23:59:59.999）
     * @param timestamp 毫秒级时间戳
     * @return 当天结束时间的毫秒级时间戳
     */
    private long getDateEndTimestamp(long timestamp) {
        // 计算当天的结束时间（23:59:59.999）
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDateStartTimestamp(timestamp));
        // Adding one calendar day, rather than 86,400,000 ms, lands on the next local midnight
        // even on 23- or 25-hour days around a daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Subtracting one millisecond gives the last instant of the day, 23:59:59.999, which keeps
        // the BETWEEN ranges from overlapping the next day.
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * 根据 storyId 更新 like 字段
     * @param storyId 新闻ID
     * @param like 点赞状态
     */
    public void updateLikeByStoryId(Integer storyId, boolean like) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        // Every row with this storyId is changed whatever its uid. Each row is written with its
        // own update call; an empty result changes nothing.
        List<CommunityEntry> entries = qb.list();
        for (CommunityEntry entry : entries) {
            entry.setLike(like);
            communityEntryDao.update(entry);
        }
    }
    
    /**
     * 根据 storyId 更新 comnum 字段
     * @param storyId 新闻ID
     * @param comnum 评论数
     */
    public void updateComnumByStoryId(Integer storyId, Integer comnum) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        List<CommunityEntry> entries = qb.list();
        for (CommunityEntry entry : entries) {
            // Same pattern as updateLikeByStoryId: all rows sharing the storyId get the same
            // comment count.
            entry.setComnum(comnum);
            communityEntryDao.update(entry);
        }
    }
    
    /**
     * 根据 storyId 查询数据
     * @param storyId 新闻ID
     * @return 匹配的实体列表
     */
    public List<CommunityEntry> queryByStoryId(Integer storyId) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        // Newest Created value first.
        qb.orderDesc(CommunityEntryDao.Properties.Created);
        return qb.list();
    }
    
    /**
     * 根据 storyId 和 uid 查询数据
     * @param storyId 新闻ID
     * @param uid 用户ID
     * @return 匹配的实体，如果没有则返回null
     */
    public CommunityEntry queryByStoryIdAndUid(Integer storyId, String uid) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        qb.where(CommunityEntryDao.Properties.Uid.eq(uid));
        // unique() returns null when nothing matches and throws if more than one row matches;
        // insert treats null as meaning no existing row.
        return qb.unique();
    }
    
    /**
     * 根据 storyId 删除数据
     * @param storyId 新闻ID
     */
    public void deleteByStoryId(Integer storyId) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        List<CommunityEntry> entries = qb.list();
        for (CommunityEntry entry : entries) {
            // Rows are deleted one at a time; an empty result deletes nothing.
            communityEntryDao.delete(entry);
        }
    }
    
    /**
     * 根据 storyId 更新数据
     * @param storyId 新闻ID
     * @param entry 要更新的实体
     */
    public void updateByStoryId(Integer storyId, CommunityEntry entry) {
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        qb.where(CommunityEntryDao.Properties.StoryId.eq(storyId));
        // If rows for several uids share a storyId, the row with entry's uid is used, otherwise
        // the first match.
        List<CommunityEntry> matches = qb.list();
        // When several rows carry entry's uid, the loop keeps the last one of them. When entry's
        // uid is null, nothing matches and the first row stays selected.
        CommunityEntry existingEntry = matches.isEmpty() ? null : matches.get(0);
        for (CommunityEntry match : matches) {
            if (entry.getUid() != null && entry.getUid().equals(match.getUid())) {
                existingEntry = match;
            }
        }
        // When no row has this storyId, nothing is written at all; the entry is not inserted.
        if (existingEntry != null) {
            // 用传入实体的字段覆盖已有数据（storyId 除外）
            existingEntry.setSessionid(entry.getSessionid());
            // The key is kept, so update() writes to the row found by storyId.
            existingEntry.setId(existingEntry.getId());
            existingEntry.setCreated(entry.getCreated());
            existingEntry.setType(entry.getType());
            existingEntry.setAct(entry.getAct());
            existingEntry.setRange(entry.getRange());
            existingEntry.setFrom(entry.getFrom());
            existingEntry.setTo(entry.getTo());
            existingEntry.setNewCreated(entry.getNewCreated());
            // The uid is overwritten too, so a fallback row that had another uid takes on entry's
            // uid.
            existingEntry.setUid(entry.getUid());
            existingEntry.setCity(entry.getCity());
            existingEntry.setText(entry.getText());
            existingEntry.setDes(entry.getDes());
            existingEntry.setMedia(entry.getMedia());
            existingEntry.setNick(entry.getNick());
            existingEntry.setFace(entry.getFace());
            existingEntry.setUserEntry(entry.getUserEntry());
            existingEntry.setLikesum(entry.getLikesum());
            existingEntry.setLike(entry.getLike());
            existingEntry.setComnum(entry.getComnum());
            existingEntry.setAnalyze(entry.getAnalyze());
            existingEntry.setIntroduce(entry.getIntroduce());
            // Every listed field is replaced, including with nulls taken from entry, and the row
            // is written under the existing row's key.
            communityEntryDao.update(existingEntry);
        }
    }

    /**
     * 删除非当天的数据（里面每一个实体的 newCreated 非当天的数据）
     */
    public void deleteNonTodayData() {
        // Same inclusive whole-day range used by queryCurrentDateData.
        long currentDateStart = getCurrentDateStartTimestamp();
        long currentDateEnd = getCurrentDateEndTimestamp();
        
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // 查询 newCreated 不在当天范围内的数据
        qb.whereOr(
            CommunityEntryDao.Properties.NewCreated.lt(currentDateStart),
            CommunityEntryDao.Properties.NewCreated.gt(currentDateEnd),
            CommunityEntryDao.Properties.NewCreated.isNull()
        );
        // The isNull branch is needed because SQL comparisons with NULL are never true, so lt and
        // gt alone would keep rows that have no newCreated.
        List<CommunityEntry> nonTodayEntries = qb.list();
        for (CommunityEntry entry : nonTodayEntries) {
            communityEntryDao.delete(entry);
        }
    }

    /**
     * 替换所有 act 为 ssnote 且 newCreated 为当天日期的数据
     * 先删除所有当天的 ssnote 类型数据，然后插入新的数据
     * @param entry 要插入的新实体
     */
    public void replaceTodaySsnote(CommunityEntry entry) {
        long currentDateStart = getCurrentDateStartTimestamp();
        long currentDateEnd = getCurrentDateEndTimestamp();
        
        // 删除当天的所有 ssnote 类型数据
        QueryBuilder<CommunityEntry> qb = communityEntryDao.queryBuilder();
        // Consecutive where calls are combined with AND, so a row must be an ssnote and also fall
        // within today.
        qb.where(CommunityEntryDao.Properties.Act.eq("ssnote"));
        qb.where(CommunityEntryDao.Properties.NewCreated.between(currentDateStart, currentDateEnd));
        List<CommunityEntry> todaySsnotes = qb.list();
        for (CommunityEntry todaySsnote : todaySsnotes) {
            // Deleting before the insert keeps the new entry out of this delete, even when it is
            // itself a ssnote dated today.
            communityEntryDao.delete(todaySsnote);
        }
        
        // 插入新的数据
        communityEntryDao.insert(entry);
    }

}
