/*
 * Receives JSON text frames from a websocket and turns them into app events, database rows,
 * notifications and outgoing replies. dispathResponse is the single entry point. It posts every
 * raw frame as CommonResponse, stops when no token or phone is stored, and then routes by act.
 * Feed-style acts go to createHomeMsg, which builds a HomeEntry, posts it and may answer with a
 * dread frame. Every other act goes first through swithAction (login handshake, greetings,
 * incoming calls) and then through createMessage, which stores chat messages, updates per-peer and
 * main-list rows, counts unread messages and raises notifications. All outgoing frames use
 * sendText, and getConnectUrl picks the endpoint, which the qz.server system property can
 * redirect.
 */
package com.dalritec.social.socket

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.obmevia.qiezisocial.socket.event.CommonResponse
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.obmevia.qiezisocial.socket.event.OtherLoginEvnet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mabeijianxi.jianxiexpression.core.ExpressionTransformEngine
import com.dalritec.social.QzApplication
import com.dalritec.social.VersionConfig
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.StartTimeEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.GreetSbEvent
import com.dalritec.social.event.HomeMsgEvent
import com.dalritec.social.event.SayHellowEvent
import com.dalritec.social.event.WebSocketLoginEvent
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.entry.PeopleEntry
import com.dalritec.social.greendao.utils.ChatDBManager
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.greendao.utils.PeopleDBManager
import com.dalritec.social.model.API
import com.dalritec.social.utils.CommentUtils
import com.dalritec.social.utils.NotifycationUtils
import com.dalritec.social.utils.xml.XmlUtils
import com.dalritec.social.view.chat.ChatAVActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class WebSocketService : AbsBaseWebSocketService() {
    /**
     * Default endpoint, returned unchanged unless qz.server is set; even when redirected, only its
     * path is kept.
     */
    internal var connectUrl: String = "wss://socket.example"//链接地址

    /**
     * With the setting qz.server (e.g. http://127.0.0.1:8080) the socket goes to that server's
     * host (ws://host:port), keeping connectUrl's path.
     */
    override fun getConnectUrl(): String {
        // takeUnless yields null for a missing or empty property, so the elvis returns connectUrl
        // untouched in both cases.
        val server = System.getProperty("qz.server").takeUnless { it.isNullOrEmpty() } ?: return connectUrl
        val to = java.net.URI(server)
        // Only an https server maps to wss; http, any other scheme or no scheme at all gives ws.
        val scheme = if (to.scheme == "https") "wss" else "ws"
        return java.net.URI(scheme, null, to.host, to.port, java.net.URI(connectUrl).path, null, null).toString()
    }

    /**
     * Maximum number of characters written per Log.e call by loge.
     */
    val LENGTH = 2048
    /**
     * Splits long text into consecutive LENGTH-sized Log.e lines. A 5000-char message logs
     * [0,2048), [2048,4096) and [4096,5000), three lines in all. Text of 2048 chars or fewer is
     * logged in one call.
     */
    fun loge(tag: String?, msg: String) {
        if (msg.length > LENGTH) {
            for (i in msg.indices step LENGTH) {
                // When the chunk would run past the end, the else branch cuts at msg.length. At
                // i=2048 with a length of exactly 4096 the test is false, but both branches give
                // the same substring.
                if (i + LENGTH < msg.length)
                    Log.e(tag, msg.substring(i, i + LENGTH))
                else
                    Log.e(tag, msg.substring(i, msg.length))
            }
        } else {
            Log.e(tag, msg)
        }
    }

    /**
     * The !! throws a NullPointerException on a null frame before anything is posted. The
     * CommonResponse goes out for every non-null frame, even when the credential check below
     * returns early.
     */
    override fun dispathResponse(textResponse: String?) {
        loge(TAG, "dispathResponse: ${textResponse!!}")
        EventBus.getDefault().post(CommonResponse(textResponse))
        //创建消息
        var sp = getSharedPreferences("userEntry", Context.MODE_PRIVATE)
        var token = sp.getString("token", "")
        var phone = sp.getString("phone", "")
        var face = sp.getString("face", "")
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phone))
            return
        // A uid that was never stored reads as 0.
        val uid = sp.getInt("uid", 0)

        try {
            // Malformed text or a missing act or type throws a JSONException that is caught below.
            // The same catch receives JSONExceptions from the three handlers, so any events
            // already posted, rows already written or frames already sent stay in place.
            val result = JSONObject(textResponse)
            val act = result.getString("act")
            val type = result.getString("type")

            // Both lists route to createHomeMsg and return at once, so these acts never reach
            // swithAction or createMessage.
            when (act) {
                "dcontent", "dcontentnote", "dclicknote", "dpnote", "dnews", "dnote", "dmlnote", "dperson" -> {
                    createHomeMsg(result, act)
                    return
                }
                "dpcontent", "dvnote", "dcnote",
                "dfnote", "dlnote", "dquestion", "dword", "ddquestion",
                "daquestion", "dcquestion" -> {
                    createHomeMsg(result, act)
                    return
                }
            }
            // swithAction runs before createMessage for every remaining act. createMessage then
            // does nothing unless type is "message".
            swithAction(act, result, phone, token, uid)
            createMessage(type, result, uid, face!!, act)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a HomeEntry from the frame and posts it as HomeMsgEvent, then, unless the act is a
     * question, sends a dread frame back. The frame must have data and created. Each act branch
     * reads its own required fields, and a missing one throws before the event is posted.
     */
    private fun createHomeMsg(result: JSONObject, act: String) {
        // Only the four question acts clear this, so every other act, including those with no
        // branch, sends the reply.
        var sendread = true
        Log.e(TAG, "createHomeMsg-----11")
        var homeEntry = HomeEntry()
        homeEntry.showTime = System.currentTimeMillis()
        val data = result.getJSONObject("data")
        val created = result.getLong("created")
        if (result.has("id"))
            homeEntry.msgId = result.getString("id")
        // The entry gets no sessionid for dlnote, dvnote, dpnote and dmlnote. The reply below
        // still echoes sessionid whenever the frame has one.
        if (result.has("sessionid") && act != "dlnote" && act != "dvnote" && act != "dpnote" && act != "dmlnote") {
            val sessionid = result.getLong("sessionid")
            homeEntry.sessionid = sessionid
        }
        homeEntry.created = created
        homeEntry.type = act
        Log.e(TAG, "createHomeMsg-----12")
        when (act) {
            "dcontent", "dcontentnote" -> {
                if (result.has("from_userinfor")) {
                    val user = result.getJSONObject("from_userinfor")
                    homeEntry.user = Gson().fromJson<UserEntry>(user.toString(), object : TypeToken<UserEntry>() {}.type)
                }
                val medias = data.getJSONArray("media")
                var mediaid = data.getLong("id")
                if (data.has("playcount"))
                    homeEntry.playcount = data.getInt("playcount")
                homeEntry.mediaId = mediaid
                if (data.has("pay"))
                    homeEntry.mediaPayStat = data.getString("pay")
                val list = Gson().fromJson<List<MediaEntry>>(medias.toString(), object : TypeToken<List<MediaEntry>>() {}.type)
                homeEntry.medias = list
                Log.e(TAG, "createHomeMsg-----dcontent：: 1")
                // data.userinfor is required here. Because it is assigned after from_userinfor,
                // this value is the one the entry keeps.
                var user = data.getJSONObject("userinfor")
                homeEntry.user = Gson().fromJson<UserEntry>(user.toString(), object : TypeToken<UserEntry>() {}.type)
                if (data.has("notecontent"))
                    homeEntry.note = data.getString("notecontent")
                Log.e(TAG, "createHomeMsg-----dcontent：: 2")
            }

            "dcnote", "dfnote", "dpnote", "dvnote", "dclicknote", "dnews", "dnote" -> {
                // content is required and becomes note. The optional data.note goes to lnote
                // instead, and users and extra are optional too.
                homeEntry.note = data.getString("content")
                if (data.has("users")) {
                    val users = data.getJSONArray("users")
                    homeEntry.users = Gson().fromJson<List<UserEntry>>(users.toString(), object : TypeToken<List<UserEntry>>() {}.type)
                }
                if (data.has("extra")) homeEntry.extra = data.getString("extra")
                if (data.has("note")) homeEntry.lnote = data.getString("note")
            }
            "dlnote" -> {
                if (data.has("label"))
                    homeEntry.note = data.getString("label")

            }

            "dquestion", "ddquestion", "daquestion", "dcquestion" -> {
                // qid, question and select are required, while media and content are optional.
                // select is parsed as a plain list of strings.
                homeEntry.qid = data.getString("qid")
                homeEntry.question = data.getString("question")
                val array = data.getJSONArray("select")
                val gson = Gson()
                if (data.has("media")) {
                    val mediase = data.getJSONArray("media")
                    homeEntry.questionMedia = gson.fromJson<List<MediaEntry>>(mediase.toString(), object : TypeToken<List<MediaEntry>>() {}.type)
                }
                if (data.has("content"))
                    homeEntry.note = data.getString("content")
                val selects = gson.fromJson<List<String>>(array.toString(), object : TypeToken<List<String>>() {}.type)
                homeEntry.select = selects
                sendread = false
            }

            "dmlnote" -> {
                homeEntry.note = data.getString("content")
                if (data.has("labels")) {
                    val labels = data.getJSONArray("labels")
                    homeEntry.labels = Gson().fromJson<List<String>>(labels.toString(), object : TypeToken<List<String>>() {}.type)
                }
            }
            "dperson" -> {//用户相似界面
                Log.e(TAG, "createHomeMsg-----dperson：: 1")
                // person is required and becomes user, and similar is optional.
                val person = data.getJSONObject("person")
                if (data.has("similar")) {
                    val similar = data.getJSONArray("similar")
                    homeEntry.similar = Gson().fromJson<List<UserEntry>>(similar.toString(), object : TypeToken<List<UserEntry>>() {}.type)
                }
                homeEntry.user = Gson().fromJson<UserEntry>(person.toString(), object : TypeToken<UserEntry>() {}.type)
                Log.e(TAG, "createHomeMsg-----dperson：: 2")
            }
            "dword" -> {
                // No act-specific fields are read; only id, sessionid, created and type from the
                // common part are set.
                sendread = true
            }
            "dpcontent" -> {
                if (result.has("from_userinfor")) {
                    val user = result.getJSONObject("from_userinfor")
                    homeEntry.user = Gson().fromJson<UserEntry>(user.toString(), object : TypeToken<UserEntry>() {}.type)
                }
                val medias = data.getJSONArray("list")
                homeEntry.mediaList = Gson().fromJson<List<HomeMediaEntry>>(medias.toString(), object : TypeToken<List<HomeMediaEntry>>() {}.type)
                sendread = true
            }
        }
        // The event goes out before the reply is built, so a frame lacking from, to or id still
        // posts the entry and then throws a JSONException.
        EventBus.getDefault().post(HomeMsgEvent(homeEntry))
        if (sendread) {
            // Reply echoes from, to and id as strings and stamps the current time as created.
            val read = JSONObject()
            read.put("type", "message")
            read.put("act", "dread")
            read.put("created", System.currentTimeMillis())
            read.put("range", "private")
            read.put("from", result.getString("from"))
            read.put("to", result.getString("to"))
            read.put("id", result.getString("id"))
            // For a frame with sessionid 42, the reply carries sessionid 42 even for the acts that
            // left it off the entry.
            if(result.has("sessionid")){
                val sessionid = result.getLong("sessionid")
                read.put("sessionid", sessionid)
            }
            Log.e(TAG, "createHomeMsg-----read：: $read")
            sendText(read.toString())
        }

    }

    /**
     * Handles type "message" frames only. dyoung posts a usage-time entry. Other acts build a
     * ChatEntry, save it, upsert the receiver's PeopleEntry and the main-list MainInfoBean, send a
     * dread reply, and then update unread counters and notify. Those last steps depend on whether
     * the chat insert succeeded and on whether the matching chat screen is in front.
     */
    private fun createMessage(type: String, result:JSONObject, uid: Int, face: String, act: String) {
        if (TextUtils.equals("message", type)) {
            // Looked up once and compared against ChatActivity below, together with
            // QzApplication's chatUid, to decide whether the user is viewing this sender's chat.
            val activityName = CommentUtils.getRunningActivityName(this@WebSocketService)
            val data = result.getJSONObject("data")
            // dyoung needs data.bantime and data.todaytime. Nothing is stored and no reply is
            // sent.
            if (TextUtils.equals(act, "dyoung")) {
                var youngEntry = StartTimeEntry()
                youngEntry.bantime = data.getBoolean("bantime")
                youngEntry.todaytime = data.getInt("todaytime")
                EventBus.getDefault().post(youngEntry)
            } else {
                // from_userinfor with face and nick is required for every other act, as are from,
                // to, id and created on the frame.
                var user = result.getJSONObject("from_userinfor")
                val from = result.getLong("from")
                val to = result.getLong("to")
                val chatEntry = ChatEntry()
                val msgId = result.getString("id")
                chatEntry.setMsgId(msgId)
                // chatId and from both hold the sender, while userId holds the receiver. userId is
                // the key for the PeopleDB and MainDB lookups below.
                chatEntry.setChatId(from)
                chatEntry.setFrom(from)
                chatEntry.setTo(to)
                chatEntry.setType(act)
                chatEntry.setUserId(to)
                chatEntry.setFace(user.getString("face"))
                chatEntry.setNick(user.getString("nick"))
                if (user.has("birth")) {
                    chatEntry.setBirth(user.getString("birth"))
                }
                if (user.has("height")) {
                    chatEntry.setHeight(user.getString("height"))
                }
                if (user.has("edu")) {
                    chatEntry.setEdu(user.getString("edu"))
                }

                // The local id comes from the clock, not from the frame.
                chatEntry.setId(System.currentTimeMillis())
                chatEntry.setCreated(result.getString("created"))
                if (data != null) {
                    var content = ""
                    // These four acts keep content as "", so they do not need data.content. Every
                    // other act does.
                    if (!TextUtils.equals("gquestion", act) && !TextUtils.equals("gnewquestion", act) && !TextUtils.equals("boxanswer", act) && !TextUtils.equals("gsharescenes", act))
                        content = data.getString("content")
                    // When the XML parses, the type is set to "dtxt", so dsayhello messages are
                    // stored as dtxt. When parsing yields null, content stays unset and the type
                    // stays the original act.
                    if (TextUtils.equals(act, "dtxt") || TextUtils.equals(act, "dsayhello")) {
                        //文字
                        var txtEntity = XmlUtils.getTxtByXmlStr(content)
                        if (txtEntity != null) {
                            chatEntry.setType("dtxt")
                            chatEntry.content = txtEntity.txt
                            if (data.has("extra"))
                                chatEntry.extra = data.getString("extra")
                        }
                        if (data.has("extra_media")) {
                            val extras = data.getJSONArray("extra_media")
                            chatEntry.extraMedia = Gson().fromJson<List<MediaEntry>>(extras.toString(), object : TypeToken<List<MediaEntry>>() {}.type)
                        }
                        if (data.has("extra"))
                            chatEntry.extra = data.getString("extra")
                        if (data.has("label")) {
                            val labels = data.getJSONArray("label")
                            chatEntry.label = Gson().fromJson<List<String>>(labels.toString(), object : TypeToken<List<String>>() {}.type)
                        }
                    } else if (TextUtils.equals(act, "dpic")) {
                        //图片
                        var picEntity = XmlUtils.getPicByXmlStr(content)
                        if (picEntity != null) {
                            var path = picEntity.src
                            // A picture with height 300 and width 200 stores extra "300&&200", and
                            // content becomes API.PIC_PREFIX plus src.
                            chatEntry.setExtra(picEntity.height + "&&" + picEntity.width)
                            chatEntry.setContent(API.PIC_PREFIX + path)
                        }
                    } else if (TextUtils.equals(act, "daudio")) {
                        //语音
                        var soundEntry = XmlUtils.getSoundByXmlStr(content)
                        if (soundEntry != null) {
                            chatEntry.setContent(API.PIC_PREFIX + soundEntry.src)
                            var dura = soundEntry.dura
                            // Removes every "dura" substring, so a dura value of "dura12" is
                            // stored as "12".
                            dura = dura.replace("dura".toRegex(), "")
                            chatEntry.setExtra(dura)
                        }
                    } else if (TextUtils.equals(act, "dvideo")) {
                        //视频
                        var movieEntry = XmlUtils.getMovieByXmlstr(content)
                        if (movieEntry != null) {
                            chatEntry.setContent(API.PIC_PREFIX + movieEntry.src)
                            // extra packs the prefixed poster URL and the duration joined by "&&",
                            // for example PIC_PREFIX + "p.jpg&&15".
                            chatEntry.setExtra(API.PIC_PREFIX + movieEntry.poster + "&&" + movieEntry.dura)
                        }
                    } else if (TextUtils.equals(act, "dgreet") || TextUtils.equals(act, "dbutter") || TextUtils.equals(act, "dcomfort")
                            || TextUtils.equals(act, "dreplytxt") || TextUtils.equals(act, "dreplyaudio")) {
                        return
                    }
                }

                // Upserts the receiver's people row keyed by userId, with the to_userinfor face
                // and nick and the frame's created time as the newest message time.
                if (result.has("to_userinfor")) {
                    val to_user = result.getJSONObject("to_userinfor")
                    var peopleUser = PeopleDBManager.getInstance(this@WebSocketService).queryPoepleUser(chatEntry.getUserId())
                    if (peopleUser == null) {
                        peopleUser = PeopleEntry()
                        peopleUser!!.setPeopleid(chatEntry.getUserId())
                        peopleUser!!.setFace(to_user.getString("face"))
                        peopleUser!!.setNick(to_user.getString("nick"))
                        peopleUser!!.setNewMsgTime(result.getLong("created"))
                        PeopleDBManager.getInstance(this@WebSocketService).insertUser(peopleUser)
                    } else {
                        peopleUser!!.setPeopleid(chatEntry.getUserId())
                        peopleUser!!.setFace(to_user.getString("face"))
                        peopleUser!!.setNick(to_user.getString("nick"))
                        peopleUser!!.setNewMsgTime(result.getLong("created"))
                        PeopleDBManager.getInstance(this@WebSocketService).updateUser(peopleUser)
                    }
                }
                // The insert result gates the unread counters, preview and notification below. The
                // dread reply is sent whatever the result.
                var success_ = ChatDBManager.getInstance(this@WebSocketService).insertUser(chatEntry)//保存消息
                // The main-list row is keyed by the receiver id and the sender string. A new row
                // takes the sender's uid, nick, face and optional mood, with type "temporal" and,
                // when present, the receiver's face and uid.
                var maninfo = MainDBManager.getInstance(this@WebSocketService).queryMainUser(chatEntry.getUserId(), result.getString("from"))
                if (maninfo == null) {
                    maninfo = MainInfoBean()
                    maninfo!!.setUid(user.getInt("uid"))
                    maninfo!!.setNick((user.getString("nick")))
                    if (user.has("mood"))
                        maninfo!!.setMood(user.getString("mood"))
                    maninfo!!.setFace(user.getString("face"))
                    maninfo!!.setType("temporal")
                    maninfo!!.setCreated(System.currentTimeMillis())
                    maninfo!!.setUserId(chatEntry.getUserId())
                    if (result.has("to_userinfor")) {
                        val to_user = result.getJSONObject("to_userinfor")
                        maninfo!!.setMsg_user_face(to_user.getString("face"))
                        val to_uid = to_user.getString("uid")
                        maninfo!!.setMsg_user_id(to_uid.toLong())
                    }
                    MainDBManager.getInstance(this@WebSocketService).insertUser(maninfo, chatEntry.getUserId())
                } else {
                    // An existing row is written back as is. Its preview and counters change only
                    // after the re-query below.
                    MainDBManager.getInstance(this@WebSocketService).updateUser(maninfo)
                }
                Log.e(TAG, "msg success: " + success_)
                // Unlike the home reply, from and to are put as numbers here and no sessionid is
                // added.
                val read = JSONObject()
                read.put("type", "message")
                read.put("act", "dread")
                read.put("created", System.currentTimeMillis())
                read.put("range", "private")
                read.put("from", result.getLong("from"))
                read.put("to", result.getLong("to"))
                read.put("id", result.getString("id"))
                Log.e(TAG, "dread: " + read)
                sendText(read.toString())
                // When the insert succeeded, the people unread count rises by one, for example
                // from 3 to 4. It stays the same when ChatActivity is in front with chatUid equal
                // to from, and the newest message time is refreshed either way.
                val peopleUser = PeopleDBManager.getInstance(this@WebSocketService).queryPoepleUser(chatEntry.getUserId())
                if (peopleUser != null) {
                    if (success_) {
                        if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity")
                                && QzApplication.get().chatUid == result.getLong("from")) {
                            //聊天界面不需要修改数量
                        } else
                            peopleUser!!.setMsgNum(peopleUser!!.getMsgNum() + 1)
                        peopleUser!!.setNewMsgTime(result.getLong("created"))
                        PeopleDBManager.getInstance(this@WebSocketService).updateUser(peopleUser)
                    }
                }
                // Re-reads the row so that a freshly inserted one is picked up for the preview
                // update.
                maninfo = MainDBManager.getInstance(this@WebSocketService).queryMainUser(chatEntry.getUserId(), result.getString("from"))//返回查询数据
                // The greeting event is posted whether or not the insert succeeded.
                if (TextUtils.equals(act, "dsayhello")) {//打招呼消息
                    var greetEvebt = SayHellowEvent(chatEntry)
                    EventBus.getDefault().post(greetEvebt)
                }
                if (maninfo != null) {
                    if (success_) {
                        maninfo!!.setExtractMark(true)
                        if (TextUtils.equals(act, "dtxt") || TextUtils.equals(act, "dsayhello")) {
                            var txtEntity = XmlUtils.getTxtByXmlStr(data.getString("content"))
                            if (txtEntity != null) {
                                var msg = txtEntity.txt
                                maninfo!!.setMsg(msg)
                                // This is the same test as the other branches in negated form.
                                // Only the notification text goes through
                                // ExpressionTransformEngine, and the stored preview keeps the raw
                                // text.
                                if (!TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity")
                                        || QzApplication.get().chatUid != result.getLong("from")) {
                                    val free_msg = ExpressionTransformEngine.transformExoressionToTxt(msg)
                                    NotifycationUtils.getInstance(this@WebSocketService).addChatMsgNotify(free_msg, maninfo)
                                }
                            }
                        } else if (TextUtils.equals(act, "dpic")) {
                            val msg = "[图片]"
                            maninfo!!.setMsg(msg)
                            if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity") && QzApplication.get().chatUid == result.getLong("from")) {
                                //当前在该聊天界面，不通知
                            } else {
                                NotifycationUtils.getInstance(this@WebSocketService).addChatMsgNotify(msg, maninfo)
                            }
                        } else if (TextUtils.equals(act, "daudio")) {
                            val msg = "[语音]"
                            maninfo!!.setMsg(msg)
                            if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity") && QzApplication.get().chatUid == result.getLong("from")) {
                                //当前在该聊天界面，不通知
                            } else {
                                NotifycationUtils.getInstance(this@WebSocketService).addChatMsgNotify(msg, maninfo)
                            }
                        } else if (TextUtils.equals(act, "dvideo")) {
                            val msg = "[视频]"
                            maninfo!!.setMsg(msg)
                            if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity") && QzApplication.get().chatUid == result.getLong("from")) {
                                //当前在该聊天界面，不通知
                            } else {
                                NotifycationUtils.getInstance(this@WebSocketService).addChatMsgNotify(msg, maninfo)
                            }
                        } else {
                            // optString gives "" when data has no content, so such acts get an
                            // empty preview and notification.
                            maninfo!!.setMsg(data.optString("content"))//刷主界面消息
                            if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity") && QzApplication.get().chatUid == result.getLong("from")) {
                                //当前在该聊天界面，不通知
                            } else {
                                NotifycationUtils.getInstance(this@WebSocketService).addChatMsgNotify(data.optString("content"), maninfo)
                            }
                        }

                        // Viewing this sender's chat resets the unread count to 0. Otherwise it
                        // rises by one, for example from 2 to 3.
                        if (TextUtils.equals(activityName, "com.dalritec.social.view.chat.ChatActivity") && QzApplication.get().chatUid == result.getLong("from")) {
                            //当前在该聊天界面，未读数清零
                            maninfo!!.setMsgNum(0)
                        } else
                            maninfo!!.setMsgNum(maninfo!!.getMsgNum() + 1)
                        maninfo!!.setNewMsgTime(System.currentTimeMillis())
                        maninfo!!.setMsgType(act)
                        MainDBManager.getInstance(this@WebSocketService).updateUser(maninfo)
                        // The event carries the main-list row's stored uid, which for a new row is
                        // the sender's uid.
                        EventBus.getDefault().post(NewMsgEvent(maninfo!!.getUid().toLong()))
                        Log.e(TAG, "------------notify finish")
                    }
                }
            }

        }
    }

    /**
     * Handles the login handshake and acts that need side effects beyond storage: login state
     * flags on QzApplication, dlogin frames built from the stored phone and token, greeting events
     * and the incoming-call screen. Acts it does not list fall through with no effect.
     */
    private fun swithAction(act: String, result: JSONObject, mobile: String?, token: String?, myuid: Int) {

        when (act) {
            "loginok" -> {
                QzApplication.get().isWebLogin = true
                // A successful login sets isWebLogin before subscribers hear about it.
                EventBus.getDefault().post(WebSocketLoginEvent(true))
            }
            "loginerror" -> {
                QzApplication.get().isWebLogin = false
                // data.message is required. The retried dlogin frame carries mobile and token but
                // no version field.
                val data = result.getJSONObject("data")
                val message = data.getString("message")
                Log.e(TAG, "onCommonResponse: $message")
                val login = JSONObject()
                login.put("type", "system")
                login.put("created", System.currentTimeMillis())
                login.put("act", "dlogin")
                login.put("data", JSONObject().put("mobile", mobile).put("token", token))
                sendText(login.toString())
            }
            "otherlogin" -> {
                QzApplication.get().isWebLogin = false
                // Clears the web-login flag and lets subscribers react to the other login.
                EventBus.getDefault().post(OtherLoginEvnet())
                QzApplication.get().isWebLogin = false
            }
            "loginrequest" -> {
                // When data.message is present, exactly one dlogin is sent: with isLogin true the
                // frame above goes out and the one below is skipped, and with isLogin false only
                // the one below is sent.
                QzApplication.get().isWebLogin = false
                if (QzApplication.get().isLogin) {
                    val login = JSONObject()
                    login.put("type", "system")
                    login.put("created", System.currentTimeMillis())
                    login.put("act", "dlogin")
                    login.put("data", JSONObject().put("mobile", mobile).put("token", token))
                    login.put("version", VersionConfig.versionName)
                    sendText(login.toString())
                }
                QzApplication.get().isWebLogin = false
                // data.message is required here. If it is missing, the JSONException comes after
                // the dlogin above (sent only when logged in) has gone out.
                val data = result.getJSONObject("data")
                val message = data.getString("message")
                Log.e(TAG, "onCommonResponse: $message")
                val login = JSONObject()
                login.put("type", "system")
                login.put("created", System.currentTimeMillis())
                login.put("act", "dlogin")
                login.put("data", JSONObject().put("mobile", mobile).put("token", token))
                login.put("version", VersionConfig.versionName)
                if (!QzApplication.get().isLogin)
                    sendText(login.toString())
            }
            "dgreet", "dcomfort", "dbutter" -> {
                // Gson maps the whole frame, not just data, onto GreetSbEvent.
                var greetEvebt = Gson().fromJson<GreetSbEvent>(result.toString(), GreetSbEvent::class.java)
                EventBus.getDefault().post(greetEvebt)
            }
            "dcall" -> {//视频通话消息，直接打开视频通话界面
                // media, created, from, to and id are all required. from is read as an Int and to
                // as a Long, and both are passed to the call screen as strings.
                val salutation = result.getString("media")
                val created = result.getString("created")
                val uid = result.getInt("from")
                val to = result.getLong("to")
                val id = result.getString("id")
                val activityName = CommentUtils.getRunningActivityName(this@WebSocketService)
                // No new call screen is started when ChatAVActivity is already the running
                // activity.
                if (!TextUtils.equals(activityName, ChatAVActivity::class.java.name)) {
                    val intent = Intent(this@WebSocketService, ChatAVActivity::class.java)
                    intent.putExtra("from", uid.toString() + "").putExtra("to", to.toString() + "").putExtra("start", salutation)
                            .putExtra("invoke", "received").putExtra("id", id)
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
    }

    companion object {
        /**
         * Log tag shared by loge and every direct Log.e call in this service.
         */
        private val TAG = "WebSocketService"
    }

}
