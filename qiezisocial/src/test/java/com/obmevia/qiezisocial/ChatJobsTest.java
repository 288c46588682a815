/*
 * Runs the chat and friend jobs end to end under Robolectric from a phone already logged in.
 * Frames from the app's socket reach the test through the event bus and are stored in a shared
 * list. Other users are Peers that talk to the same server over their own HTTP client and
 * WebSocket. Tests tap the app's views, then check the screens, the server's state and the frames
 * each Peer queued. Setup must register on the bus before the activities start, and teardown
 * closes every socket that was opened.
 */
package com.obmevia.qiezisocial;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.dalritec.server.State;
import com.igexin.sdk.message.GTTransmitMessage;
import com.obmevia.qiezisocial.gettui.GetuiPushService;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.ui.chat.ChatAVActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.friendlist.FriendListActivity;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.SearchActivity;
import com.obmevia.qiezisocial.ui.main.fragment.FriendListFragment;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat and friends, with two users on the backend stand-in: this phone's user, logged in through
 * the app's start, and others (Peer), whose app requests and socket frames the test sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class ChatJobsTest extends ServerJobs {
    private State.User me;
    private MainActivity main;
    private ServiceController<WebSocketService> socket;
    /**
     * Holds every Peer made by peer(), so closeSockets can close each of their sockets after every
     * test.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * onFrame adds to this list while the waiting lambdas stream over it. A copy-on-write list
     * means those streams never hit a concurrent modification.
     */
    private final List<String> frames = new CopyOnWriteArrayList<>();

    @Before
    public void loggedInPhone() throws Exception {
        me = account("小茄");
        // Kept as a controller so closeSockets can destroy the app's socket service after the
        // test.
        socket = phoneOf(me);
        // Registration comes before the launch so the first frames, including the friend list,
        // already land in frames.
        EventBus.getDefault().register(this);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // MainActivity is built from the intent LaunchActivity started, so it gets the same extras
        // the launch passed.
        main = Robolectric.buildActivity(MainActivity.class, waitForStart(launch)).setup().get();
        // Setup finishes only after a frame holding the quoted gfriendlist act arrives. Each test
        // therefore starts with the app's lists loaded.
        waitFor(() -> frames.stream().anyMatch(f -> f.contains("\"gfriendlist\"")) ? true : null);
    }

    @After
    public void closeSockets() {
        socket.destroy();
        // Close code 1000 is the normal WebSocket closure, and the null reason sends none.
        for (Peer peer : peers) peer.socket.close(1000, null);
    }

    @Subscribe
    public void onFrame(CommonResponse response) {
        // Keeps the raw text of each response the app posts on the default bus. The waits match on
        // substrings of this text.
        frames.add(response.getTxt());
    }

    @Test
    public void findAUserAskAndTheOtherAccepts() throws Exception {
        // asked is created before the search so its account exists and can be found by phone
        // number.
        Peer asked = peer("小B");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView name = search.findViewById(R.id.search_name);
        // My own number shows me with no add button; the next result, another user, has it again.
        ((EditText) search.findViewById(R.id.searchContent)).setText(me.phone);
        tap(search, R.id.search_sure);
        // The lambda returns null, not false, until the result's name shows the expected nick,
        // because the search answers asynchronously.
        waitFor(() -> "小茄".contentEquals(name.getText()) ? true : null);
        assertEquals(View.GONE, search.findViewById(R.id.search_add).getVisibility());
        ((EditText) search.findViewById(R.id.searchContent)).setText(asked.user.phone);
        tap(search, R.id.search_sure);
        waitFor(() -> "小B".contentEquals(name.getText()) ? true : null);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_add).getVisibility());
        tap(search, R.id.search_add);
        // The asked peer's socket gets a gapplylist frame whose first data entry is the request.
        // Its uid and source show it came from me through search.
        JSONObject request = asked.next("gapplylist").getJSONArray("data").getJSONObject(0);
        assertEquals(me.uid, request.getInt("uid"));
        assertEquals("通过搜索添加", request.getString("source"));

        // Another user finds me by id and asks; I accept from my conversation page's friends list.
        Peer asking = peer("小C");
        // The peer searches by my uid over HTTP, using the login cookie taken in its constructor.
        assertEquals("小茄", asking.post("searchuser.php", "s", "" + me.uid).getString("nick"));
        assertEquals("ok", asking.post("applyfriend.php", "u", "" + me.uid, "from", "4").getString("stat"));
        FriendListFragment page = conversations();
        View hint = page.getView().findViewById(R.id.flist_hint);
        // The hint on the conversation page turns visible once the app learns of the pending
        // request.
        waitFor(() -> hint.getVisibility() == View.VISIBLE ? true : null);
        tap(page.getView().findViewById(R.id.tb_right_txt));
        // Tapping the title bar's right text starts the friends page, which is built from that
        // started intent.
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, waitForStart(main)).setup().get();
        // Row 0 holds asking's request, as the name check at the end confirms. Its agree button
        // accepts the request.
        tap(row(friends, R.id.fl_ry, 0).findViewById(R.id.agree_tv));
        // Accepting sends the asker a friend-list frame whose first entry is me.
        JSONObject friend = asking.next("gfriendlist").getJSONArray("data").getJSONObject(0);
        assertEquals(me.uid, friend.getInt("uid"));
        // The server's friendship table now links the pair.
        assertTrue(server.state().qzChat.friends(me.uid).contains(asking.user.uid));
        // Waits until the row is redrawn without the agree button, then checks it is still
        // asking's row.
        waitFor(() -> row(friends, R.id.fl_ry, 0).findViewById(R.id.agree_tv).getVisibility() == View.GONE ? true : null);
        assertEquals("小C", ((TextView) row(friends, R.id.fl_ry, 0).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void chatFromTheConversationList() throws Exception {
        Peer friend = friend("小B");
        // The friend sends a text frame over its socket. The app should list it as an unread
        // conversation.
        friend.send(friend.message("gtxt", "<txt>在吗</txt>"));
        FriendListFragment page = conversations();
        RecyclerView list = page.getView().findViewById(R.id.flist_ry);
        waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        View row = row(page.getActivity(), R.id.flist_ry, 0);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.message_tv)).getText().toString());
        // The unread badge counts the one message received.
        assertEquals("1", ((TextView) row.findViewById(R.id.message_hint_tv)).getText().toString());

        tap(row);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, waitForStart(main)).setup().get();
        EditText edit = ((EmojiEmoticonsKeyBoard) chat.findViewById(R.id.chat_keyboard)).getEdit();
        // The send button is found by its label inside the keyboard view.
        View send = withText(chat.findViewById(R.id.chat_keyboard), "发送");
        // Three sends are made: two texts and one made only of spaces. The checks below find two
        // text frames followed straight by the photo, so the blank entry is not sent.
        for (String text : new String[]{"第一条", "第二条", "   "}) {
            edit.setText(text);
            tap(send);
        }
        tap(withText(chat.findViewById(R.id.chat_keyboard), "+"));
        // The "+" button opens a popup. Its image item starts the picture picker for a result.
        tap(popup().findViewById(R.id.pop_chat_add_img));
        Intent picker = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult()).intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // Returns one picture path as the picker's selection, which the chat then sends as a
        // photo.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picture()))));

        // Texts arrive wrapped in txt tags, in the order they were sent. message() skips frames
        // that are not messages.
        assertEquals("<txt>第一条</txt>", friend.message().getJSONObject("data").getString("content"));
        assertEquals("<txt>第二条</txt>", friend.message().getJSONObject("data").getString("content"));
        JSONObject photo = friend.message();
        assertEquals("gpic", photo.getString("act"));
        assertEquals("小茄", photo.getJSONObject("from_userinfor").getString("nick"));
        // The regex keeps only the value of the src attribute from the picture markup.
        String src = photo.getJSONObject("data").getString("content").replaceAll(".*src=\"([^\"]*)\".*", "$1");
        // Only the path of src is fetched, against the peer's own base, so the host written in the
        // message does not matter. A success shows the upload reached the server.
        assertTrue(friend.http.newCall(new Request.Builder().url(friend.base + HttpUrl.parse(src).encodedPath()).build()).execute().isSuccessful());
        // The count is 4: the received text, the two sent texts and the photo. The blank entry is
        // not stored either.
        assertEquals(4, ChatDBManager.getInstance(chat).queryUserAllData(friend.user.uid).size());
    }

    @Test
    public void aPhotoToTheOpenChatIsFetchedAndNotUnread() throws Exception {
        Peer friend = friend("小B");
        // The chat opens on the friend's conversation bean exactly as the main list stored it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("bean", MainDBManager.getInstance(main).queryMainUser("" + friend.user.uid))).setup().get();
        // The peer uploads the picture itself and takes the stored path from the file field of the
        // first att entry.
        String url = friend.upload(picture()).getJSONArray("att").getJSONObject(0).getString("file");
        friend.send(friend.message("gpic", "<pic src=\"" + url + "\"width=\"64\"height=\"64\"></pic>"));
        RecyclerView messages = chat.findViewById(R.id.chat_ry);
        // Waits for two items in the adapter.
        waitFor(() -> messages.getAdapter().getItemCount() == 2 ? true : null);
        // row is called only for its side effect: the layout pass binds row 1's view.
        row(chat, R.id.chat_ry, 1);
        // The stored content of the friend's first record must become a local file, which shows
        // the picture was downloaded.
        waitFor(() -> new File(ChatDBManager.getInstance(chat).queryUserAllData(friend.user.uid).get(0).getContent()).isFile() ? true : null);
        // The conversation summary shows the picture label and zero unread, because the chat was
        // open when the photo arrived.
        assertEquals("[图片]", MainDBManager.getInstance(main).queryMainUser("" + friend.user.uid).getMsg());
        assertEquals(0, MainDBManager.getInstance(main).queryMainUser("" + friend.user.uid).getMsgNum());
    }

    @Test
    public void deleteAFriendAndBlacklistAUser() throws Exception {
        Peer one = friend("小B");
        Peer other = friend("小C");
        Peer leaving = friend("小D");
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        RecyclerView.Adapter<?> list = ((RecyclerView) friends.findViewById(R.id.fl_ry)).getAdapter();
        // All three friends set up by friend() are listed.
        waitFor(() -> list.getItemCount() == 3 ? true : null);
        // leaving removes me over HTTP, and the open list drops to two with no tap.
        assertEquals("ok", leaving.post("removefriend.php", "u", "" + me.uid).getString("stat"));
        waitFor(() -> list.getItemCount() == 2 ? true : null);

        // Each pass long-presses row 0, picks the popup item and confirms the dialog. After the
        // delete, the former second friend has become row 0.
        for (int pop : new int[]{R.id.pop_delete, R.id.pop_blacklist}) {
            row(friends, R.id.fl_ry, 0).performLongClick();
            tap(popup().findViewById(pop));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_hint_confirm));
        }
        // Waits for one blacklist entry. Then no friends are left, so both the delete and the
        // blacklist ended a friendship.
        waitFor(() -> server.state().qzChat.blacks(me.uid).size() == 1 ? true : null);
        assertTrue(server.state().qzChat.friends(me.uid).isEmpty());
        for (Peer peer : new Peer[]{one, other}) {
            // Each of the two remaining peers is sent an empty friend list.
            assertEquals(0, peer.next("gfriendlist").getJSONArray("data").length());
        }
        assertEquals(0, list.getItemCount());

        // Which peer was blacklisted depends on row order, so the test reads it from the server.
        Peer blocked = server.state().qzChat.blacks(me.uid).contains(one.user.uid) ? one : other;

        blocked.send(blocked.message("gtxt", "<txt>别拉黑我</txt>"));
        // The server answers the blocked peer's message with an ack whose stat is error.
        assertEquals("error", blocked.next("gack").getString("stat"));
    }

    @Test
    public void audioCallBothWays() throws Exception {
        Peer friend = friend("小B");
        // The bean is built by hand with the friend-list type instead of being read from the
        // database.
        MainInfoBean bean = new MainInfoBean();
        bean.setUid(friend.user.uid);
        bean.setNick("小B");
        bean.setType("gfriendlist");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("bean", bean)).setup().get();
        tap(withText(chat.findViewById(R.id.chat_keyboard), "+"));
        tap(popup().findViewById(R.id.pop_chat_add_call));
        ChatAVActivity calling = Robolectric.buildActivity(ChatAVActivity.class, waitForStart(chat)).setup().get();
        assertEquals("正在呼叫…", ((TextView) calling.findViewById(R.id.audio_state)).getText().toString());
        // The friend's socket gets the call invite with audio as its start field.
        assertEquals("audio", friend.next("gavcall").getJSONObject("data").getString("start"));
        friend.send(friend.call("gavend"));
        // The friend ending the call closes the calling screen.
        waitFor(() -> calling.isFinishing() ? true : null);

        friend.send(friend.call("gavcall"));
        // For the incoming call, the started intent is read from the application's shadow rather
        // than an activity's.
        Intent ringing = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ChatAVActivity answering = Robolectric.buildActivity(ChatAVActivity.class, ringing).setup().get();
        // An incoming call shows the accept and decline group.
        assertEquals(View.VISIBLE, answering.findViewById(R.id.chat_requset_gp).getVisibility());
        assertEquals("邀请你语音通话", ((TextView) answering.findViewById(R.id.audio_state)).getText().toString());
        tap(answering, R.id.chat_allow);
        // Each step must reach the friend as its own frame before the next step is taken.
        friend.next("gavanswer");
        tap(answering, R.id.chat_handUp);
        friend.next("gavend");
        assertTrue(answering.isFinishing());
    }

    @Test
    public void aPushForMyMessageOpensTheChat() throws Exception {
        Peer friend = friend("小B");
        friend.send(friend.message("gtxt", "<txt>看推送</txt>"));
        // Waits until the app has the message, so the push refers to one already received.
        waitFor(() -> frames.stream().anyMatch(f -> f.contains("看推送")) ? true : null);
        GetuiPushService push = Robolectric.buildService(GetuiPushService.class).create().get();
        // mid and uid are filled in with String.format. mid is always the friend's uid. The first
        // push uses the friend's uid as uid and the second uses mine.
        String payload = "{\"PHONE_TYPE\":\"ANDROID\",\"CONTENT\":{\"mid\":\"%d\",\"uid\":\"%d\"}}";
        push.onReceiveMessageData(push, new GTTransmitMessage(String.format(payload, friend.user.uid, friend.user.uid).getBytes()));
        // With the friend's uid as uid, no activity starts.
        assertNull(shadowOf(push).getNextStartedActivity());

        push.onReceiveMessageData(push, new GTTransmitMessage(String.format(payload, friend.user.uid, me.uid).getBytes()));
        // With my uid, the push opens the chat on the friend whose uid was sent as mid.
        Intent open = shadowOf(push).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend.user.uid, ((MainInfoBean) open.getSerializableExtra("bean")).getUid());
    }

    private FriendListFragment conversations() {
        // Searches the fragments attached to main. The test fails if none of them is the
        // conversation page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendListFragment) return (FriendListFragment) fragment;
        }
        throw new AssertionError("no conversation page");
    }

    /** The list's row at position, laid out. */
    private static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind view
        // holders. findViewHolderForAdapterPosition needs that layout pass to have one to return.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // If the position is not among the laid-out rows, the holder is null and this line throws
        // NullPointerException.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private Peer peer(String nick) throws Exception {
        // Recorded in peers so that closeSockets closes this peer's socket.
        Peer peer = new Peer(account(nick));
        peers.add(peer);
        return peer;
    }

    /** A user who is already my friend, in my app's lists. */
    private Peer friend(String nick) throws Exception {
        Peer peer = peer(nick);
        // Friendship is written straight into the server's table in both directions, skipping the
        // app's apply flow.
        server.state().qzChat.friends(me.uid).add(peer.user.uid);
        server.state().qzChat.friends(peer.user.uid).add(me.uid);
        // Cleared so the wait below cannot match an older friend-list frame.
        frames.clear();
        main.ping();
        // Waits for a friend-list frame that names the new uid.
        waitFor(() -> frames.stream().anyMatch(f -> f.contains("gfriendlist") && f.contains("\"uid\":" + peer.user.uid)) ? true : null);
        return peer;
    }

    /** Another user's phone: their app's requests and socket, with the frames it receives. */
    private class Peer extends WebSocketListener {
        final State.User user;
        /**
         * The base URL comes from the qz.server system property. It is used for HTTP and, with its
         * scheme changed, for the socket.
         */
        final String base = System.getProperty("qz.server");
        final OkHttpClient http = new OkHttpClient();
        /**
         * onMessage fills this queue on OkHttp's socket thread, and next() and message() drain it
         * on the test thread. A blocking queue lets both threads share it.
         */
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        final WebSocket socket;
        /**
         * Only the cookie's name=value part is kept, and it is sent on every later HTTP call.
         */
        private final String cookie;

        Peer(State.User user) throws Exception {
            this.user = user;
            try (Response login = http.newCall(new Request.Builder().url(base + "/circular/alogin.php")
                    .post(new FormBody.Builder().add("m", user.phone).add("t", user.token).build()).build()).execute()) {
                // Keeps the text before the first semicolon, which drops the cookie's attributes.
                // A missing header throws.
                cookie = login.header("Set-Cookie").split(";")[0];
            }
            // Only a leading http is replaced, so http becomes ws and https becomes wss.
            socket = http.newWebSocket(new Request.Builder().url(base.replaceFirst("^http", "ws") + "/circular/socket").build(), this);
            send(WebSocketService.system("glogin").put("data", new JSONObject().put("mobile", user.phone).put("token", user.token)));
            // Sends the socket login frame and blocks until loginok arrives, so a newly built Peer
            // is ready to receive.
            next("loginok");
        }

        JSONObject post(String endpoint, String... params) throws Exception {
            FormBody.Builder form = new FormBody.Builder();
            // params alternate name and value. An odd count throws on the last name.
            for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
            try (Response response = http.newCall(new Request.Builder().url(base + "/circular/" + endpoint)
                    .header("Cookie", cookie).post(form.build()).build()).execute()) {
                return new JSONObject(response.body().string());
            }
        }

        JSONObject upload(String file) throws Exception {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file[]", "photo.png", RequestBody.create(new File(file), MediaType.get("image/png"))).build();
            try (Response response = http.newCall(new Request.Builder().url(base + "/circular/uploadmedia.php")
                    .header("Cookie", cookie).post(body).build()).execute()) {
                return new JSONObject(response.body().string());
            }
        }

        void send(JSONObject frame) {
            socket.send(frame.toString());
        }

        JSONObject message(String act, String content) throws Exception {
            // The id comes from nanoTime, so it changes from frame to frame. from and to are uid
            // strings.
            return new JSONObject().put("type", "message").put("act", act).put("id", "m" + System.nanoTime())
                    .put("from", "" + user.uid).put("to", "" + me.uid).put("range", "private")
                    .put("data", new JSONObject().put("content", content).put("extra", "").put("layout", ""));
        }

        JSONObject call(String act) throws Exception {
            return WebSocketService.system(act).put("from", "" + user.uid).put("to", "" + me.uid)
                    .put("data", new JSONObject().put("start", "audio"));
        }

        /** The next frame of that act, others passed over. */
        JSONObject next(String act) {
            return waitFor(() -> {
                // Each poll removes its frame, so frames of other acts are dropped and are not
                // kept for later calls.
                for (JSONObject frame; (frame = received.poll()) != null; ) {
                    if (act.equals(frame.optString("act"))) return frame;
                }
                return null;
            });
        }

        /** The next chat message. */
        JSONObject message() {
            return waitFor(() -> {
                // As in next(), frames that are not messages are removed and lost.
                for (JSONObject frame; (frame = received.poll()) != null; ) {
                    if ("message".equals(frame.optString("type"))) return frame;
                }
                return null;
            });
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                received.add(new JSONObject(text));
            } catch (Exception e) {
                // A frame that is not JSON throws AssertionError on the socket's thread.
                throw new AssertionError(e);
            }
        }
    }
}
