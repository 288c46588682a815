package com.obmevia.qiezisocial.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.FriendListEvent;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.socket.event.OtherLoginEvnet;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;
import com.obmevia.qiezisocial.ui.chat.ChatAVActivity;
import com.obmevia.qiezisocial.utils.NotifycationUtils;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat socket of the logged-in user.
 *
 * Protocol (JSON text frames; the backend stand-in serves the same):
 * - URL: ws://&lt;qz.server host&gt;/circular/socket when the system property qz.server is set,
 *   else wss://api.sample-social.example/circular/socket. Keep-alive: WebSocket ping frames
 *   every 30 s.
 * - After connect the client logs in with the stored session:
 *   {"type":"system","act":"glogin","created":ms,"data":{"mobile":phone,"token":token}}.
 *   The server answers {"type":"system","act":"loginok"}, or "loginerror" (data.message),
 *   "loginrequest" (log in again) or, when the account logs in elsewhere, "otherlogin".
 * - Chat: the client sends {"type":"message","act":"gtxt|gpic|gaudio|gvideo","id","from","to",
 *   "created","range":"private","data":{"content","extra","layout","created","expire"}} with
 *   content &lt;txt&gt;, &lt;pic src width height&gt;, &lt;sound src dura&gt; or &lt;movie src dura poster&gt;.
 *   The server acks the sender {"type":"system","act":"gack","id","stat":"ok"} (or stat "error"
 *   with "msg") and hands the frame to "to", adding "from_userinfor":{uid,nick,face}; frames
 *   for an offline user wait until the next login.
 * - Lists: the client sends {"type":"system","act":"gping","created":ms} (after login, after
 *   accepting a friend or a lock); the server answers with one frame per list,
 *   {"type":"system","act":"gfriendlist|gapplylist|ganswerlist","data":[user…]}, each user a
 *   profile (UserEntry fields) plus "source" (the request text) and "remark". The server also
 *   sends these to a user whose lists change (friend request, accept).
 * - Calls: {"type":"system","act":"gavcall|gavanswer|gavend","from","to","data":{"start":"audio|video"}}
 *   go to "to" as they are (no ack): gavcall rings the callee (ChatAVActivity opens with
 *   invoke=receiver), gavanswer tells the caller it was answered, gavend ends the call on both.
 * Every frame is posted as CommonResponse; error acks also as WebSocketSendDataErrorEvent.
 */
public class WebSocketService extends AbsBaseWebSocketService {
    private static final String TAG = "WebSocketService";

    @Override
    protected String getConnectUrl() {
        String server = System.getProperty("qz.server");
        if (TextUtils.isEmpty(server)) {
            return "wss://api.sample-social.example/circular/socket";
        }
        return server.replaceFirst("^http", "ws").replaceAll("/+$", "") + "/circular/socket";
    }

    @Override
    protected void onConnected() {
        login();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("userEntry", Context.MODE_PRIVATE);
    }

    private void login() {
        SharedPreferences sp = prefs();
        try {
            JSONObject login = system("glogin");
            login.put("data", new JSONObject().put("mobile", sp.getString("phone", "")).put("token", sp.getString("token", "")));
            sendText(login.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A system frame of the given act, e.g. gping.
     */
    public static JSONObject system(String act) throws JSONException {
        return new JSONObject().put("type", "system").put("act", act).put("created", System.currentTimeMillis());
    }

    @Override
    protected void dispathResponse(String textResponse) {
        Log.i(TAG, "dispathResponse: " + textResponse);
        EventBus.getDefault().post(new CommonResponse(textResponse));
        try {
            JSONObject result = new JSONObject(textResponse);
            String act = result.optString("act");
            if (TextUtils.equals("message", result.optString("type"))) {
                createMessage(result, act);
                return;
            }
            switch (act) {
                case "loginok":
                    sendText(system("gping").toString());
                    break;
                case "loginerror":
                    Log.e(TAG, "login: " + result.optJSONObject("data"));
                    break;
                case "loginrequest":
                    login();
                    break;
                case "otherlogin":
                    EventBus.getDefault().post(new OtherLoginEvnet());
                    break;
                case "gavcall":
                    startActivity(new Intent(this, ChatAVActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("start", result.getJSONObject("data").optString("start")).putExtra("invoke", "receiver")
                            .putExtra("from", result.optString("from")).putExtra("to", result.optString("to")));
                    break;
                case "gack":
                    if (!TextUtils.equals("ok", result.optString("stat"))) {
                        EventBus.getDefault().post(new WebSocketSendDataErrorEvent(textResponse, result.optString("msg")));
                    }
                    break;
                case "gfriendlist":
                case "gapplylist":
                case "ganswerlist":
                    saveList(act, result.getJSONArray("data"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the users of a list as conversation rows of that type, keeping their messages; a row
     * of that type whose user the list no longer holds (a friend who removed me) becomes temporal.
     */
    private void saveList(String type, JSONArray users) throws JSONException {
        int myid = prefs().getInt("uid", 0);
        MainDBManager db = MainDBManager.getInstance(this);
        List<Long> uids = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            uids.add(users.getJSONObject(i).getLong("uid"));
        }
        for (MainInfoBean row : db.queryMainUserList()) {
            if (TextUtils.equals(row.getType(), type) && !uids.contains(row.getUid())) {
                row.setType("temporal");
                db.updateUser(row);
            }
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            MainInfoBean bean = db.queryMainUser(user.getString("uid"));
            if (bean == null) {
                bean = new MainInfoBean();
                bean.setUid(user.getLong("uid"));
                bean.setCreated(System.currentTimeMillis());
            }
            bean.setUserId(myid);
            bean.setType(type);
            bean.setNick(user.optString("nick"));
            bean.setFace(user.optString("face"));
            bean.setSex(user.optString("sex"));
            bean.setSource(user.optString("source"));
            bean.setRemark(user.optString("remark"));
            db.updateUser(bean);
        }
        EventBus.getDefault().post(new FriendListEvent());
    }

    /**
     * Stores an incoming chat frame and its conversation row, then posts NewMsgEvent(from); unless
 * that chat is open, the row counts the message as unread and a notification tells of it.
     */
    private void createMessage(JSONObject result, String act) throws JSONException {
        long from = result.getLong("from");
        JSONObject data = result.getJSONObject("data");
        String content = data.optString("content");
        JSONObject user = result.optJSONObject("from_userinfor");
        ChatEntry entry = new ChatEntry();
        entry.setMsgId(result.getString("id"));
        entry.setChatId(from);
        entry.setFrom(from);
        entry.setTo(result.getLong("to"));
        entry.setUserId(result.getLong("to"));
        entry.setType(act);
        entry.setCreated(result.optString("created", "" + System.currentTimeMillis()));
        entry.setLayout(data.optString("layout"));
        entry.setFace(user == null ? "" : user.optString("face"));
        String summary;
        if (TextUtils.equals(act, "gtxt")) {
            TxtXb txt = XmlUtils.getTxtByXmlStr(content);
            entry.setContent(txt == null ? content : txt.txt);
            summary = entry.getContent();
        } else if (TextUtils.equals(act, "gpic")) {
            entry.setContent(XmlUtils.attr(content, "src"));
            entry.setExtra(XmlUtils.attr(content, "height") + "&&" + XmlUtils.attr(content, "width"));
            summary = "[图片]";
        } else if (TextUtils.equals(act, "gaudio")) {
            entry.setContent(XmlUtils.attr(content, "src"));
            entry.setExtra(XmlUtils.attr(content, "dura"));
            summary = "[语音]";
        } else if (TextUtils.equals(act, "gvideo")) {
            entry.setContent(XmlUtils.attr(content, "src"));
            entry.setExtra(XmlUtils.attr(content, "poster") + "&&" + XmlUtils.attr(content, "dura"));
            summary = "[视频]";
        } else {
            entry.setContent(content);
            entry.setExtra(data.optString("extra"));
            summary = content;
        }
        if (!ChatDBManager.getInstance(this).insertUser(entry)) {
            return;
        }
        MainDBManager db = MainDBManager.getInstance(this);
        MainInfoBean bean = db.queryMainUser("" + from);
        if (bean == null) {
            bean = new MainInfoBean();
            bean.setUid(from);
            bean.setType("temporal");
            bean.setUserId(entry.getUserId());
            bean.setCreated(System.currentTimeMillis());
        }
        if (user != null) {
            bean.setNick(user.optString("nick"));
            bean.setFace(user.optString("face"));
        }
        bean.setMsg(summary);
        bean.setMsgType(act);
        bean.setNewMsgTime(System.currentTimeMillis());
        if (QzApplication.getInstance().chatUid != from) {
            bean.setMsgNum(bean.getMsgNum() + 1);
            NotifycationUtils.getInstance(this).addChatMsgNotify(TextUtils.isEmpty(bean.getNick()) ? "新消息" : bean.getNick(), summary);
        }
        db.updateUser(bean);
        EventBus.getDefault().post(new NewMsgEvent(from));
    }
}
