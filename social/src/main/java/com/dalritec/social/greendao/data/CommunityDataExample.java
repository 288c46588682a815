/*
 * Wraps the CommunityDBManager obtained from a Context and forwards each call to it, adding no
 * caching or validation of its own. Two methods build or change sample records: one fills a new
 * CommunityEntry with fixed values and the current time before inserting it, and the other loads a
 * record by id, edits it and writes it back. Several methods are aliases with identical bodies, so
 * calling either name gives the same result.
 */
package com.dalritec.social.greendao.data;

import android.content.Context;

import com.dalritec.social.greendao.entry.CommunityEntry;
import com.dalritec.social.greendao.utils.CommunityDBManager;

import java.util.List;

/**
 * 数据库使用示例
 */
public class CommunityDataExample {
    private CommunityDBManager dbManager;
    
    public CommunityDataExample(Context context) {
        // The field is assigned only here, so every later call goes through this one manager.
        dbManager = CommunityDBManager.getInstance(context);
    }
    
    /**
     * 插入管家动态数据
     */
    public long insertCommunityData(CommunityEntry communityData) {
        return dbManager.insert(communityData);
    }
    
    /**
     * 更新管家动态数据
     */
    public void updateCommunityData(CommunityEntry communityData) {
        dbManager.update(communityData);
    }
    
    /**
     * 删除管家动态数据
     */
    public void deleteCommunityData(CommunityEntry communityData) {
        dbManager.delete(communityData);
    }
    
    /**
     * 根据ID删除管家动态数据
     */
    public void deleteCommunityDataById(long id) {
        dbManager.deleteById(id);
    }
    
    /**
     * 删除所有管家动态数据
     */
    public void deleteAllCommunityData() {
        dbManager.deleteAll();
    }
    
    /**
     * 根据ID查询管家动态数据
     */
    public CommunityEntry getCommunityDataById(long id) {
        return dbManager.queryById(id);
    }
    
    /**
     * 查询所有管家动态数据
     */
    public List<CommunityEntry> getAllCommunityData() {
        return dbManager.queryAll();
    }
    
    /**
     * 根据条件查询管家动态数据
     */
    public List<CommunityEntry> getCommunityDataByAct(String act) {
        // act is passed straight through; getStoryCommunityData makes the same call with act fixed
        // to "story".
        return dbManager.queryByCondition(act);
    }
    
    /**
     * 根据创建时间降序查询管家动态数据
     */
    public List<CommunityEntry> getCommunityDataOrderByCreatedDesc() {
        return dbManager.queryOrderByCreatedDesc();
    }
    
    /**
     * 分页查询管家动态数据
     */
    public List<CommunityEntry> getCommunityDataWithLimit(int offset, int limit) {
        return dbManager.queryWithLimit(offset, limit);
    }
    
    /**
     * 创建并插入管家动态数据的示例
     */
    public long createAndInsertCommunityData() {
        CommunityEntry communityData = new CommunityEntry();
        communityData.setSessionid("session123");
        communityData.setId("community123");
        // created takes the wall-clock time in milliseconds at the moment of the call, so it
        // changes from call to call while every other field keeps the same fixed value.
        communityData.setCreated(System.currentTimeMillis());
        communityData.setType("story");
        // type and act are both "story", which is the value getStoryCommunityData passes to
        // queryByCondition.
        communityData.setAct("story");
        communityData.setRange("all");
        communityData.setFrom("user123");
        communityData.setTo("all");
        communityData.setUid("user123");
        communityData.setCity("北京");
        communityData.setText("这是一条社区动态");
        communityData.setDes("这是描述");
        communityData.setNick("用户昵称");
        communityData.setFace("https://example.com/face.jpg");
        communityData.setLikesum(100);
        communityData.setLike(false);
        communityData.setComnum(10);
        communityData.setAnalyze("分析结果");
        communityData.setIntroduce("介绍");
        
        return dbManager.insert(communityData);
    }
    
    /**
     * 更新社区动态数据示例
     */
    public void updateCommunityDataExample(long id) {
        CommunityEntry communityData = dbManager.queryById(id);
        // queryById can return null for an id that has no record, and in that case nothing is
        // changed or written.
        if (communityData != null) {
            communityData.setText("更新后的文本");
            // Reads the stored likesum and adds one, so 100 becomes 101; the update below then
            // writes the new text and count together.
            communityData.setLikesum(communityData.getLikesum() + 1);
            dbManager.update(communityData);
        }
    }
    
    /**
     * 删除社区动态数据示例
     */
    public void deleteCommunityDataExample(long id) {
        // This makes the same call as deleteCommunityDataById.
        dbManager.deleteById(id);
    }
    
    /**
     * 查询所有社区动态数据示例
     */
    public List<CommunityEntry> getAllCommunityDataExample() {
        // This makes the same call as getAllCommunityData.
        return dbManager.queryAll();
    }
    
    /**
     * 根据类型查询社区动态数据
     */
    public List<CommunityEntry> getStoryCommunityData() {
        return dbManager.queryByCondition("story");
    }
    
    /**
     * 获取当前日期的社区动态数据
     */
    public List<CommunityEntry> getCurrentDateCommunityData() {
        return dbManager.queryCurrentDateData();
    }
    
    /**
     * 根据指定日期查询数据
     */
    public List<CommunityEntry> getCommunityDataByDate(long dateTimestamp) {
        return dbManager.queryByDate(dateTimestamp);
    }
}
