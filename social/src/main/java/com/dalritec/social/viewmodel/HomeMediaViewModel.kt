/*
 * Drives a home feed that is fed over a socket: this view model builds JSON messages and hands
 * them to an observer through sendSocketMsgEvent instead of sending them itself. It turns incoming
 * HomeEntry records into typed list items published through LiveData. On start, initData either
 * replays today's entries from a local database or, when none are left, opens a new session with a
 * session-start message. The sessionid field ties outgoing messages to the entries processData
 * accepts back. Other methods wrap network models for users, comments, follows and pictures, and
 * post a media-upload placeholder to EventBus. Setting a MutableLiveData value must happen on the
 * main thread, so the methods that publish must be called there.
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
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.HomeDBManager
import com.dalritec.social.model.FileModel
import com.dalritec.social.model.FollowModel
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.ToOtherUserUtils
import com.dalritec.social.view.main.fragment.HomeMediaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class HomeMediaViewModel : ViewModel() {
    /**
     * Set to true only in the new-session branch of initData, after which initData returns at
     * once; a cache replay leaves it false, so a later call reads the cache again.
     */
    var initDataSuccess = false
    /**
     * Zero until a session starts. processData accepts entries carrying this id, and addNoteData
     * and addMineTxtData fall back to it when given 0.
     */
    var sessionid = 0L
    /**
     * When true, initData and nextExplore send nothing on the socket and only add a fixed note
     * item.
     */
    var youngModel = false
    /**
     * Carries complete JSON message strings for an observer to send; no method here writes to a
     * socket directly.
     */
    var sendSocketMsgEvent = MutableLiveData<String>()
    var unreadNumbEvent = MutableLiveData<Int>()
    var addDataEvent = MutableLiveData<HomeMultEntry<HomeEntry>>()
    var addAllDataEvent = MutableLiveData<MutableList<HomeMultEntry<HomeEntry>>>()
    var setAskEvent = MutableLiveData<MutableList<BaseMultEntry<String>>>()
    var toHomeEidtEvent = MutableLiveData<UserEntry>()
    var loadMoreCommentEvent = MutableLiveData<List<CommentEntry>>()
    /**
     * The caller's timestamp becomes the session id only when the cache is empty; a non-empty
     * cache is replayed and no message is sent.
     */
    fun initData(currentTimeMillis: Long, context: Context) {
        Log.i(
            "homeInitData",
            "---------start ${!QzApplication.get().isWebLogin()} ${initDataSuccess}"
        )
        if (initDataSuccess) return
        if (youngModel) {
            addYoungModelData(sessionid)
            return
        }
        viewModelScope.launch {
            // getHomeCache switches to the IO dispatcher itself, so the Default context here only
            // wraps that call.
            val homeCache = withContext(Dispatchers.Default) {
                getHomeCache(context)
            }
            Log.i("homeInitData", "---------homeCache size:${homeCache.size}")
            if (homeCache.isNotEmpty()) {
                // viewModelScope already runs on Main, and processAllData sets LiveData, which
                // requires the main thread.
                withContext(Dispatchers.Main) {
                    Log.i("homeInitData", "---------set data")
                    processAllData(homeCache)
                }
            } else {
                QzApplication.get().isWebLogin()
                Log.i("homeInitData", "---------new data")
                // Entries the server returns with this id pass processData's session check
                // whatever their type.
                sessionid = currentTimeMillis
                val ob = JSONObject()
                ob.put("type", "message")
                ob.put("sessionid", sessionid)
                // The "first" flag is sent only from here; nextExplore sends the same message
                // without it.
                ob.put("first", true)
                ob.put("act", "dpsessionstart")
                ob.put("from", QzApplication.get().getUserEntry()?.uid.toString())
                ob.put("to", "1")
                ob.put("version", VersionConfig.versionName)
                sendSocketMsgEvent.value = ob.toString()
                initDataSuccess = true
            }
        }
    }

    /**
     * Keeps rows whose showTime DateUtils.isToday accepts, in query order, and deletes every other
     * row from the database as a side effect. A null query result gives an empty list, which makes
     * initData start a new session.
     */
    suspend fun getHomeCache(context: Context): ArrayList<HomeEntry> = withContext(Dispatchers.IO) {
        val list = arrayListOf<HomeEntry>()
        val localPoolData = HomeDBManager.getInstance(context).queryHomeList()
        localPoolData?.forEach { it ->
            if (DateUtils.isToday(it.showTime.toString())) {
                Log.i("getHomeCache", "-------------${it}")
                list.add(it)
            } else {
                HomeDBManager.getInstance(context).deleteHomeEntry(it)
            }
        }
        return@withContext list
    }

    /**
     * After this, getHomeCache finds nothing, so the next initData (while initDataSuccess is
     * false) starts a new session.
     */
    fun clearData(context: Context) {
        HomeDBManager.getInstance(context).deleteAll(HomeEntry::class.java)
    }

    /**
     * Unlike initData, this never looks at the cache and always replaces sessionid, so entries
     * still arriving for the previous session are dropped by processData unless their type is in
     * its always-accepted list.
     */
    fun nextExplore(currentTimeMillis: Long) {
        if (youngModel) {
            addYoungModelData(sessionid)
            return
        }
        sessionid = currentTimeMillis
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dpsessionstart")
        ob.put("from", QzApplication.get().getUserEntry()?.uid.toString())
        ob.put("to", "1")
        ob.put("version", VersionConfig.versionName)
        sendSocketMsgEvent.value = ob.toString()
        Log.i("homeInitData", "---------nextExplore")
    }

    /**
     * Accepts an entry if it belongs to the current session, or if its type is one of the listed
     * ones, which pass under any session. For example, a "dcontent" entry from an old session
     * still becomes a type 106 item, but a "dnote" from an old session is dropped.
     */
    fun processData(entry: HomeEntry) {
        if (entry.sessionid == sessionid ||
            (entry.type == "dminemedia" ||
                    entry.type == "dcontent" ||
                    entry.type == "dlnote" ||
                    entry.type == "dvnote" ||
                    entry.type == "dpnote" ||
                    entry.type == "dcontentnote" ||
                    entry.type == "video_guide" ||
                    entry.type == "dmlnote")
        ) {
            val bean = HomeMultEntry<HomeEntry>()
            bean.let { in_bean ->
                in_bean.bean = entry
                // The numbers are the view types the list uses; several server types share one,
                // e.g. "dvnote", "dpnote" and "dlnote" all map to 110. An unknown type takes the
                // else branch, which returns from processData so nothing is published.
                in_bean.type = when (entry.type) {
                    "dnote" -> 101
                    "dminemedia" -> 105
                    "video_guide" -> 111
                    "dquestion" -> 102
                    "dperson" -> 103
                    "dcnote" -> 101
                    "dmnote" -> 104
                    "dfnote" -> 109
                    "dvnote" -> 110
                    "dpcontent" -> 107
                    "dpnote" -> 110
                    "daquestion" -> 102
                    "dcquestion" -> 102
                    "ddquestion" -> 108
                    "dcontent" -> 106
                    "dcontentnote" -> 110
                    "dclicknote" -> 110
                    "dlnote" -> 110
                    "dmlnote" -> 110
                    else -> return
                }
                addDataEvent.value = bean
            }
        }
    }

    /**
     * Converts a batch with the same type mapping as processData but without the session check,
     * since cached rows belong to earlier sessions.
     */
    fun processAllData(hEntry: List<HomeEntry>) {
        val list = arrayListOf<HomeMultEntry<HomeEntry>>()
        hEntry.forEach { it ->
            val bean = HomeMultEntry<HomeEntry>()
            bean.let { in_bean ->
                in_bean.bean = it
                // The else branch uses return@forEach, so an unknown type skips only that entry
                // and the rest of the batch is still collected.
                bean.type = when (it.type) {
                    "dnote" -> 101
                    "dminemedia" -> 105
                    "video_guide" -> 111
                    "dquestion" -> 102
                    "dperson" -> 103
                    "dcnote" -> 101
                    "dmnote" -> 104
                    "dfnote" -> 109
                    "dvnote" -> 110
                    "dpcontent" -> 107
                    "dpnote" -> 110
                    "daquestion" -> 102
                    "dcquestion" -> 102
                    "ddquestion" -> 108
                    "dcontent" -> 106
                    "dcontentnote" -> 110
                    "dclicknote" -> 110
                    "dlnote" -> 110
                    "dmlnote" -> 110
                    else -> return@forEach
                }
                list.add(bean)
            }
        }
        Log.i("HomeEntryDb", "-------------data size:${list.size}")
        // An empty result publishes nothing, so observers never receive an empty list from here.
        if (list.isNotEmpty()) addAllDataEvent.value = list
    }

    fun answQs(type: String, qid: String, content: String) {
        // A session id is created on demand, so an answer sent before any session starts still
        // carries a non-zero id.
        if (sessionid == 0L) sessionid = System.currentTimeMillis()
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dpanswer")
        ob.put("from", QzApplication.get().getUserEntry()?.uid.toString())
        ob.put("to", "1")
        ob.put("version", VersionConfig.versionName)
        val data = JSONObject()
        data.put("qid", qid)
        data.put("content", content)
        ob.put("data", data)
        Log.i("answQslog", "sid:$sessionid   qid:$qid   content:$content")
        sendSocketMsgEvent.value = ob.toString()
    }

    /**
     * Items from list are wrapped with view type 110 and placed before items from clist, which get
     * 114. A missing list is skipped, and nothing is published when the response is not
     * successful.
     */
    fun getAskData(tag: Any) {
        HomeMediaModel.getAsk(tag, object : JsonCallback<BaseEntry<String>>() {
            override fun onSuccess(response: Response<BaseEntry<String>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    val clist = response.body().clist
                    val myList = arrayListOf<BaseMultEntry<String>>()
                    list?.forEach {
                        myList.add(BaseMultEntry(110, it))
                    }
                    clist?.forEach({ clickBean ->
                        myList.add(BaseMultEntry(114, clickBean))
                    })
                    setAskEvent.value = myList
                }
            }
        })
    }

    /**
     * Each ask starts a new session, so replies tagged with the previous id stop passing
     * processData's session check.
     */
    fun sendAsk(type: Int, ask: String) {
        sessionid = System.currentTimeMillis()
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dnask")
        ob.put("from", QzApplication.get().getUserEntry()?.uid.toString())
        ob.put("to", "1")
        ob.put("version", VersionConfig.versionName)
        val data = JSONObject()
        data.put("content", ask)
        ob.put("data", data)
        sendSocketMsgEvent.value = ob.toString()
    }

    /**
     * Reuses the current session id, which may still be 0 if no session has started. The path is
     * embedded in a pic tag with empty width and height attributes.
     */
    fun answWord(filePaht: String) {
        val ob = JSONObject()
        ob.put("type", "message")
        ob.put("sessionid", sessionid)
        ob.put("act", "dword")
        ob.put("from", QzApplication.get().getUserEntry()?.uid.toString())
        ob.put("to", "1")
        ob.put("version", VersionConfig.versionName)
        val data = JSONObject()
        data.put("created", System.currentTimeMillis())
        data.put(
            "content",
            "<pic src=\"$filePaht\"width=\"\"height=\"\"></pic>"
        )
        ob.put("data", data)
        sendSocketMsgEvent.value = ob.toString()
    }

    /**
     * Builds a placeholder feed item for media that is about to be uploaded and posts it on
     * EventBus with success false and the caller's position. For "video", media must hold at least
     * one path. Any type other than "video" or "img" gives an item with an empty media list.
     */
    fun upLoadMedia(context: Context, media: ArrayList<String>, type: String, position: Int) {
        val extraList = arrayListOf<MediaEntry>()
        if (type == "video") {
            val frame = getVideoFirstframe(context, media[0])
            // The frame path is appended to the caller's list, which changes it, but media[0]
            // below is still the video path.
            media.add(frame)
            val size = getVideoSize(media[0])
            val entry = MediaEntry().apply {
                this.extra = frame
                this.type = "video"
                this.org = media[0]
                this.id = System.currentTimeMillis().toString()
                size?.let {
                    this.width = it.first
                    this.height = it.second
                }
            }
            extraList.add(entry)
        } else if (type == "img") {
            media.forEach {
                val entry = MediaEntry().apply {
                    this.type = "pic"
                    this.org = it
                    this.extra = it
                }
                extraList.add(entry)
            }
        }
        val bean = HomeMultEntry<HomeEntry>()
        // 105 is the view type processData gives "dminemedia", which matches the type set on the
        // entry below; mediaId -1 marks an item with no server id yet.
        bean.type = 105
        bean.bean = HomeEntry().also { entry ->
            entry.created = System.currentTimeMillis()
            entry.medias = extraList
            entry.user = QzApplication.get().getUserEntry()
            entry.mediaPayStat = "free"
            entry.type = "dminemedia"
            entry.mediaId = -1
        }
        val event = MediaUpLoadEvent<Any>()
        event.data = bean
        event.position = position
        event.success = false
        EventBus.getDefault().post(event)
    }

    /**
     * Names the image after the current time in the app's store directory and saves the frame that
     * frameAtTime returns there. The path is returned even though this method never checks whether
     * the save worked.
     */
    fun getVideoFirstframe(context: Context, inputP: String): String {
        val picPath = FileUtils.getStoreFilePath(context) + System.currentTimeMillis() + ".jpg"
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inputP)
        BitmapUtils.saveSmallBitmap2SDCard(retriever.frameAtTime, picPath)
        retriever.release()
        return picPath
    }

    /**
     * Reads width and height from the video metadata, treating a missing value as 0. If either is
     * 0 and a frame can be decoded, the frame's size is used for both; for example, metadata width
     * null and height 1920 with a 1080x1920 frame gives (1080, 1920). Any exception gives null,
     * and the retriever is released in every case.
     */
    fun getVideoSize(inputP: String): Pair<Int, Int>? {
        // 初始化MediaMetadataRetriever
        val retriever = MediaMetadataRetriever()
        return try {
            // 设置数据源
            retriever.setDataSource(inputP)
            // 获取视频宽度
            var width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
                    ?: 0
            // 获取视频高度
            var height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
                    ?: 0
            var bm = retriever.frameAtTime
            if ((width == 0 || height == 0) && bm != null) {
                width = bm.width
                height = bm.height
            }
            // 返回宽高对
            Pair(width, height)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // 释放资源
            retriever.release()
        }
    }

    /**
     * Passes the current sessionid, so the note entry always matches the session check in
     * processData and shows as a type 101 item.
     */
    private fun addYoungModelData(currentTimeMillis: Long) {
        addNoteData("暂时没有适合您的内容", currentTimeMillis)
    }

    fun addNoteData(note: String, currentTimeMillis: Long) {
        addNoteData(note, "", currentTimeMillis)
    }

    /**
     * A zero timestamp means "use the current session". A "dnote" entry is not in processData's
     * always-accepted types, so it appears only when sId equals sessionid: with sessionid 500,
     * passing 0 gives sId 500 and the note shows; passing 700 gives an entry that is dropped.
     */
    fun addNoteData(note: String, extra: String, currentTimeMillis: Long) {
        val sId = if (currentTimeMillis == 0L) sessionid else currentTimeMillis
        val ob = HomeEntry().apply {
            this.sessionid = sId
            this.created = sId
            this.type = "dnote"
            this.note = note
            this.extra = extra
        }
        processData(ob)
    }

    /**
     * Follows the same rule as addNoteData, but the type is "dmnote", which maps to view type 104
     * and is also shown only when sId equals sessionid.
     */
    fun addMineTxtData(note: String, currentTimeMillis: Long) {
        val sId = if (currentTimeMillis == 0L) sessionid else currentTimeMillis
        val ob = HomeEntry().apply {
            this.sessionid = sId
            this.created = sId
            this.type = "dmnote"
            this.note = note
            this.extra = ""
        }
        processData(ob)
    }

    fun getUnreadMedia() {
        // The callback is built, but no request is sent with it.
        object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                Log.i("MediaListActivity_1", "---------------------onSuccess")
                if (response.isSuccessful) {
                    val count = response.body().count
                    // A null, zero or negative count is published as 0.
                    if (count != null && count > 0) {
                        unreadNumbEvent.value = count
                    } else {
                        unreadNumbEvent.value = 0
                    }
                }
            }
        }
    }

    /**
     * The response is not inspected, so success and failure look the same to the caller.
     */
    fun pubComment(fragment: HomeMediaFragment, uid: Int, comment: String) {
        HomeMediaModel.pubComment(
            fragment,
            comment,
            uid,
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>) {

                }
            })
    }

    /**
     * Looks the user up by id and opens their page only when the request succeeds and the response
     * carries user info; otherwise nothing happens.
     */
    fun toOtherSpaceActivity(activity: Activity, uid: Int) {
        SetInfoModel.getUser(activity, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val userinfor = response.body().userinfor
                    userinfor?.let {
                        ToOtherUserUtils.toOtherUser(it, activity)
                    }
                }
            }
        })
    }

    /**
     * Does the same lookup as toOtherSpaceActivity but publishes the user through toHomeEidtEvent
     * and leaves navigation to the observer.
     */
    fun toChat(activity: FragmentActivity, uid: Int) {
        SetInfoModel.getUser(activity, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                if (response.isSuccessful) {
                    val userinfor = response.body().userinfor
                    userinfor?.let {
                        toHomeEidtEvent.value = it
                    }
                }
            }
        })
    }

    fun lookPic(mContext: Context, s: String, u: Int) {
        HomeMediaModel.lookPic(mContext, s, u, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {

            }
        })
    }

    fun getCommentMore(
        requireActivity: FragmentActivity,
        adapterPositon: Int,
        uid: Int,
        cPosition: Int
    ) {
        // The response list is published as it is and may be null; only cPosition and uid are
        // passed to the request.
        HomeMediaModel.getComment(requireActivity, cPosition, uid, object : JsonCallback<BaseEntry<CommentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<CommentEntry>>) {
                if (response.isSuccessful) {
                    loadMoreCommentEvent.value = response.body().list
                }
            }
        })
    }

    fun followUser(requireActivity: FragmentActivity, uid: Int) {
        FollowModel.followUser(requireActivity, uid.toString(), object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    // Shows the server's message as a toast; a response that is not successful
                    // shows nothing.
                    TipsUtil.showToast(requireActivity, response.body().msg.toString())
                }
            }
        })
    }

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
     * The callback runs only for a successful response with a non-empty note; on failure or an
     * empty note it is never called, so the caller cannot tell these cases apart.
     */
    fun analyzePic(tag: HomeMediaFragment, pic: String, callback: (String) -> Unit) {
        FileModel.analyzePic(tag, pic, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    response.body().note?.let {
                        if (it.isNotEmpty()) {
                            callback.invoke(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Reports the server's message as a toast on success, using the given context both as the
     * request tag and for the toast.
     */
    fun adSet(tag: Context, adReplyId: String, s: String) {
        HomeMediaModel.adSet(tag, adReplyId, s, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    TipsUtil.showToast(tag, response.body().msg.toString())
                }
            }
        })
    }


}
