/*
 * Drives chat screens end to end against a local server: the app runs as one logged-in user with
 * its WebSocketService bound, while each other user is a plain OkHttp WebSocket that logs in with
 * a dlogin frame and records every JSON frame the server sends it. Tests act through the app's
 * views, adapters and dialogs, then wait for a frame on a peer socket, rows in a list, or a change
 * in server.state(). The service and all peer sockets opened during a test are torn down after it
 * in closeSockets. say always writes on the most recently opened peer, while pings go on the
 * first.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalritec.server.State;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalritec.social.greendao.entry.ChatEntry;
import com.dalritec.social.greendao.entry.MainInfoBean;
import com.dalritec.social.greendao.utils.ChatDBManager;
import com.dalritec.social.greendao.utils.MainDBManager;
import com.dalritec.social.greendao.utils.PeopleDBManager;
import com.dalritec.social.socket.WebSocketService;
import com.dalritec.social.view.chat.ChatAVActivity;
import com.dalritec.social.view.chat.ChatActivity;
import com.dalritec.social.view.chat.TranslaChatActivity;
import com.dalritec.social.view.chataides.AllUserActivity;
import com.dalritec.social.view.chataides.SelChatUserActivity;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.view.main.HomeEditActivity;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.HomeFragment;
import com.dalritec.social.view.main.fragment.MsgFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Chat jobs: the app is one user, the other user talks to the server over a socket of its own. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ServerJobs {
    /**
     * Set by appUser; stays null in tests that never call it, which closeSockets checks.
     */
    private WebSocketService service;
    private MainActivity main;
    /**
     * Every socket opened by peer in this test, in opening order, so get(0) is the first and the
     * last is the one say uses.
     */
    private final List<WebSocket> peers = new CopyOnWriteArrayList<>();

    @After
    public void closeSockets() {
        // The service was only created through Robolectric, not started by the app, so it is torn
        // down by calling onDestroy directly.
        if (service != null) service.onDestroy();
        // cancel releases each socket at once, without a close handshake.
        for (WebSocket peer : peers) peer.cancel();
    }

    /** The other user's socket: logged in, keeping every frame the server sends it. */
    private List<JSONObject> peer(State.User user) throws Exception {
        // Written from OkHttp's reader thread while the test thread scans it in await, hence a
        // copy-on-write list.
        List<JSONObject> frames = new CopyOnWriteArrayList<>();
        // OkHttp accepts an http URL here and opens the WebSocket at the server's root path.
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            // Frames that do not parse as a JSON object are dropped.
                            frames.add(new JSONObject(text));
                        } catch (Exception ignored) {
                        }
                    }
                });
        peers.add(socket);
        // Logs in with the phone as mobile and the token the server issued to this user.
        socket.send(new JSONObject().put("type", "system").put("act", "dlogin")
                .put("data", new JSONObject().put("mobile", user.phone).put("token", user.token)).toString());
        // Returns only once the server has answered loginok, so nothing is sent on this socket
        // before the login is acknowledged.
        await(() -> frame(frames, "loginok") != null);
        return frames;
    }

    private static JSONObject frame(List<JSONObject> frames, String act) {
        // Returns the first frame with that act; later ones are never seen, so a test checking a
        // frame's content sees the earliest one the server sent.
        for (JSONObject f : frames) if (act.equals(f.optString("act"))) return f;
        return null;
    }

    private void say(State.User from, State.User to, String act, String content) {
        // The socket is chosen by position, not by from; the from field in the message carries the
        // sender.
        WebSocket socket = peers.get(peers.size() - 1);
        try {
            // The id comes from nanoTime, so two messages sent in the same millisecond still get
            // different ids.
            socket.send(new JSONObject().put("type", "message").put("act", act).put("created", System.currentTimeMillis())
                    .put("from", from.uid).put("to", to.uid).put("id", String.valueOf(System.nanoTime()))
                    .put("data", new JSONObject().put("content", content)).toString());
        } catch (Exception e) {
            // JSONObject.put declares JSONException; it is rethrown unchecked so callers need not
            // declare it.
            throw new AssertionError(e);
        }
    }

    /** The app's user logged in through the start, with its socket service up and bound. */
    private State.User appUser(String phone, String nick) throws Exception {
        State.User user = savedSession(phone, nick, "男", "聊天");
        // started gives the intent the welcome screen launched, which is reused to open
        // MainActivity below.
        Intent toMain = started(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        service = Robolectric.buildService(WebSocketService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService the app makes to WebSocketService connects to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class), service.onBind(null));
        // MainActivity sends what the pages post for the socket (SendMsgEvent).
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Granted in advance so permission checks for these pass in the chat screens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tests begin only after the app reports its socket login.
        await(QzApplication.get()::isWebLogin);
        return user;
    }

    /** A user the server knows, who is not the app's. */
    private State.User user(String phone, String nick) {
        State state = server.state();
        // Logs the user in by SMS code directly through server state, giving a uid and token
        // without going through the app.
        State.User user = state.smsLogin(phone, state.newCode(phone));
        // The nick is written straight into the server's fields map.
        user.fields.put("nick", nick);
        return user;
    }

    private static ChatActivity chat(MainInfoBean bean, String from) {
        // from may be null, as in chatWith.
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("bean", bean).putExtra("from", from)).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.emoji_content)).setText(text);
        chat.findViewById(R.id.emoji_send).performClick();
    }

    private static int rows(Activity chat) {
        // Counts the adapter's data items rather than laid-out views, so no layout pass is needed.
        return data(chat.findViewById(R.id.chat_ry)).size();
    }

    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void tapRow(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calls the adapter's item-click listener directly with a null view, as a user's tap on
        // that row would.
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
    }

    private static void menu(ChatActivity chat, int item) {
        // Clicks the top bar's right text, then picks a position in the latest dialog; item is
        // passed as both position and id.
        chat.findViewById(R.id.tb_right_txt).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void aFirstMessageIsAnsweredListedUnreadAndRepliedToInTheChat() throws Exception {
        State.User a = appUser("13900000001", "小明");
        State.User b = user("13900000002", "小红");
        List<JSONObject> bFrames = peer(b);
        UserEntry other = new UserEntry();
        other.uid = b.uid;
        other.nick = "小红";
        HomeEditActivity none = Robolectric.buildActivity(HomeEditActivity.class).setup().get();
        // A HomeEditActivity opened with no user extra is expected to finish when its background
        // is tapped.
        none.findViewById(R.id.home_edit_bg).performClick();
        await(none::isFinishing);
        HomeEditActivity edit = Robolectric.buildActivity(HomeEditActivity.class, new Intent().putExtra("user", other)).setup().get();
        RecyclerView hints = edit.findViewById(R.id.home_edit_ry);
        // Waits until the hint list has loaded before typing.
        await(() -> hints.getAdapter().getItemCount() > 0);
        EditText text = edit.findViewById(R.id.home_edit_edit);
        // frame returns the first dsayhello, so the content check below would fail if this blank
        // text had been sent before the real one.
        text.setText("  ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        text.setText("你好，小红");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> frame(bFrames, "dsayhello") != null);
        // On the wire the text is wrapped in txt tags.
        assertEquals("<txt>你好，小红</txt>", frame(bFrames, "dsayhello").getJSONObject("data").getString("content"));

        say(b, a, "dtxt", "<txt>你好呀</txt>");
        MsgFragment list = page(main, MsgFragment.class);
        // One conversation with one unread message; getMsg holds the text without its tags.
        await(() -> list.adapter.getData().size() == 1 && list.adapter.getData().get(0).getMsgNum() == 1);
        assertEquals("你好呀", list.adapter.getData().get(0).getMsg());

        tapRow(list.getView().findViewById(R.id.ft_msg_ry), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Two rows: the greeting the app sent and the reply received.
        await(() -> rows(chat) == 2);
        // As with the greeting, a blank message that went out first would be the frame found below
        // and fail the content check.
        send(chat, "  ");
        send(chat, "在做什么呢");
        await(() -> frame(bFrames, "dtxt") != null);
        assertEquals("<txt>在做什么呢</txt>", frame(bFrames, "dtxt").getJSONObject("data").getString("content"));
        assertEquals(3, rows(chat));
        // Three messages are stored locally, and opening the chat has reset the conversation's
        // unread count to 0.
        assertEquals(3, ChatDBManager.getInstance(chat).queryUserList(b.uid, 0, a.uid).size());
        assertEquals(0, MainDBManager.getInstance(chat).queryMainUser(String.valueOf(b.uid)).getMsgNum());
    }

    /** 小明 on another phone greets 小红, who is offline, so the server keeps the greeting for her; answers 小红. */
    private State.User greetedWhileOffline(String phone, String otherPhone) throws Exception {
        State.User a = user(otherPhone, "小明");
        State.User b = user(phone, "小红");
        List<JSONObject> aFrames = peer(a);
        say(a, b, "dsayhello", "<txt>你好，小红</txt>");
        // peers.get(0) is this helper's socket; the pong that follows the greeting is taken to
        // mean the server has handled it before the app logs in.
        peers.get(0).send("{\"type\":\"system\",\"act\":\"ping\"}");
        await(() -> frame(aFrames, "pong") != null);
        return b;
    }

    @Test
    public void aGreetingToAnOfflineUserIsListedUnreadWhenTheyStartTheApp() throws Exception {
        // The app then logs in as the offline user who was greeted.
        appUser(greetedWhileOffline("13900000062", "13900000061").phone, "小红");
        MsgFragment list = page(main, MsgFragment.class);
        await(() -> list.adapter.getData().size() == 1 && list.adapter.getData().get(0).getMsgNum() == 1);
        assertEquals("你好，小红", list.adapter.getData().get(0).getMsg());
    }

    @Test
    public void leavingMainAtOnceWhileAKeptGreetingSlidesInDoesNotCrash() throws Exception {
        // The session is saved but MainActivity is started by hand, so the test holds
        // mainController and can end it.
        savedSession(greetedWhileOffline("13900000072", "13900000071").phone, "小红", "女", "聊天");
        MainActivity mainScreen = startMain(started(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
        HomeFragment home = (HomeFragment) mainScreen.getSupportFragmentManager().getFragments().stream().filter(HomeFragment.class::isInstance).findFirst().get();
        // Waits until the home page shows its say-hello panel for the kept greeting.
        await(home::getSayhellowViewShow);
        // Back out of MainActivity, as Android ends it; the panel's timers run on.
        mainController.pause().stop().destroy();
        mainController = null;
        // Ten seconds of main-looper time let the panel's pending timers fire after the activity
        // is gone; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The conversation row of a with b, as the app keeps it. */
    private static MainInfoBean conversation(State.User a, State.User b) {
        MainInfoBean bean = new MainInfoBean();
        bean.setUid((long) b.uid);
        bean.setNick((String) b.fields.get("nick"));
        bean.setType("temporal");
        bean.setUserId((long) a.uid);
        MainDBManager.getInstance(RuntimeEnvironment.getApplication()).insertUser(bean);
        // Returns the row as read back from the database by the other user's uid.
        return MainDBManager.getInstance(RuntimeEnvironment.getApplication()).queryMainUser(String.valueOf(b.uid));
    }

    private ChatActivity chatWith(State.User a, State.User b) {
        return chat(conversation(a, b), null);
    }

    @Test
    public void aPhotoIsUploadedAndReachesTheOtherUser() throws Exception {
        State.User a = appUser("13900000041", "小明");
        State.User b = user("13900000042", "小红");
        List<JSONObject> bFrames = peer(b);
        ChatActivity chat = chatWith(a, b);
        File photo = new File(chat.getCacheDir(), "photo.png");
        // A real 60 by 80 PNG, so the upload has bytes to send.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.emoji_add).performClick();
        // The picker started for a result is answered directly with a LocalMedia pointing at the
        // file, without going through the picker's screens.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        await(() -> frame(bFrames, "dpic") != null);

        String content = frame(bFrames, "dpic").getJSONObject("data").getString("content");
        // Takes the first src attribute in the message markup; it is a path under the server root.
        Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(content);
        assertTrue(content, src.find());
        // The path must answer 200 with a non-empty body, showing the server kept the uploaded
        // file.
        try (Response held = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/" + src.group(1)).build()).execute()) {
            assertEquals(200, held.code());
            assertTrue(held.body().bytes().length > 0);
        }
    }

    @Test
    public void theChatLayerShowsWhatArrivesAndSendsTheReply() throws Exception {
        State.User a = appUser("13900000051", "小明");
        State.User b = user("13900000052", "小红");
        List<JSONObject> bFrames = peer(b);
        TranslaChatActivity layer = Robolectric.buildActivity(TranslaChatActivity.class,
                new Intent().putExtra("bean", conversation(a, b)).putExtra("from", "home")).setup().get();
        say(b, a, "dtxt", "<txt>在吗</txt>");
        // One row: the message received while the layer is open.
        await(() -> rows(layer) == 1);

        ((EditText) layer.findViewById(R.id.emoji_content)).setText("在的");
        layer.findViewById(R.id.emoji_send).performClick();
        await(() -> frame(bFrames, "dtxt") != null);
        assertEquals("<txt>在的</txt>", frame(bFrames, "dtxt").getJSONObject("data").getString("content"));
        assertEquals(2, rows(layer));
        // Both the received and the sent message are stored locally.
        assertEquals(2, ChatDBManager.getInstance(layer).queryUserList(b.uid, 0, a.uid).size());
    }

    @Test
    public void aCallRingsTheOtherUserAndHangingUpEndsIt() throws Exception {
        State.User a = appUser("13900000011", "小明");
        State.User b = user("13900000012", "小红");
        List<JSONObject> bFrames = peer(b);
        ChatActivity chat = chatWith(a, b);

        // Position 0 of the chat menu starts the call screen.
        menu(chat, 0);
        Intent call = shadowOf(chat).getNextStartedActivity();
        ChatAVActivity calling = Robolectric.buildActivity(ChatAVActivity.class, call).setup().get();
        assertEquals("正在发起语音通话…", ((TextView) calling.findViewById(R.id.chat_av_state)).getText().toString());
        await(() -> frame(bFrames, "dcall") != null);
        JSONObject ring = frame(bFrames, "dcall");
        // The ring frame's media field says this is a voice call.
        assertEquals("audio", ring.getString("media"));

        // The other user hangs up: the caller's screen closes.
        peers.get(0).send(new JSONObject().put("type", "call").put("act", "dhangup").put("from", b.uid).put("to", a.uid)
                .put("id", ring.getString("id")).toString());
        // The caller's screen closes once the other side's dhangup arrives.
        await(calling::isFinishing);

        // The other user calls back: the app shows the request, and hanging up tells the caller.
        peers.get(0).send(ring.put("from", b.uid).put("to", a.uid).put("id", "77").toString());
        // ring.put changed the received frame in place, so the call back reuses its fields with
        // from and to swapped and id 77; started gives the intent the app launched for it.
        Intent incoming = started(chat);
        assertEquals("received", incoming.getStringExtra("invoke"));
        ChatAVActivity answering = Robolectric.buildActivity(ChatAVActivity.class, incoming).setup().get();
        assertEquals("邀请你语音通话", ((TextView) answering.findViewById(R.id.chat_av_state)).getText().toString());
        answering.findViewById(R.id.chat_av_hangup).performClick();
        await(() -> frame(bFrames, "dhangup") != null);
        // The hangup carries the incoming call's id, 77, back to the caller.
        assertEquals("77", frame(bFrames, "dhangup").getString("id"));
    }

    @Test
    public void blockedUsersMessagesNoLongerArriveAndAReportIsKept() throws Exception {
        State.User a = appUser("13900000021", "小明");
        State.User b = user("13900000022", "小红");
        State.User c = user("13900000023", "小蓝");
        ChatActivity chatB = chatWith(a, b);
        menu(chatB, 3);
        // Position 3 blocks the other user; the test waits until the server records the block.
        await(() -> server.state().chat.blocks(a.uid, b.uid));

        ChatActivity chatC = chatWith(a, c);
        menu(chatC, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> !server.state().chat.reports.isEmpty());
        assertEquals(c.uid, server.state().chat.reports.get(0).user());
        assertEquals("广告", server.state().chat.reports.get(0).reason());
        // Reporting also leaves the reported user blocked.
        assertTrue(server.state().chat.blocks(a.uid, c.uid));

        // The blocked user's socket is opened only now, so it is both the one say writes on and
        // peers.get(0) for the ping.
        List<JSONObject> bFrames = peer(b);
        // The local row count before the blocked user writes, to show nothing new is stored.
        int kept = ChatDBManager.getInstance(chatB).queryUserList(b.uid, 0, a.uid).size();
        say(b, a, "dtxt", "<txt>在吗</txt>");
        peers.get(0).send("{\"type\":\"system\",\"act\":\"ping\"}");
        await(() -> frame(bFrames, "pong") != null);
        // The server keeps no unread message for the app's user from the blocked sender.
        assertTrue(server.state().chat.unread(a.uid).isEmpty());
        assertEquals(kept, ChatDBManager.getInstance(chatB).queryUserList(b.uid, 0, a.uid).size());
    }

    @Test
    public void anOperatorFindsAUserAndWritesAsAPersona() throws Exception {
        State.User operator = appUser("13900000031", "运营");
        State.User persona = user("13900000032", "小美");
        // Ties the persona to the operator in server state, so the operator can write as it.
        server.state().chat.addPersona(operator.uid, persona);
        State.User target = user("13900000033", "小蓝");
        List<JSONObject> targetFrames = peer(target);

        AllUserActivity all = Robolectric.buildActivity(AllUserActivity.class).setup().get();
        RecyclerView found = all.findViewById(R.id.alluser_ry);
        // Waits for the first listing of two users before searching.
        await(() -> data(found).size() == 2);
        EditText search = all.findViewById(R.id.alluser_search);
        search.setText("小蓝");
        // The field gets a 300 by 80 layout so its right drawable has a position; the touch below
        // lands at the icon's horizontal centre, 300 minus right padding minus half the icon
        // width, and at height 40, e.g. padding 10 and a 24 px icon put it at x 278.
        search.layout(0, 0, 300, 80);
        float icon = 300 - search.getPaddingRight() - search.getCompoundDrawables()[2].getIntrinsicWidth() / 2f;
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, icon, 40, 0));
        // The search narrows the list to one user.
        await(() -> data(found).size() == 1);
        assertEquals("小蓝", ((UserEntry) data(found).get(0)).nick);
        tapRow(found, 0);

        SelChatUserActivity sel = Robolectric.buildActivity(SelChatUserActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        RecyclerView personas = sel.findViewById(R.id.alluser_ry);
        // Waits until the operator's persona is listed.
        await(() -> data(personas).size() == 1);
        tapRow(personas, 0);

        Intent open = shadowOf(sel).getNextStartedActivity();
        // The chat is opened in aides mode.
        assertEquals("aides", open.getStringExtra("from"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        send(chat, "你好，我是小美");
        await(() -> frame(targetFrames, "dtxt") != null);
        JSONObject got = frame(targetFrames, "dtxt");
        // The message reaches the target from the persona's uid and with the persona's nick.
        assertEquals(persona.uid, got.getInt("from"));
        assertEquals("小美", got.getJSONObject("from_userinfor").getString("nick"));
        // Receiving a message from a persona does not make the target one.
        assertFalse(server.state().chat.isPersona(target.uid));
    }
}
