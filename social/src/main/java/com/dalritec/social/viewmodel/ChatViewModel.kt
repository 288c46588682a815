package com.dalritec.social.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.vincent.videocompressor.VideoCompress
import com.dalritec.social.QzApplication
import com.dalritec.social.entry.AiEntry
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.ChatMultiEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.BaseEvent
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.greendao.utils.PeopleDBManager
import com.dalritec.social.model.ChatModel
import com.dalritec.social.model.SetInfoModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.BitmapUtils
import com.dalritec.social.utils.FileSizeUtil
import com.dalritec.social.utils.FileUtils
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.chat.ChatAVActivity

import java.util.Collections

import me.leolin.shortcutbadger.ShortcutBadger

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds one conversation's state and reports UI actions through the LiveData fields below. Their
 * value setter must run on the main thread.
 */
class ChatViewModel : ViewModel() {

    var model: ChatModel = ChatModel()
    /**
     * maininfo 的类型
     */
    var maininfoType = "temporal"
    /**
     * 跳转标志
     */
    var from: String? = ""
    /**
     * 自己的信息
     */
    var myid: Int? = 0
    var myface: String? = null
    /**
     * 聊天的对象信息
     */
    var face: String? = null
    /**
     * 未读消息
     */
    var msgNum: Int = 0
    /**
     * Cached AI reply, shown once by showAi and then cleared.
     */
    var currentAiEntry: AiEntry? = null
    /**
     * 将要被注入的user参数
     */
    var mainInfoBean: MainInfoBean? = null
    /**
     * 聊天对象
     */
    var uid: Long = 0
    /**
     * Input for opening a chat with no stored row. initData clears it, and refreshUserInfor may
     * later refill it.
     */
    var userEntry: UserEntry? = null

    /**
     *liveData 区域
     */
    var setOtherFaceEvent = MutableLiveData<String>()
    var setMyFaceEvent = MutableLiveData<String>()
    var setBarTitleEvent = MutableLiveData<String>()
    var refreshItemEvent = MutableLiveData<BaseEvent<Boolean, List<ChatMultiEntry<ChatEntry>>>>()
    var finishActivityEvent = MutableLiveData<Boolean>()
    var sendSocketMsgEvent = MutableLiveData<String>()
    var scrollToBottomEvent = MutableLiveData<Boolean>()
    var addItemEvent = MutableLiveData<ChatMultiEntry<ChatEntry>>()
    var notifyAdapterItemChangedEvent = MutableLiveData<Int>()
    var showAiMsgEvent = MutableLiveData<AiEntry>()

    /**
     * 初始化需要的信息
     */
    fun initData(mContext: Context, startPosition: Int) {

        initMyInfo(mContext)
        /**
         * 这里通过mainInfoBean是否有值来确认如何动作
         */
        val sp = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE)
        val i = sp.getInt("newMsgNumb", 0)
        val edit = sp.edit()
        // There are two entry paths. With an injected mainInfoBean the conversation row exists.
        // With only userEntry, a stored row is reused through recursion, or a new row is created.
        if (null != mainInfoBean) {
            //注入的maininfobean
            //1 获取uid
            maininfoType = mainInfoBean?.type!!
            // type, uid and msgNum are dereferenced with !!, so a bean missing any of them throws.
            uid = mainInfoBean?.uid!!
            //屏蔽自己
            checkIsMine(mContext)
            QzApplication.get().chatUid = uid
            //2 设置聊天对象头像
            face = mainInfoBean?.face
            setOtherFaceEvent.value = face
            val nick = mainInfoBean?.nick
            val remark = mainInfoBean?.remark
            msgNum = mainInfoBean?.msgNum!!
            //3.设置title
            if (!TextUtils.isEmpty(remark)) {
                setBarTitleEvent.value = remark
            } else {
                if (!TextUtils.isEmpty(nick)) {
                    setBarTitleEvent.value = nick
                }
            }
            // This must run before msgNum is zeroed on the row: it subtracts this conversation's
            // unread count from the stored badge total.
            setShortcut(mContext, edit, i, msgNum)
            //4更新maindb
            mainInfoBean?.msgNum = 0
            // For this exact text, the preview is blanked and its time reset to 0 before the row
            // is saved.
            if (mainInfoBean?.msg != null && mainInfoBean?.msg.equals("已经通过好友验证成为好友")) {
                mainInfoBean?.msg = ""
                mainInfoBean?.newMsgTime = 0L
            }
            MainDBManager.getInstance(mContext).queryMainUser(mainInfoBean?.uid.toString())
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean)

            //5.更新peopldb中的未读
            val queryPoepleUser = PeopleDBManager.getInstance(mContext).queryPoepleUser(myid!!)

            if (null != queryPoepleUser) {

                // The people row's unread count is reduced by this conversation's count and
                // floored at 0, e.g. 3 - 5 gives 0.
                queryPoepleUser.msgNum -= msgNum
                if (queryPoepleUser.msgNum < 0) {
                    queryPoepleUser.msgNum = 0
                }
                Log.i("peopleAp", "number: " + queryPoepleUser.msgNum + " " + queryPoepleUser.nick + "  ")

                PeopleDBManager.getInstance(mContext).updateUser(queryPoepleUser)

            } else {
                Log.i("peopleAp", "peopleEntry is empty ")
            }

            //6 灌入数据
            val chatEntries = ChatDBManager.getInstance(mContext).queryUserList(uid, startPosition, myid!!)
            Log.i("chatActMdoel", "-----------chatentry size:" + chatEntries?.size)
            // An empty history posts no refresh event.
            if (chatEntries != null && chatEntries.isNotEmpty()) {
                val data = getData(mContext, chatEntries, true)
                Log.i("chatActMdoel", "-----------data size:" + data?.size)
                val event = BaseEvent<Boolean, List<ChatMultiEntry<ChatEntry>>>()
                event.type = true
                event.data = data
                refreshItemEvent.value = event
            }
            Log.i("otherNetTest", "-------------111")
            //7获取对方userinfor
            refreshUserInfor(mContext, mainInfoBean!!.uid)
            //8 获取AI 回复
            getAiHint(mContext)
        } else {

            if (null == userEntry) { //走到这里代表参数均没有传过来，应该退出此页面
                finishActivityEvent.value = true
                return
            }
            val query = MainDBManager.getInstance(mContext).queryMainUser(userEntry?.uid.toString())
            // userEntry is cleared and mainInfoBean is set before recursing, so the recursive call
            // takes the first branch and cannot loop.
            if (query != null) {
                mainInfoBean = query
                userEntry = null
                initData(mContext, startPosition)
                return
            }

            //1 获取uid 和 对象的其它信息
            uid = userEntry?.uid!!.toLong()
            checkIsMine(mContext)
            QzApplication.get().chatUid = uid
            //3.设置title
            val nick = userEntry?.nick
            if (!TextUtils.isEmpty(nick)) {
                setBarTitleEvent.value = nick
            }
            //2更新maindb
            val createMainInfoBean = createMainInfoBean(uid, userEntry)
            MainDBManager.getInstance(mContext).insertUser(createMainInfoBean)
            // Re-reads the inserted row, so later updateUser calls work on the stored object. This
            // branch loads no history, user refresh or AI hint.
            mainInfoBean = MainDBManager.getInstance(mContext).queryMainUser("" + uid)
            userEntry = null
        }
    }

    /**
     * 获取用户信息
     */
    private fun refreshUserInfor(mContext: Context, uid: Long) {
        // Only success is handled. The fetched user replaces userEntry; failures leave it
        // unchanged.
        SetInfoModel.getUser(mContext, uid.toString(), object : JsonCallback<BaseEntry<UserEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<UserEntry>>?) {
                if (response?.isSuccessful!!) {
                    val userEntry = response.body().userinfor
                    if (userEntry != null) {
                        this@ChatViewModel.userEntry = userEntry
                    }
                }
            }
        })

    }

    /**
     * Re-binds the screen to the current mainInfoBean. The history query still uses myid from the
     * previous setup, because initMyInfo runs only at the end. Unlike initData, there is no self
     * check, remark title or badge update.
     */
    fun onNewIntent(mContext: Context, startPosition: Int) {
        if (mainInfoBean != null) {
            uid = mainInfoBean!!.uid
            QzApplication.get().chatUid = uid
            //2 设置聊天对象头像
            face = mainInfoBean?.face
            setOtherFaceEvent.value = face
            //3.设置title
            val nick = mainInfoBean?.nick
            if (!TextUtils.isEmpty(nick)) {
                setBarTitleEvent.value = nick
            }

            //6 灌入数据
            val chatEntries = ChatDBManager.getInstance(mContext).queryUserList(uid, startPosition, myid!!)
            //4更新maindb
            mainInfoBean?.msgNum = 0
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
            if (chatEntries != null && chatEntries.isNotEmpty()) {
                val data = getData(mContext, chatEntries, true)
                val chatMultiEntryBaseEvent = BaseEvent<Boolean, List<ChatMultiEntry<ChatEntry>>>()
                chatMultiEntryBaseEvent.type = true
                chatMultiEntryBaseEvent.data = data
                refreshItemEvent.value = chatMultiEntryBaseEvent
            }
        }
        initMyInfo(mContext)
    }

    /**
     * 获取自己的信息
     */
    private fun initMyInfo(mContext: Context) {
        // Sender identity: in "aides" mode it comes from the conversation row or userEntry;
        // otherwise from the logged-in user, then from preferences. With no stored uid, myid
        // becomes 0, which blocks sending.
        if (from == "aides") {
            if (null != mainInfoBean) {
                myid = mainInfoBean?.msg_user_id?.toInt()
                myface = mainInfoBean?.msg_user_face
            } else if (null != userEntry) {
                myid = userEntry?.uid
                myface = userEntry?.face
            }
        } else {
            if (QzApplication.get().userEntry != null) {
                myid = QzApplication.get().userEntry?.uid
                myface = QzApplication.get().userEntry?.face
            } else {
                //获取自己的一些信息
                val sp = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE)
                myid = sp.getInt("uid", 0)
                myface = sp.getString("face", "")
            }
        }
        setMyFaceEvent.value = myface
    }

    fun checkIsMine(mContext: Context) {
        // If no user is logged in, the right side is null and never equals uid.
        if (uid == QzApplication.get().userEntry?.uid?.toLong()) {
            //如果是自己，则删除此数据，并退出
            if (mainInfoBean != null) {
                MainDBManager.getInstance(mContext).deleteUser(mainInfoBean)
            }
            finishActivityEvent.value = true
        }
    }

    fun createMainInfoBean(uid: Long, userEntry: UserEntry?): MainInfoBean {
        val mainInfoBean = MainInfoBean()
        mainInfoBean.uid = uid
        mainInfoBean.sex = userEntry?.sex
        mainInfoBean.nick = userEntry?.nick
        mainInfoBean.birth = userEntry?.birth
        mainInfoBean.height = userEntry?.height
        mainInfoBean.edu = userEntry?.education
        mainInfoBean.xz = userEntry?.constellation
        mainInfoBean.face = userEntry?.face
        mainInfoBean.type = "temporal"
        mainInfoBean.created = System.currentTimeMillis()
        mainInfoBean.userId = QzApplication.get().userEntry?.uid!!.toLong()
        return mainInfoBean
    }

    /**
     * chatentry--->chatmultientry
     */

    fun getData(mContext: Context, chatEntries: List<ChatEntry>, isRefresh: Boolean): List<ChatMultiEntry<ChatEntry>> {
        var lastCreateTime = 0L
        val mData = ArrayList<ChatMultiEntry<ChatEntry>>()
        if (chatEntries.isNotEmpty()) {
            Collections.reverse(chatEntries)
            for (i in chatEntries.indices) {
                val chatEntry = chatEntries[i]
                val type = chatEntry.type
                val content = chatEntry.content
                val from = chatEntry.from
                val to = chatEntry.to
                val time = chatEntry.created.toLong()
                val isShowCreated = chatEntry.isShowCreated

                Log.i("chatActMdoel", "-----------chatentry type:" + type + "   isShowCread:" + isShowCreated + "   ")
                //时间相隔计算，5分以上显示时间
                if (type == "dhint") {
                    chatEntry.isShowCreated = true
                } else {
                    // An entry already flagged keeps its label only past the 5-minute gap. While
                    // lastCreateTime is still 0, any real epoch time passes, so the first flagged
                    // entry always keeps its label.
                    if (isShowCreated) {
                        if ((time - lastCreateTime) > 300000) {
                            lastCreateTime = time
                        } else {
                            chatEntry.isShowCreated = false
                        }
                    } else {
                        if (lastCreateTime != 0L) {
                            if ((time - lastCreateTime) > 300000) {
                                lastCreateTime = time
                                chatEntry.isShowCreated = true
                            } else {
                                chatEntry.isShowCreated = false
                            }
                        } else {
                            // The first unflagged entry has no earlier label, so it is measured
                            // against now: it shows a time only if it is more than 5 minutes old.
                            if (System.currentTimeMillis() - time > 300000) {
                                lastCreateTime = time
                                chatEntry.isShowCreated = true
                            } else {
                                chatEntry.isShowCreated = false
                            }
                        }
                    }
                }
                // Only the newest entry, and only on a refresh, rewrites the conversation preview
                // and its time.
                if (i == chatEntries.size - 1 && isRefresh) {
                    //将该数据库中所有聊天记录的最后一条设为maininfo的新消息，并同时更新时间
                    if (TextUtils.equals(type, "dtxt")) {
                        mainInfoBean!!.msg = content
                    } else if (TextUtils.equals(type, "dhint")) {
                        mainInfoBean!!.msg = content
                    } else if (TextUtils.equals(type, "dpic")) {
                        mainInfoBean!!.msg = "[图片]"
                    } else if (TextUtils.equals(type, "dvideo")) {
                        mainInfoBean!!.msg = "[视频]"
                    } else if (TextUtils.equals(type, "daudio")) {
                        mainInfoBean!!.msg = "[语音]"
                    } else {
                        mainInfoBean!!.msg = content
                    }
                    mainInfoBean!!.newMsgTime = chatEntry.created.toLong()
                    MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
                }
                chatEntry.msgRead = true
                ChatDBManager.getInstance(mContext).updateUser(chatEntry)
                //标志为true后再更新已读状态
                if (from == uid) {  //对方传过来的消息
                    if (TextUtils.equals(type, "dtxt") || TextUtils.equals(type, "dpic")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(111, chatEntry)
                        mData.add(chatMultiEntry)
                    } else if (TextUtils.equals(type, "daudio")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(113, chatEntry)
                        mData.add(chatMultiEntry)
                    } else if (TextUtils.equals(type, "dvideo")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(116, chatEntry)
                        mData.add(chatMultiEntry)
                    }

                } else {
                    if (TextUtils.equals(type, "dtxt") || TextUtils.equals(type, "dpic")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(110, chatEntry)
                        mData.add(chatMultiEntry)
                    } else if (TextUtils.equals(type, "daudio")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(114, chatEntry)
                        mData.add(chatMultiEntry)
                    } else if (TextUtils.equals(type, "dvideo")) {
                        val chatMultiEntry = ChatMultiEntry<ChatEntry>(115, chatEntry)
                        mData.add(chatMultiEntry)
                    }
                }
            }
        }
        return mData
    }

    /**
     * 设置未读小圆点
     */
    fun setShortcut(mContext: Context, edit: SharedPreferences.Editor, number: Int, msgNum: Int) {
        var num = number - msgNum
        if (num < 0) {
            num = 0
        }

        ShortcutBadger.applyCount(mContext, if (num <= 99) num else 99)
        edit.putInt("newMsgNumb", num)
        edit.commit()
    }

    /**
     * 创建要发送的语音消息
     */
    fun createChatEntry(filePath: String, dura: Int): ChatEntry {
        val chatEntry = ChatEntry()
        chatEntry.content = filePath
        chatEntry.extra = "" + dura
        chatEntry.created = System.currentTimeMillis().toString()
        chatEntry.from = myid!!.toLong()
        chatEntry.to = uid
        chatEntry.face = myface
        chatEntry.type = "daudio"
        chatEntry.msgId = System.currentTimeMillis().toString()
        chatEntry.chatId = uid
        chatEntry.msgStat = 2
        chatEntry.userId = myid!!
        return chatEntry
    }

    /**
     * 更新maininfo
     */
    fun upDateMainInfoBeanToAudio(mContext: Context) {

        mainInfoBean!!.msg = "[语音]"
        mainInfoBean!!.created = System.currentTimeMillis()
        mainInfoBean!!.newMsgTime = System.currentTimeMillis()
        mainInfoBean!!.msgType = "daudio"
        MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
    }

    /**
     * msgUUID is single-use: it is taken, reset to "0", and a new one is requested. When it is "0"
     * or empty, the local row falls back to the current time as msgId, but the socket message
     * still carries the id as taken.
     */
    fun sendTxt(act: Activity, content: String, extra: String, isInsertLocalDB: Boolean) {

        if (null == myid || myid!! != 0) {
            var msgId = QzApplication.get().msgUUID
            QzApplication.get().msgUUID = "0"
            getMsgId(act)
            var isSend = false
            //自己和对方的id都有效时才发送
            if (null != myid && myid == 0 || uid == 0L) {
                isSend = false
            } else {
                sendSocketMsgEvent.value = getSendMsg("dtxt", msgId, myid.toString(), uid.toString(), content, extra)
                isSend = true
            }
            // With isInsertLocalDB false the message is only sent; nothing is stored, previewed or
            // added to the list.
            if (!isInsertLocalDB) {
                return
            }

            val chatEntry = ChatEntry()
            chatEntry.type = "dtxt"
            chatEntry.face = myface
            chatEntry.created = System.currentTimeMillis().toString()
            chatEntry.content = content
            chatEntry.extra = extra
            chatEntry.from = myid!!.toLong()
            if (TextUtils.equals(msgId, "0") || msgId.isEmpty()) {
                chatEntry.msgId = "" + System.currentTimeMillis()

            } else {
                chatEntry.msgId = msgId
            }

            chatEntry.chatId = uid
            chatEntry.to = uid
            chatEntry.userId = myid!!
            chatEntry.msgRead = true    //自己发的所以是已读
            if (!isSend) {
                chatEntry.msgStat = 1
            }
            Log.i("chatViewModel","--------------msgid:"+chatEntry.msgId)

            val chatMultiEntry = ChatMultiEntry<ChatEntry>(110, chatEntry)
            // The preview row and the list change only when the insert succeeds.
            if (ChatDBManager.getInstance(act).insertUser(chatEntry)) {
                mainInfoBean!!.created = System.currentTimeMillis()
                mainInfoBean!!.newMsgTime = System.currentTimeMillis()
                mainInfoBean!!.msg = content
                mainInfoBean!!.msgType = "dtxt"
                MainDBManager.getInstance(act).updateUser(mainInfoBean)
                addItemEvent.value = chatMultiEntry
                scrollToBottomEvent.value = true
            }
        }
    }

    /**
     * 返回给socket发送的信息
     */
    fun getSendMsg(act: String, id: String, from: String, to: String, content: String, extra: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", "message")
            jsonObject.put("act", act)
            jsonObject.put("created", System.currentTimeMillis())
            jsonObject.put("range", "private")
            jsonObject.put("from", from)
            jsonObject.put("to", to)
            jsonObject.put("id", id)
            val contentObject = JSONObject()
            contentObject.put("created", System.currentTimeMillis())
            contentObject.put("expire", System.currentTimeMillis())
            contentObject.put("layout", "")
            contentObject.put("extra", extra)

            val builder = StringBuilder()
            if (TextUtils.equals(act, "dhint") or TextUtils.equals(act, "dtxt")) {
                builder.append("<txt>").append(content).append("</txt>")
            } else if (TextUtils.equals(act, "dpic")) {
                // dpic extra is "height&&width", e.g. "640&&480" gives height 640 and width 480.
                // Trailing empty parts are dropped, so "640&&" has one part and both stay blank.
                val split = extra.split("&&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var width = ""
                var height = ""
                if (split.size == 2) {
                    height = split[0]
                    width = split[1]
                }
                builder.append("<pic src=\"").append(content).append("\"").append("width=\"").append(width).append("\"").append("height=\"").append(height).append("\"").append("></pic>")
            } else if (TextUtils.equals(act, "daudio")) {
                // Removes every "dura", e.g. "dura12" becomes "12".
                val dura = extra.replace("dura".toRegex(), "")
                builder.append("<sound src=\"").append(content).append("\"").append("dura=\"").append(dura).append("\"").append("></sound>")
            } else if (TextUtils.equals(act, "dvideo")) {
                // dvideo extra is "poster&&duration". A single part sets the poster and leaves the
                // duration blank.
                val split = extra.split("&&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                var duraStr = ""
                var posterStr = ""
                if (split.size > 0) {
                    posterStr = split[0]
                    if (split.size == 2) {
                        duraStr = split[1]
                    }
                }
                builder.append("<movie src=\"").append(content).append("\"").append("dura=\"").append(duraStr).append("\"").append("poster=\"").append(posterStr).append("\"").append("></movie>")
            }

            contentObject.put("content", builder.toString())
            jsonObject.put("data", contentObject)
            Log.e("ChatPresenter", "dataString:$jsonObject")
            return jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 上传视频媒体 type = dvideo
     */
    fun uploadVideoMedia(type: String, act: Activity, msg: String, paths: ArrayList<String>, pTv: TextView?, bean: ChatEntry, position: Int) {
        model.uploadMedia(act, "", paths, UploadVideoMediaCallback(pTv, this, act, type, bean, position))
    }

    /**
     * 上传其它媒体文件，type = dpic/daudio
     */
    fun uploadPicOrAudioMedia(type: String, act: Activity, msg: String, paths: ArrayList<String>, pTv: TextView?, bean: ChatEntry, position: Int) {
        model.uploadMedia(act, "", paths, object : StringCallback() {
            // On an HTTP failure or error, the row gets msgStat 2 and is refreshed, and a toast
            // shows the response code.
            override fun onSuccess(response: Response<String>) {
                if (response.isSuccessful) {
                    paresResult(act, type, response.body()!!, bean, position)
                } else {
                    bean.msgStat = 2
                    notifyAdapterItemChangedEvent.value = position
                    TipsUtil.showToast(act, "" + response.code())
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                bean.msgStat = 2
                notifyAdapterItemChangedEvent.value = position
                TipsUtil.showToast(act, "" + response!!.code())
            }
        })
    }

    /**
     * 解析上传到服务器返回的数据
     */
    fun paresResult(act: Activity, type: String, s: String, bean: ChatEntry, position: Int) {

        try {
            val jsonObject = JSONObject(s)
            val stat = jsonObject.getString("stat")
            if (TextUtils.equals("ok", stat)) {
                val jsonArray = jsonObject.getJSONArray("att")
                val msgid = QzApplication.get().msgUUID
                QzApplication.get().msgUUID = "0"
                model.getId(act)
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (jsonArray.length() == 1) {
                        val jsonObject1 = jsonArray.getJSONObject(0)
                        val file1 = jsonObject1.getString("file")
                        val extra = jsonObject1.getString("extra")
                        if (null != QzApplication.get().userEntry) {
                            myid = QzApplication.get().userEntry?.uid
                        }
                        // In "aides" mode the sender is the account stored on the conversation
                        // row, not the logged-in user.
                        if (from == "aides") {
                            myid = mainInfoBean!!.msg_user_id.toInt()
                        }
                        if (myid != null && myid == 0 || uid == 0L) {

                            bean.msgStat = 1
                        } else {
                            // dpic sends the local bean.extra ("height&&width" from addImg);
                            // daudio sends the server's extra, which getSendMsg strips of "dura".
                            if (TextUtils.equals(type, "dpic")) {

                                sendSocketMsgEvent.value = getSendMsg(type, msgid, myid.toString(), uid.toString(), file1, bean.extra!!)

                            } else {
                                //daudio
                                sendSocketMsgEvent.value = getSendMsg(type, msgid, myid.toString(), uid.toString(), file1, extra)
                            }

                            bean.msgStat = 0
                            // A msgId of "0" means no id was ready, so the local id is kept.
                            if (!TextUtils.equals(msgid, "0")) {
                                bean.msgId = msgid
                            }
                        }
                    }

                    if (jsonArray.length() == 2) {
                        val jsonObject1 = jsonArray.getJSONObject(0)
                        val file1 = jsonObject1.getString("file")
                        val jsonObject2 = jsonArray.getJSONObject(1)
                        val file2 = jsonObject2.getString("file")

                        myid = QzApplication.get().userEntry?.uid
                        if (from == "aides") {
                            myid = mainInfoBean!!.msg_user_id.toInt()
                        }
                        // bean.extra for video is "poster&&duration" from addVideo. Only the
                        // duration is reused; it is "0" if the split does not give two parts. The
                        // extra sent is "serverPoster&&duration", the order getSendMsg parses.
                        val split = bean.extra!!.split("&&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var duraStr = "0"
                        if (split.size == 2) {
                            duraStr = split[1]
                        }
                        if (myid != null && myid == 0 || uid == 0L) {
                            bean.msgStat = 1
                        } else {
                            sendSocketMsgEvent.value = getSendMsg(type, msgid, myid.toString(), uid.toString(), file1, "$file2&&$duraStr")
                            bean.msgStat = 0
                            if (!TextUtils.equals(msgid, "0")) {

                                bean.msgId = msgid
                            }
                        }

                    }

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        bean.msgRead = true

        ChatDBManager.getInstance(act).updateUser(bean)
        notifyAdapterItemChangedEvent.value = position
    }

    fun getMsgId(act: Context) {
        model.getId(act)
    }

    /**
     * 下载文件
     */
    fun downloadFile(mContext: Context, url: String, destFileDir: String, destFileName: String, bean: ChatEntry) {
        FileUtils.downloadFile(mContext, url, destFileDir, destFileName, ChatDownloadFileCallback(bean, mContext))
    }

    /**
     * When FileSizeUtil reports less than 10 (unit selector 3), compression is skipped. The
     * original file is used, msgStat becomes 2, and the row refresh is posted 150 ms later.
     */
    fun compressVideo(v: View, inputPath: String, outPath: String, bean: ChatEntry, position: Int) {
        //判断是否需要压缩
        if (FileSizeUtil.getFileOrFilesSize(inputPath, FileSizeUtil.SIZETYPE_MB) < 10) {
            v.visibility = View.INVISIBLE
            bean.msgStat = 2
            bean.content = inputPath
            v.postDelayed({ notifyAdapterItemChangedEvent.setValue(position) }, 150L)
            return
        }

        VideoCompress.compressVideoMedium(inputPath, outPath, CompressVideoCallback(v, bean, outPath, this, position))

    }

    /**
     * 更新maininfobean 中的最后一条消息
     */
    fun refreshMainInfoBeanLastMsg(mACtivity: AppCompatActivity, tailMsg: ChatEntry?) {
        // A null tail changes nothing. An unknown type keeps the old preview text but still sets
        // msgType and both times. created must parse as a Long.
        if (tailMsg != null) {
            val tailMsgType = tailMsg.type
            mainInfoBean!!.msgType = tailMsgType
            if (tailMsgType != null) {
                when (tailMsgType) {
                    "dtxt" -> mainInfoBean!!.msg = tailMsg.content
                    "dpic" -> mainInfoBean!!.msg = "[图片]"
                    "dvideo" -> mainInfoBean!!.msg = "[视频]"
                    "daudio" -> mainInfoBean!!.msg = "[语音]"
                    "dhint" -> mainInfoBean!!.msg = tailMsg.content
                }
            }
            mainInfoBean!!.created = tailMsg.created.toLong()
            mainInfoBean!!.newMsgTime = tailMsg.created.toLong()

            MainDBManager.getInstance(mACtivity).updateUser(mainInfoBean)
        }


    }

    /**
     * 获取最新数据集并更新db
     */
    fun getNewData(mContext: Context, mAdapterData: List<ChatMultiEntry<ChatEntry>>): List<ChatMultiEntry<ChatEntry>> {
        val chatEntries = ChatDBManager.getInstance(mContext).queryUserList(uid, 0, myid!!)
        val chatEntry = ArrayList<ChatEntry>()
        for (i in mAdapterData.indices) {
            chatEntry.add(mAdapterData[i].bean)
        }
        chatEntries!!.removeAll(chatEntry)
        val data = ArrayList<ChatMultiEntry<ChatEntry>>()
        chatEntries.reverse()

        for (i in chatEntries.indices) {
            val chatEntry1 = chatEntries[i]
            val from = chatEntry1.from
            val to = chatEntry1.to
            val msgId = chatEntry1.msgId
            val type = chatEntry1.type
            val content = chatEntry1.content
            if (i == chatEntries.size - 1) {

                if (TextUtils.equals(type, "dtxt")) {
                    mainInfoBean?.msg = content
                } else if (TextUtils.equals(type, "dhint")) {
                    mainInfoBean!!.msg = content
                } else if (TextUtils.equals(type, "dpic")) {
                    mainInfoBean?.msg = "[图片]"
                } else if (TextUtils.equals(type, "daudio")) {
                    mainInfoBean?.msg = "[语音]"
                } else if (TextUtils.equals(type, "dvideo")) {
                    mainInfoBean?.msg = "[视频]"
                } else {
                    mainInfoBean?.msg = content
                }
                mainInfoBean?.newMsgTime = chatEntry1.created.toLong()
                MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
            }
            chatEntry1.msgRead = true
            //标志为true后再更新已读状态
            ChatDBManager.getInstance(mContext).updateUser(chatEntry1)
            if (from == uid) {  //对方传过来的消息
                if (TextUtils.equals(type, "dtxt") || TextUtils.equals(type, "dpic")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(111, chatEntry1)
                    data.add(chatMultiEntry)
                } else if (TextUtils.equals(type, "daudio")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(113, chatEntry1)
                    data.add(chatMultiEntry)
                } else if (TextUtils.equals(type, "dvideo")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(116, chatEntry1)
                    data.add(chatMultiEntry)
                }
            } else {
                if (TextUtils.equals(type, "dtxt") || TextUtils.equals(type, "dpic")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(110, chatEntry1)
                    data.add(chatMultiEntry)
                } else if (TextUtils.equals(type, "daudio")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(114, chatEntry1)
                    data.add(chatMultiEntry)
                } else if (TextUtils.equals(type, "dvideo")) {
                    val chatMultiEntry = ChatMultiEntry<ChatEntry>(115, chatEntry1)
                    data.add(chatMultiEntry)
                }
            }
        }
        return data
    }

    fun addImg(mContext: Context, path: String?) {

        val outPath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg"
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        var width = opts.outWidth
        var height = opts.outHeight
        val screenW = 1080
        val screenH = 1920
        var scale: Float
        // Scales only when both sides exceed 1080x1920, using the smaller ratio to keep aspect.
        // Example: 3000x4000 gives scaleW 0.36 and scaleH 0.48, so 0.36 and 1080x1440. An image
        // over the limit on one side only is saved unscaled.
        if (height > screenH && width > screenW) {
            val scaleW = screenW / width.toFloat()
            val scaleH = screenH / height.toFloat()
            scale = if (scaleW < scaleH) scaleW else scaleH
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            val bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(path), 0, 0, opts.outWidth, opts.outHeight, matrix, false)
            BitmapUtils.saveSmallBitmap2SDCard(bitmap, outPath)
            height = (height * scale).toInt()
            width = (width * scale).toInt()
        } else {
            BitmapUtils.saveSmallBitmap2SDCard(BitmapFactory.decodeFile(path), outPath)
        }
        val chatEntry = ChatEntry()
        chatEntry.content = outPath
        // Stored as "height&&width", the order getSendMsg reads for dpic.
        chatEntry.extra = height.toString() + "&&" + width
        chatEntry.created = System.currentTimeMillis().toString()
        chatEntry.from = myid!!.toLong()
        chatEntry.to = uid
        chatEntry.face = myface
        chatEntry.type = "dpic"
        chatEntry.msgId = "" + System.currentTimeMillis()
        chatEntry.chatId = uid
        chatEntry.msgStat = 2
        chatEntry.userId = myid!!
        val isInsertLocal = ChatDBManager.getInstance(mContext).insertUser(chatEntry)
        if (isInsertLocal) {

            mainInfoBean?.msg = "[图片]"
            mainInfoBean?.created = System.currentTimeMillis()
            mainInfoBean?.newMsgTime = System.currentTimeMillis()
            mainInfoBean?.msgType = "pic"
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
            val chatMultiEntry = ChatMultiEntry<ChatEntry>(110, chatEntry)
            addItemEvent.value = chatMultiEntry
            scrollToBottomEvent.value = true
        }

    }

    fun addVideo(mContext: Context, finalVideoPath: String?) {

        val posterPicPath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".jpg"

        val outPath = FileUtils.getChatFilePath(mContext) + System.currentTimeMillis() + ".mp4"
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(finalVideoPath)
        val bitmap = mediaMetadataRetriever.frameAtTime
        BitmapUtils.saveSmallBitmap2SDCard(bitmap, posterPicPath)
        val dura = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        mediaMetadataRetriever.release()
        val chatEntry = ChatEntry()
        // content holds "source&&compressed output" paths; extra holds "poster&&duration", where
        // the duration is in milliseconds from MediaMetadataRetriever. parseInt throws if the
        // duration is missing. The row starts with msgStat 3.
        chatEntry.content = "$finalVideoPath&&$outPath"
        chatEntry.extra = "$posterPicPath&&$dura"
        chatEntry.created = System.currentTimeMillis().toString()
        chatEntry.from = myid!!.toLong()
        chatEntry.to = uid
        chatEntry.face = myface
        chatEntry.type = "dvideo"
        chatEntry.msgId = System.currentTimeMillis().toString()
        chatEntry.chatId = uid
        chatEntry.msgStat = 3
        chatEntry.userId = myid!!

        val isInsertLocal = ChatDBManager.getInstance(mContext).insertUser(chatEntry)
        if (isInsertLocal) {
            mainInfoBean?.msg = "[视频]"
            mainInfoBean?.created = System.currentTimeMillis()
            mainInfoBean?.newMsgTime = System.currentTimeMillis()
            mainInfoBean?.msgType = "dvideo"
            MainDBManager.getInstance(mContext).updateUser(mainInfoBean)
            val chatMultiEntry = ChatMultiEntry<ChatEntry>(115, chatEntry)
            addItemEvent.value = chatMultiEntry
            scrollToBottomEvent.value = true
        }


    }

    fun addBlackAndReport(act: AppCompatActivity, txt: String) {

        model.addBlackAndReport(act, uid.toString(), txt, AddBlackAndReportCallback(act))
    }

    fun addBlack(act: AppCompatActivity) {
        model.addblack(act, uid.toString(), AddBlackCallback(act))
    }

    fun audioChat(mContext: Context) {
        mContext.startActivity(Intent(mContext, ChatAVActivity::class.java)
                .putExtra("start", "audio")
                .putExtra("invoke", "initiator")
                .putExtra("from", myid.toString())
                .putExtra("to", uid.toString()))
    }

    fun videoChat(mContext: Context) {
        mContext.startActivity(Intent(mContext, ChatAVActivity::class.java)
                .putExtra("start", "video")
                .putExtra("invoke", "initiator")
                .putExtra("from", myid.toString())
                .putExtra("to", uid.toString()))
    }

    /**
     * 获取AI 回复信息
     * 进入聊天页面调用一次
     */
    private fun getAiHint(mContext: Context) {
        Log.i("getaimsg", "------pres:------getAiHint:" + uid)
        // Only a successful response with stat "ok" posts; infor is dereferenced with !!.
        model.getAiMsg(mContext, uid, object : JsonCallback<BaseEntry<AiEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<AiEntry>>?) {
                if (response!!.isSuccessful) {
                    if (response.body().stat == "ok") {
                        showAiMsgEvent.value = response.body().infor!!
                    }
                }
            }
        })
    }

    /**
     * 显示ai回复
     */
    fun showAi(activity: AppCompatActivity) {
        // A cached AI entry is shown once and then cleared; otherwise a fresh one is fetched.
        if (currentAiEntry != null) {
            showAiMsgEvent.value = currentAiEntry
            currentAiEntry = null
        } else {
            Log.i("getaimsg", "------pres:------shoai:" + uid)
            model.getAiMsg(activity, uid, object : JsonCallback<BaseEntry<AiEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<AiEntry>>?) {
                    if (response!!.isSuccessful) {
                        if (response.body().stat == "ok") {
                            showAiMsgEvent.value = response.body().infor!!
                        }
                    }
                }
            })
        }
    }

    /**
     * 发送打招呼消息
     */
    fun sendSayHello(act: AppCompatActivity, content: String, isInsertToDb: Boolean) {
        if (null == myid || myid!! != 0) {
            val msgId = QzApplication.get().msgUUID
            QzApplication.get().msgUUID = "0"
            getMsgId(act)
            var isSend = false
            //自己和对方的id都有效时才发送
            if (null != myid && myid == 0 || uid == 0L) {
                isSend = false
            } else {
                sendSocketMsgEvent.value = getSayHellMsg(content)
                isSend = true
            }
            if (!isInsertToDb) {
                return
            }

            val chatEntry = ChatEntry()
            chatEntry.type = "dtxt"
            chatEntry.face = myface
            chatEntry.created = System.currentTimeMillis().toString()
            chatEntry.content = content
            chatEntry.extra = ""
            chatEntry.from = myid!!.toLong()
            if (TextUtils.equals(msgId, "0") || msgId.isEmpty()) {
                chatEntry.msgId = "" + System.currentTimeMillis()

            } else {
                chatEntry.msgId = msgId
            }

            chatEntry.chatId = uid
            chatEntry.to = uid
            chatEntry.userId = myid!!
            chatEntry.msgRead = true    //自己发的所以是已读
            if (!isSend) {
                chatEntry.msgStat = 1
            }
            Log.i("chatViewModel","--------------msgid:"+chatEntry.msgId)

            val chatMultiEntry = ChatMultiEntry<ChatEntry>(110, chatEntry)
            if (ChatDBManager.getInstance(act).insertUser(chatEntry)) {
                mainInfoBean!!.created = System.currentTimeMillis()
                mainInfoBean!!.newMsgTime = System.currentTimeMillis()
                mainInfoBean!!.msg = content
                mainInfoBean!!.msgType = "dtxt"
                MainDBManager.getInstance(act).updateUser(mainInfoBean)
                addItemEvent.value = chatMultiEntry
                scrollToBottomEvent.value = true
            }
        }
    }

    /**
     * 打招呼返回给socket发送的信息
     */
    private fun getSayHellMsg(content: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", "message")
            jsonObject.put("act", "dsayhello")
            jsonObject.put("created", System.currentTimeMillis())
            jsonObject.put("range", "private")
            jsonObject.put("from", "" + myid)
            jsonObject.put("to", "" + uid)
            // Here id is a number, not a string, and data carries no extra field.
            jsonObject.put("id", System.currentTimeMillis())
            val contentObject = JSONObject()
            contentObject.put("created", System.currentTimeMillis())
            contentObject.put("expire", System.currentTimeMillis())
            contentObject.put("layout", "")
            contentObject.put("content", "<txt>$content</txt>")
            jsonObject.put("data", contentObject)
            Log.i("HomeUserInfo", "dataString:$jsonObject")
            return jsonObject.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The uid parameter shadows the chat partner's uid property.
     */
    fun toOtherActivity(activity: AppCompatActivity, uid: Long) {
        Log.i("chatToSpaceTest", "-------" + uid)
        SetInfoModel.getUser(activity, uid.toString(), ToOtherActivityCallback(activity))
    }
}
