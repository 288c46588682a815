/*
 * Backs the community feed screen by building JSON messages for a socket connection, which it
 * hands out through sendSocketMsgEvent, and by turning HomeEntry beans into typed HomeMultEntry
 * list items. It also wraps HTTP calls to the model classes and delivers their results through
 * LiveData fields, toasts or callbacks. The feed starts in initData, which reads today's rows from
 * the CommunityDBManager cache off the main thread and asks the socket only when that cache is
 * empty. nextDate and nextExplore then request further content. sessionid is shared state: the
 * request builders write it, processData filters incoming beans by it, and the local note helpers
 * fall back to it when given 0.
 */
package com.dalritec.social.viewmodel

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lzy.okgo.model.Response
import com.dalritec.social.QzApplication
import com.dalritec.social.VersionConfig
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.CommentEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.MediaUpLoadEvent
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.CommunityDBManager
import com.dalritec.social.model.FileModel
import com.dalritec.social.model.FollowModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.ToOtherUserUtils
import com.dalritec.social.view.main.fragment.CommunityFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds no view reference; activities and fragments are passed into each call that needs one.
 * Results are published with setValue or value assignment, which LiveData only allows on the main
 * thread.
 */
class CommunityViewModel : ViewModel() {

    /**
     * Id of the current socket session, where 0 means none yet. answQs replaces 0 with the current
     * time and sendAsk always replaces it with the current time. processData accepts beans of most
     * types only when their sessionid equals this value.
     */
    var sessionid = 0L

    /**
     * When true, initData and nextExplore send nothing and add one local dnote item through
     * addYoungModelData instead.
     */
    var youngModel = false

    /**
     * Set once the cache was delivered or a first request was sent, and also by nextDate; while it
     * is true, later initData calls return at once. Nothing in this class sets it back to false.
     */
    var initDataSuccess = false

    // 统一对home交互
    var sendSocketMsgEvent: MutableLiveData<String> = MutableLiveData()

    /**
     * Receives the count from getUnreadMedia's callback, with 0 when the count is null or not
     * positive.
     */
    var unreadNumbEvent: MutableLiveData<Int> = MutableLiveData()

    // 统一添加bean数据到list
    var addDataEvent: MutableLiveData<HomeMultEntry<HomeEntry>> = MutableLiveData()
    /**
     * Receives a whole batch from processAllData; an empty batch is never posted.
     */
    var addAllDataEvent: MutableLiveData<List<HomeMultEntry<HomeEntry>>> = MutableLiveData()

    /**
     * Suggested questions from getAskData: the list entries come first with tag 110, followed by
     * the clist entries with tag 114.
     */
    var setAskEvent: MutableLiveData<List<BaseMultEntry<String>>> = MutableLiveData()

    /**
     * User fetched by toChat, posted only when the response carries a non-null userinfor.
     */
    var toHomeEidtEvent: MutableLiveData<UserEntry> = MutableLiveData()

    /**
     * Comment page from getCommentMore, posted exactly as the response body holds it, which may be
     * null.
     */
    var loadMoreCommentEvent: MutableLiveData<List<CommentEntry>> = MutableLiveData()

    /**
     * Today's cached feed rows, set by initData only when the cache is not empty.
     */
    var communityDBList: MutableLiveData<List<CommunityEntry>> = MutableLiveData()


    // 协程方式获取community缓存数据
    fun initData(session: Long, activity: Context) {
        Log.i("homeTwoInitData", "---------start ${!QzApplication.get().isWebLogin()} ${initDataSuccess}")

        // Young mode answers with the local placeholder note and uses the stored sessionid, not
        // the session argument. It skips the cache and leaves initDataSuccess unchanged, so it
        // repeats on every call.
        if (youngModel) {
            addYoungModelData(sessionid)
            return
        }
        // Once the cache has been shown or the first request sent, repeated calls do nothing.
        if (initDataSuccess) {
            return
        }

        // After the cache read, the coroutine resumes on viewModelScope's main dispatcher, so the
        // LiveData assignments below run on the main thread. If the ViewModel is cleared first,
        // the coroutine is cancelled and nothing is posted.
        viewModelScope.launch {
            // 在 IO 线程执行数据库查询
            val homeCache = withContext(Dispatchers.Default) { getHomeTwoCache(activity) }
            // A non-empty cache wins: it is shown and no socket request is sent. sessionid is left
            // unchanged on this path.
            if (homeCache.isNotEmpty()) {
                Log.i("homeTwoInitData", "---------homeCache size:${homeCache.size}")
                communityDBList.value = homeCache
                initDataSuccess = true
            } else {
                // Before the socket's login the fragment's login event asks instead, so that one
                // request, not two, starts the feed.
                if (!QzApplication.get().isWebLogin()) return@launch
                Log.i("homeTwoInitData", "---------new data")
                // Only this fresh-request path adopts the session argument.
                sessionid = session

                val userEntry = QzApplication.get().getUserEntry()
                // Without a user entry no request is sent and initDataSuccess stays false, so a
                // later initData call can try again.
                if (userEntry == null) {
                    Log.e("CommunityViewModel", "User entry is null, cannot send init data request")
                    return@launch
                }

                val jsonObject = JSONObject()
                jsonObject.put("type", "message")
                jsonObject.put("sessionid", sessionid)
                // first=true marks this storysessionstart message as the opening one; nextDate
                // sends the same message with first=false.
                jsonObject.put("first", true)
                jsonObject.put("act", "storysessionstart")
                jsonObject.put("from", userEntry.uid.toString())
                jsonObject.put("to", "1")
                jsonObject.put("version", VersionConfig.getVersionName())

                // Only the JSON string is published here; getting it onto the socket is up to the
                // observer of sendSocketMsgEvent.
                sendSocketMsgEvent.value = jsonObject.toString()
                initDataSuccess = true
            }
        }
    }

    /**
     * Requests more of the story feed. It stores session and then sends the storysessionstart
     * message with first=false. It also sets initDataSuccess, so a later initData will not send a
     * first request. Unlike initData and nextExplore, it does not check youngModel.
     */
    fun nextDate(session: Long) {

        sessionid = session

        val userEntry = QzApplication.get().getUserEntry()
        // sessionid has already been set to the new session at this point, so processData filters
        // by it even when no request goes out.
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot send next date request")
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("type", "message")
        jsonObject.put("sessionid", sessionid)
        jsonObject.put("first", false)
        jsonObject.put("act", "storysessionstart")
        jsonObject.put("from", userEntry.uid.toString())
        jsonObject.put("to", "1")
        jsonObject.put("version", VersionConfig.getVersionName())

        sendSocketMsgEvent.value = jsonObject.toString()
        initDataSuccess = true
    }

    /**
     * 使用协程异步获取缓存数据
     * @param context 上下文对象
     * @return 缓存数据列表
     */
    suspend fun getHomeTwoCache(context: Context): List<CommunityEntry> {
        // Stale rows are deleted before the query, so the result holds only rows that
        // queryCurrentDateData counts as current; a null result becomes an empty list. Any
        // exception is logged and also yields an empty list.
        return withContext(Dispatchers.IO) {
            try {
                val communitTwoDbManager = CommunityDBManager.getInstance(context)
                communitTwoDbManager.deleteNonTodayData()
                val dbData = communitTwoDbManager.queryCurrentDateData() ?: emptyList()
                Log.i("CommunityViewModel", "getHomeTwoCache: ${dbData.size} items")
                dbData
            } catch (e: Exception) {
                Log.e("CommunityViewModel", "Error getting home cache: ${e.message}")
                emptyList()
            }
        }
    }

    /**
     * 同步获取缓存数据
     * @param context 上下文对象
     * @return 缓存数据列表
     */
    fun getHomeTwoCacheSync(context: Context): List<CommunityEntry> {
        // Does the same delete-then-query as getHomeTwoCache, but on the caller's thread, which
        // blocks that thread for the database work. Any exception yields an empty list.
        return try {
            val communitTwoDbManager = CommunityDBManager.getInstance(context)
            communitTwoDbManager.deleteNonTodayData()
            val dbData = communitTwoDbManager.queryCurrentDateData() ?: emptyList()
            Log.i("CommunityViewModel", "getHomeTwoCacheSync: ${dbData.size} items")
            dbData
        } catch (e: Exception) {
            Log.e("CommunityViewModel", "Error getting home cache: ${e.message}")
            emptyList()
        }
    }

    /**
     * Deletes every cached row, not only stale ones, on the calling thread, and exceptions are not
     * caught here. It does not reset initDataSuccess or communityDBList.
     */
    public fun clearData(context: Context) {
        val communitTwoDbManager = CommunityDBManager.getInstance(context)
        communitTwoDbManager.deleteAll()
    }

    /**
     * Asks for explore content with act dpsessionstart. Unlike storysessionstart, this message
     * carries no first flag, and the method leaves initDataSuccess alone. In young mode the
     * placeholder gets the old sessionid, because this check comes before session is stored.
     */
    fun nextExplore(session: Long) {
        if (youngModel) {
            addYoungModelData(sessionid)
            return
        }
        sessionid = session

        // As in nextDate, sessionid already holds the new session even if this early return is
        // taken.
        val userEntry = QzApplication.get().getUserEntry()
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot send next explore request")
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("type", "message")
        jsonObject.put("sessionid", sessionid)
        jsonObject.put("act", "dpsessionstart")
        jsonObject.put("from", userEntry.uid.toString())
        jsonObject.put("to", "1")
        jsonObject.put("version", VersionConfig.getVersionName())
        sendSocketMsgEvent.value = jsonObject.toString()

        Log.i("homeInitData", "---------nextExplore")
    }

    /**
     * Turns one bean into a list item and posts it through addDataEvent. A bean passes the filter
     * when its sessionid matches the current one or when its type is one of the listed exempt
     * types. For example, with sessionid 5, a dnote carrying sessionid 4 is dropped, while a
     * dcontent carrying sessionid 4 is posted with type 106.
     */
    fun processData(bean: HomeEntry) {
        if (bean.sessionid == sessionid || bean.type == "dminemedia" || bean.type == "dcontent" || bean.type == "dlnote" || bean.type == "dvnote" || bean.type == "dpnote" || bean.type == "dcontentnote" || bean.type == "video_guide" || bean.type == "dmlnote") {
            val homeMultEntry = HomeMultEntry<HomeEntry>()
            homeMultEntry.bean = bean
            // Type strings outside this table are dropped without posting. Several strings share
            // one code: dnote and dcnote both give 101, and dlnote, dvnote, dpnote, dcontentnote,
            // dmlnote and dclicknote all give 110. The table must stay in step with the one in
            // processAllData.
            when (bean.type) {
                "dnote" -> {
                    homeMultEntry.type = 101
                }

                "dcnote" -> {
                    homeMultEntry.type = 101
                }

                "daquestion" -> {
                    homeMultEntry.type = 102
                }

                "dcquestion" -> {
                    homeMultEntry.type = 102
                }

                "dmnote" -> {
                    homeMultEntry.type = 104
                }

                "dperson" -> {
                    homeMultEntry.type = 103
                }

                "dminemedia" -> {
                    homeMultEntry.type = 105
                }

                "dquestion" -> {
                    homeMultEntry.type = 102
                }

                "dpcontent" -> {
                    homeMultEntry.type = 107
                }

                "dcontent" -> {
                    homeMultEntry.type = 106
                }

                "dlnote" -> {
                    homeMultEntry.type = 110
                }

                "dvnote" -> {
                    homeMultEntry.type = 110
                }

                "dpnote" -> {
                    homeMultEntry.type = 110
                }

                "dcontentnote" -> {
                    homeMultEntry.type = 110
                }

                "video_guide" -> {
                    homeMultEntry.type = 111
                }

                "dmlnote" -> {
                    homeMultEntry.type = 110
                }

                "dclicknote" -> {
                    homeMultEntry.type = 110
                }

                "dfnote" -> {
                    homeMultEntry.type = 109
                }

                "ddquestion" -> {
                    homeMultEntry.type = 108
                }

                else -> return
            }
            addDataEvent.setValue(homeMultEntry)
        }

    }

    /**
     * Applies the same type table as processData to a whole list, but without the sessionid
     * filter; unknown types are skipped and the batch is posted once. For example, the input
     * [dnote, unknown, dperson] becomes two items with types 101 and 103.
     */
    fun processAllData(hEntry: List<HomeEntry>) {
        val temp = ArrayList<HomeMultEntry<HomeEntry>>()
        for (bean in hEntry) {
            val homeMultEntry = HomeMultEntry<HomeEntry>()
            homeMultEntry.bean = bean
            when (bean.type) {
                "dnote" -> {
                    homeMultEntry.type = 101
                }

                "daquestion" -> {
                    homeMultEntry.type = 102
                }

                "dcquestion" -> {
                    homeMultEntry.type = 102
                }

                "dcnote" -> {
                    homeMultEntry.type = 101
                }

                "dmnote" -> {
                    homeMultEntry.type = 104
                }

                "dperson" -> {
                    homeMultEntry.type = 103
                }

                "dminemedia" -> {
                    homeMultEntry.type = 105
                }

                "dquestion" -> {
                    homeMultEntry.type = 102
                }

                "dpcontent" -> {
                    homeMultEntry.type = 107
                }

                "dcontent" -> {
                    homeMultEntry.type = 106
                }

                "dlnote" -> {
                    homeMultEntry.type = 110
                }

                "dvnote" -> {
                    homeMultEntry.type = 110
                }

                "dpnote" -> {
                    homeMultEntry.type = 110
                }

                "dcontentnote" -> {
                    homeMultEntry.type = 110
                }

                "video_guide" -> {
                    homeMultEntry.type = 111
                }

                "dmlnote" -> {
                    homeMultEntry.type = 110
                }

                "dclicknote" -> {
                    homeMultEntry.type = 110
                }

                "dfnote" -> {
                    homeMultEntry.type = 109
                }

                "ddquestion" -> {
                    homeMultEntry.type = 108
                }

                else -> continue
            }
            temp.add(homeMultEntry)
        }
        Log.i("HomeEntryDb", "-------------data size:${temp.size}")
        if (temp.isNotEmpty()) {
            addAllDataEvent.setValue(temp)
        }
    }


    // 回答问题
    fun answQs(qsType: String, qid: String, content: String) {

        val userEntry = QzApplication.get().getUserEntry()
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot send answer request")
            return
        }

        // An existing session is kept. Only when none exists does the current time in milliseconds
        // become the session, so the answer never goes out with sessionid 0.
        if (sessionid == 0L) {
            sessionid = System.currentTimeMillis()
        }

        val jsonObject = JSONObject()
        jsonObject.put("type", "message")
        jsonObject.put("sessionid", sessionid)
        jsonObject.put("act", "dpanswer")
        jsonObject.put("from", userEntry.uid.toString())
        jsonObject.put("to", "1")
        jsonObject.put("version", VersionConfig.getVersionName())


        // The answer travels in a nested data object that holds qid and content.
        val dataJson = JSONObject()
        dataJson.put("qid", qid)
        dataJson.put("content", content)

        jsonObject.put("data", dataJson)

        Log.i("answQslog", "sid:${sessionid}   qid:${qid}   content:${content}")
        sendSocketMsgEvent.value = jsonObject.toString()
    }


    /**
     * Fetches suggested questions over HTTP using tag. On success the two string lists are merged
     * into one, with list first. A null list is skipped, so if both are null an empty list is
     * posted. An unsuccessful response posts nothing.
     */
    fun getAskData(tag: Any) {
        HomeMediaModel.getAsk(tag, object : JsonCallback<BaseEntry<String>>() {
            override fun onSuccess(response: Response<BaseEntry<String>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    val clist = response.body().clist

                    val temp = ArrayList<BaseMultEntry<String>>()
                    if (list != null) {
                        for (str in list) {
                            temp.add(BaseMultEntry(110, str))
                        }
                    }

                    if (clist != null) {
                        for (str in clist) {
                            temp.add(BaseMultEntry(114, str))
                        }
                    }
                    setAskEvent.value = temp

                }
            }
        })
    }

    // 自个获取的问题
    fun sendAsk(type: Int, ask: String) {
        val userEntry = QzApplication.get().getUserEntry()
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot send ask request")
            return
        }

        // Every question starts a new session from the current time. Beans from the previous
        // session then stop passing processData's filter unless their type is exempt.
        sessionid = System.currentTimeMillis()

        val jsonObject = JSONObject()
        jsonObject.put("type", "message")
        jsonObject.put("sessionid", sessionid)
        jsonObject.put("act", "dnask")
        jsonObject.put("from", userEntry.uid.toString())
        jsonObject.put("to", "1")
        jsonObject.put("version", VersionConfig.getVersionName())

        val dataJson = JSONObject()
        dataJson.put("content", ask)

        jsonObject.put("data", dataJson)
        sendSocketMsgEvent.value = jsonObject.toString()
    }

    // 以图识字
    fun answWord(filePaht: String) {
        val userEntry = QzApplication.get().getUserEntry()
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot send word answer request")
            return
        }

        val jsonObject = JSONObject()
        jsonObject.put("type", "message")
        // Uses the current sessionid unchanged, even when it is 0, unlike answQs and sendAsk.
        jsonObject.put("sessionid", sessionid)
        jsonObject.put("act", "dword")
        jsonObject.put("from", userEntry.uid.toString())
        jsonObject.put("to", "1")
        jsonObject.put("version", VersionConfig.getVersionName())

        val dataJson = JSONObject()
        dataJson.put("created", System.currentTimeMillis())
        // The image path is wrapped in a pic tag with empty width and height attributes and sent
        // as the content, with a created timestamp beside it in data.
        val picStr = "<pic src=\"${filePaht}\"" + "width=\"\"" + "height=\"\"></pic>"
        dataJson.put("content", picStr)

        jsonObject.put("data", dataJson)
        sendSocketMsgEvent.value = jsonObject.toString()
    }

    // 更改社区里的图片
    fun upLoadMedia(context: Context, media: ArrayList<String>, type: String, position: Int) {
        // Builds a local dminemedia item for the chosen media and posts it on EventBus; this
        // method starts no network request. An empty media list returns before anything is built.
        if (media.isEmpty()) {
            Log.e("CommunityViewModel", "Media list is empty, cannot upload media")
            return
        }

        val userEntry = QzApplication.get().getUserEntry()
        if (userEntry == null) {
            Log.e("CommunityViewModel", "User entry is null, cannot upload media")
            return
        }

        val mediaList = ArrayList<MediaEntry>()
        // For video only media[0] is used. Its first frame is saved as a jpg, and that path is
        // appended to the caller's list, so the list passed in grows by one entry. A type other
        // than video or img leaves mediaList empty, but the item is still posted.
        if (type == "video") {
            val firPaht = getVideoFirstframe(context, media[0])
            media.add(firPaht)

            // getVideoSize returns null on failure, in which case width and height keep
            // MediaEntry's defaults.
            val videoSize = getVideoSize(media[0])
            val me = MediaEntry()
            me.extra = firPaht
            me.type = "video"
            me.org = media[0]
            me.id = System.currentTimeMillis().toString()

            if (videoSize != null) {
                me.width = videoSize.first
                me.height = videoSize.second
            }

            mediaList.add(me)

        } else if (type == "img") {
            for (str in media) {
                // Each image path is stored as both org and extra.
                val me = MediaEntry()
                me.type = "pic"
                me.org = str
                me.extra = str
                mediaList.add(me)
            }
        }

        val bean = HomeMultEntry<HomeEntry>()
        // 105 is the code processData gives to dminemedia beans, matching the homeEntry.type set
        // below.
        bean.type = 105
        val homeEntry = HomeEntry()
        homeEntry.created = System.currentTimeMillis()
        homeEntry.medias = mediaList
        homeEntry.user = userEntry
        homeEntry.mediaPayStat = "free"
        homeEntry.type = "dminemedia"
        homeEntry.mediaId = -1L
        bean.bean = homeEntry

        // The caller's position travels with the event, and success is false on this post.
        val mediaUpLoadEvent = MediaUpLoadEvent<HomeMultEntry<HomeEntry>>()
        mediaUpLoadEvent.data = bean
        mediaUpLoadEvent.position = position
        mediaUpLoadEvent.success = false
        EventBus.getDefault().post(mediaUpLoadEvent)

    }

    /**
     * Saves the frame that the retriever returns by default as a new jpg in the store directory,
     * named by the current millis, and returns that path. The retriever is always released.
     * Exceptions from setDataSource or from the save propagate to the caller, and upLoadMedia does
     * not catch them.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        var path = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(inputP)
            BitmapUtils.saveSmallBitmap2SDCard(media.frameAtTime, path)
        } finally {
            media.release()
        }
        return path
    }

// 获取视频尺寸，
// [宽度, 高度]的格式返回
    fun getVideoSize(inputP: String): Pair<Int, Int>? {
        val media = MediaMetadataRetriever()
        // Any failure, including a metadata value that toInt cannot parse, is caught and returns
        // null. The retriever is released in every case.
        return try {
            media.setDataSource(inputP)

            // 优先从元数据中获取尺寸信息
            val widthStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val width = widthStr?.toInt() ?: 0

            val heightStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val height = heightStr?.toInt() ?: 0

            // 元数据中没有尺寸信息时，改用视频帧的尺寸
            val bitmap = media.frameAtTime
            // The frame's size is used when either metadata dimension is missing or 0. For
            // example, width 1920 with no height gives the frame's size instead of (1920, 0). The
            // frame is decoded even when the metadata is complete.
            if ((width == 0 || height == 0) && bitmap != null) {
                Pair(bitmap.width, bitmap.height)
            } else {
                Pair(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null  // 返回 null 表示处理失败
        } finally {
            media.release()
        }
    }

    /**
     * Young-mode placeholder: a single fixed text note added through addNoteData.
     */
    private fun addYoungModelData(session: Long) {
        addNoteData("暂时没有适合您的内容", session)
    }

    /**
     * Same note with an empty extra.
     */
    fun addNoteData(string: String, session: Long) {
        addNoteData(string, "", session)
    }

    /**
     * Builds a dnote bean locally and routes it through processData. A session of 0 falls back to
     * sessionid, and the chosen value is also used as created. For example, session 0 with
     * sessionid 1700 gives 1700 for both. Since dnote is not exempt from the filter, session 42
     * with sessionid 7 is dropped by processData.
     */
    fun addNoteData(string: String, liveString: String, session: Long) {

        var sid = session
        if (sid == 0L) {
            sid = sessionid
        }

        val bean = HomeEntry()
        bean.sessionid = sid
        bean.created = sid
        bean.type = "dnote"
        bean.note = string
        bean.extra = liveString
        processData(bean)
    }

    /**
     * Works like addNoteData but uses type dmnote, which processData maps to 104, with an empty
     * extra. dmnote is not exempt either, so the session must be 0 or equal to sessionid for the
     * item to be posted.
     */
    fun addMineTxtData(string: String, session: Long) {
        var sid = session
        if (sid == 0L) {
            sid = sessionid
        }

        val bean = HomeEntry()
        bean.sessionid = sid
        bean.created = sid
        bean.type = "dmnote"
        bean.note = string
        bean.extra = ""
        processData(bean)
    }

    fun getUnreadMedia() {
        object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                Log.i("MediaListActivity_1", "---------------------onSuccess")
                if (response.isSuccessful) {
                    if (response.body().count != null && response.body().count!! > 0) {
                        unreadNumbEvent.setValue(response.body().count)
                    } else {
                        unreadNumbEvent.setValue(0)
                    }
                }
            }
        }
    }


    fun pubComment(fragment: CommunityFragment, uid: Int, comment: String) {
        HomeMediaModel.pubComment(fragment, comment, uid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
            }
        })
    }

    /**
     * Fetches the user by uid and opens their space through ToOtherUserUtils only when userinfor
     * is present. Failed or empty responses cause nothing visible.
     */
    fun toOtherSpaceActivity(activity: Activity, uid: Int) {

        SetInfoModel.getUser(activity, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val entry = response.body().userinfor
                    if (entry != null) {
                        ToOtherUserUtils.toOtherUser(entry, activity)
                    }
                }
            }
        })

    }

    /**
     * Performs the same user lookup as toOtherSpaceActivity, but hands the user to observers of
     * toHomeEidtEvent instead of navigating here.
     */
    fun toChat(activity: FragmentActivity, uid: Int) {
        SetInfoModel.getUser(activity, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val entry = response.body().userinfor
                    if (entry != null) {
                        toHomeEidtEvent.setValue(entry)
                    }
                }
            }
        })
    }


    /**
     * Only issues the request; the success callback discards the response.
     */
    fun lookPic(mContext: Context, pic: String, position: Int) {
        HomeMediaModel.lookPic(mContext, pic, position, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
            }
        })
    }

    fun getCommentMore(requireActivity: FragmentActivity, adapterPositon: Int, uid: Int, cPosition: Int) {
        // cPosition and uid go to the model; on success the returned list goes to
        // loadMoreCommentEvent unchecked.
        HomeMediaModel.getComment(requireActivity, cPosition, uid, object : JsonCallback<BaseEntry<CommentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<CommentEntry>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    loadMoreCommentEvent.setValue(list)
                }
            }
        })
    }

    /**
     * On a successful response the server's msg is shown as a toast through toString.
     */
    fun followUser(requireActivity: FragmentActivity, uid: Int) {
        FollowModel.followUser(requireActivity, uid.toString(), object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(requireActivity, response.body().msg.toString())
                }
            }
        })
    }

    /**
     * Mirrors followUser, with the same success toast.
     */
    fun cancelFollow(requireActivity: FragmentActivity, uid: Int) {
        FollowModel.cancelFollow(requireActivity, uid.toString(), object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(requireActivity, response.body().msg.toString())
                }
            }
        })
    }

    fun requirePic(requireActivity: FragmentActivity, uid: Int) {
        HomeMediaModel.requirePic(requireActivity, uid, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
            }
        })
    }


    /**
     * Sends the picture for analysis and calls callback with the returned note only when the note
     * is non-empty. Empty, failed or unsuccessful results never call it, so callers cannot rely on
     * being called back.
     */
    fun analyzePic(tag: CommunityFragment, pic: String, callback: (String) -> Unit) {
        FileModel.analyzePic(tag, pic, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    val note = response.body().note
                    if (!note.isNullOrEmpty()) {
                        callback(note)
                    }
                }
            }
        })

    }

    /**
     * Sends the ad reply id and content, and on a successful response shows the server's msg as a
     * toast on tag.
     */
    fun adSet(tag: Context, adReplyId: String, adContent: String) {
        HomeMediaModel.adSet(tag, adReplyId, adContent, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(tag, response.body().msg.toString())
                }
            }
        })
    }

}
