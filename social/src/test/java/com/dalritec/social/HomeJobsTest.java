/*
 * Exercises the home page's jobs through the screens, against the test server from ServerJobs: a
 * drawn sketch stored on the server, a greeting delivered to another user, explore questions
 * answered one at a time, and a home background picked in the decoration centre. Each test signs A
 * into MainActivity, drives real views and clicks, then polls with await until the server's state,
 * a second user's socket frames or A's views change, and checks both sides. The second user is a
 * raw OkHttp WebSocket whose incoming text frames are collected in a list.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.State;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.SketchActivity;
import com.dalritec.social.view.main.UserInfoActivity;
import com.dalritec.social.view.dector.DecorateActivity;
import com.dalritec.social.view.dector.DecorateDeatilActivity;
import com.dalritec.social.view.main.fragment.HomeFragment;
import com.dalritec.social.view.main.fragment.adapter.HomeAdapter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The home jobs (the AI explore page, sketches, greetings, home background), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ServerJobs {
    private static final String PHONE = "13900000001";
    private static final String OTHER_PHONE = "13900000002";

    /** The app started with a saved session, on MainActivity, its socket bound and logged in. */
    private MainActivity signedInMain() throws Exception {
        return signedInMain(PHONE, "小明", "男");
    }

    /** Another user, logged in on their own socket; the frames it receives are collected. */
    private List<String> otherUserOnline(State.User other) throws Exception {
        // Filled by the socket listener's thread and read by await conditions, so a copy-on-write
        // list is used.
        List<String> frames = new CopyOnWriteArrayList<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.port() + "/").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        // A system dlogin frame carrying the other user's phone and token; it is sent right after
        // the socket is created.
        socket.send("{\"type\":\"system\",\"act\":\"dlogin\",\"data\":{\"mobile\":\"" + OTHER_PHONE + "\",\"token\":\"" + other.token + "\"}}");
        // Returns only after the server answers loginok, so frames addressed to this user can
        // reach this socket.
        await(() -> frames.stream().anyMatch(f -> f.contains("loginok")));
        return frames;
    }

    @Test
    public void sketchIsDrawnAndSent() throws Exception {
        signedInMain();
        // Made visible so the canvas can take touch events.
        ActivityController<SketchActivity> controller = Robolectric.buildActivity(SketchActivity.class).setup().visible();
        SketchActivity sketch = controller.get();
        View canvas = sketch.findViewById(R.id.sketch_canvas);
        long t = SystemClock.uptimeMillis();
        // Down, move and up events from (20,20) through (120,90) to (200,160) make one stroke for
        // the finish button to save.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 160, 0));
        sketch.findViewById(R.id.sketch_finish).performClick();

        ShadowActivity shadow = shadowOf(sketch);
        await(sketch::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries a server-relative path, fetched below under /ddbx/ to prove the
        // drawing was uploaded.
        String path = shadow.getResultIntent().getStringExtra("path");
        byte[] held = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/ddbx/" + path).build())
                .execute().body().bytes();
        // Bytes 1 to 3 of the stored file must read "PNG".
        assertEquals("PNG", new String(held, 1, 3));
    }

    @Test
    public void greetingReachesTheOtherUser() throws Exception {
        State.User other = server.state().smsLogin(OTHER_PHONE, server.state().newCode(OTHER_PHONE));
        other.fields.put("nick", "小红");
        List<String> otherFrames = otherUserOnline(other);
        MainActivity main = signedInMain();
        UserEntry shown = new UserEntry();
        shown.uid = other.uid;
        shown.nick = "小红";
        shown.sex = "女";
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent(main, UserInfoActivity.class).putExtra("user", shown))
                .setup().get();
        EditText edit = info.findViewById(R.id.userinfo_edit);

        // Spaces-only text is rejected: the screen stays open and nothing is sent.
        edit.setText("   ");
        info.findViewById(R.id.userinfo_send).performClick();
        assertFalse(info.isFinishing());

        edit.setText("你好呀");
        info.findViewById(R.id.userinfo_send).performClick();
        assertTrue(info.isFinishing());
        // The other socket receives a dsayhello frame holding the text in txt tags and A's nick.
        await(() -> otherFrames.stream().anyMatch(f -> f.contains("dsayhello")));
        String greeting = otherFrames.stream().filter(f -> f.contains("dsayhello")).findFirst().get();
        assertTrue(greeting, greeting.contains("<txt>你好呀</txt>") && greeting.contains("小明"));
        // The server records the greeting as A's uid, a colon and the tagged text, e.g. "<uid>:
        // <txt>…</txt>".
        assertEquals(List.of(QzApplication.get().getUserEntry().uid + ": <txt>你好呀</txt>"), server.state().explore.greetings(other.uid));
    }

    /** The text of option n (1-3) of the question row at position, once it is bound. */
    private static TextView option(RecyclerView feed, int position, int n) {
        RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView.findViewById(n == 1 ? R.id.ap_home2_question_sel_txt1 : n == 2 ? R.id.ap_home2_question_sel_txt2 : R.id.ap_home2_question_sel_txt3);
    }

    /**
     * Linear search of the adapter's data for a question's text; -1 when it is absent.
     */
    private static int questionAt(HomeAdapter2 adapter, String question) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (question.equals(adapter.getData().get(i).bean.question)) return i;
        }
        return -1;
    }

    @Test
    public void exploreAsksQuestionsOneByOne() throws Exception {
        MainActivity main = signedInMain();
        HomeFragment home = page(main, HomeFragment.class);
        RecyclerView feed = main.findViewById(R.id.ft_home_ry);
        await(() -> questionAt(home.getAdapter(), "周末你更喜欢怎么过？") >= 0);
        int first = questionAt(home.getAdapter(), "周末你更喜欢怎么过？");
        // The user scrolls to it: when BenBen's greeting was laid out alone, it still fills the list.
        feed.scrollToPosition(first);
        // The second question is not asked until the first is answered.
        assertEquals(-1, questionAt(home.getAdapter(), "你更喜欢哪种旅行？"));
        await(() -> !home.getAdapter().getAniming() && option(feed, first, 3) != null && "和朋友聚会".contentEquals(option(feed, first, 3).getText()));

        option(feed, first, 1).performClick();
        await(() -> questionAt(home.getAdapter(), "你更喜欢哪种旅行？") >= 0);
        // Tapping option 1 stores that option's text under key "1" for A's uid.
        assertEquals(Map.of("1", "宅在家里"), server.state().explore.answers(QzApplication.get().getUserEntry().uid));
    }

    @Test
    public void homeBackgroundChangesInTheDecorationCentre() throws Exception {
        MainActivity main = signedInMain();
        page(main, HomeFragment.class);
        DecorateActivity decorate = Robolectric.buildActivity(DecorateActivity.class).setup().visible().get();
        RecyclerView grid = decorate.findViewById(R.id.decor_ry);
        // Grid position 3 opens its detail screen; using it finishes both screens.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent toDetail = shadowOf(decorate).getNextStartedActivity();
        assertEquals(DecorateDeatilActivity.class.getName(), toDetail.getComponent().getClassName());
        DecorateDeatilActivity detail = Robolectric.buildActivity(DecorateDeatilActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.decor_detail_use).performClick();

        await(detail::isFinishing);
        assertTrue(decorate.isFinishing());
        // Position 3 is stored as background "3" and painted with the fourth home colour,
        // home_bg4.
        assertEquals("3", server.state().user(PHONE).fields.get("background"));
        int shown = ((ColorDrawable) main.findViewById(R.id.home_bg).getBackground()).getColor();
        assertEquals(ContextCompat.getColor(main, R.color.home_bg4), shown);
    }
}
