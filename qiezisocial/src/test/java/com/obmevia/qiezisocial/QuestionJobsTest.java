/*
 * Exercises the question features with two accounts. This phone's user goes through the real app
 * screens with a `WebSocketService` running. The other user acts only through direct form posts,
 * sent by `post`, which logs in first to get a session cookie. Before each test, the static
 * `fragment` field of three page classes is cleared so no page instance carries over from an
 * earlier test, and after each test the socket service is destroyed. Tests reach home tabs through
 * `homePage`, which searches `HomeFragment3`'s child fragments, and switch users with `logIn`,
 * which rewrites the saved session and relaunches. Assertions check screen text, the local chat
 * and main-list databases, and the server's JSON replies.
 */
package com.obmevia.qiezisocial;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalritec.server.State;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.fragment.HomeFragment3;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.login.QuestionCustomActivity;
import com.obmevia.qiezisocial.ui.login.SetQuestionActivity;
import com.obmevia.qiezisocial.ui.login.fragment.QuestionOptionFragment;
import com.obmevia.qiezisocial.ui.main.CustomLabelActivity;
import com.obmevia.qiezisocial.ui.main.RankShareActivity;
import com.obmevia.qiezisocial.ui.main.ZrActivity;
import com.obmevia.qiezisocial.ui.main.ZrLikeActivity;
import com.obmevia.qiezisocial.ui.main.fragment.MsgFragment;
import com.obmevia.qiezisocial.ui.main.fragment.RankingFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.obmevia.qiezisocial.ui.verify.AnswerActivity;
import com.obmevia.qiezisocial.ui.verify.AnswerUserActivity;
import com.obmevia.qiezisocial.ui.verify.VerifyChatActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question jobs with two users on the backend stand-in: this phone's user, logged in through
 * the app's start with its socket, and another user, whose app requests the test sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class QuestionJobsTest extends ServerJobs {
    private State.User me;
    /**
     * Set by `openQuestionPage` or directly by a test. `homePage` reads its fragments, so it must
     * be assigned before `homePage` is called.
     */
    private MainActivity main;
    private ServiceController<WebSocketService> socket;

    @Before
    public void loggedInPhone() {
        // A new app process: the pages each keep one instance in a static field.
        for (Class<?> page : new Class<?>[]{MsgFragment.class, RankingFragment.class, QuestionOptionFragment.class}) {
            // Reflection sets the named static field, and it throws if a class has no field called
            // "fragment".
            ReflectionHelpers.setStaticField(page, "fragment", null);
        }
        me = account("提问者");
        // `phoneOf` gives the socket service controller for `me`, and the service keeps running
        // for the whole test.
        socket = phoneOf(me);
    }

    @After
    public void closeSocket() {
        socket.destroy();
    }

    /** The app's start, up to the question page. */
    private MsgFragment openQuestionPage() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Builds `MainActivity` from the intent `LaunchActivity` actually started, so it gets the
        // same extras a real start passes.
        main = Robolectric.buildActivity(MainActivity.class, waitForStart(launch)).setup().get();
        return homePage(MsgFragment.class);
    }

    /** A tab of the home page. */
    private <T extends Fragment> T homePage(Class<T> type) {
        // Only `HomeFragment3`'s child fragments are searched. The first child of the requested
        // type wins, and if none is found the test fails with an `AssertionError`.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            if (!(home instanceof HomeFragment3)) continue;
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void askAQuestionAndReadTheAnswerInChat() throws Exception {
        MsgFragment page = openQuestionPage();
        tap(page.getView().findViewById(R.id.ft_msg_pubquestion));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pub_qs_edit)).setText("周末去哪玩？");
        // Submits the dialog. `row` then waits until the new question shows in the rolling list at
        // the top of the page.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pub_qs_sure));
        RecyclerView rolling = page.getView().findViewById(R.id.ft_msg_head_ry);
        row(rolling, "周末去哪玩？");

        State.User other = account("回答者");
        // The other user fetches questions for the page's current label, read from the fragment by
        // reflection. The first entry of "set" must be the question just asked.
        JSONObject rolled = post(other, "newgetquestion.php", "c", label(page), "s", "6").getJSONArray("set").getJSONObject(0);
        assertEquals("周末去哪玩？", rolled.getJSONArray("infor").getJSONObject(0).getString("txt"));
        String id = rolled.getString("id");
        // An answer whose txt part is only a space is rejected with "error". The same answer with
        // real text is accepted on the next line.
        assertEquals("error", post(other, "newanswerquestion.php", "id", id, "q", "周末去哪玩？", "a", "<txt> </txt>").getString("stat"));
        assertEquals("ok", post(other, "newanswerquestion.php", "id", id, "q", "周末去哪玩？", "a", "<txt>去看海</txt>").getString("stat"));
        // The answer reaches this phone over the socket and is stored as exactly one chat message
        // from the other user.
        waitFor(() -> ChatDBManager.getInstance(main).queryUserAllData(other.uid).size() == 1 ? true : null);
        assertEquals("去看海", ChatDBManager.getInstance(main).queryUserAllData(other.uid).get(0).getContent());
        // The main chat list's row for the other user shows the same text as its last message.
        assertEquals("去看海", MainDBManager.getInstance(main).queryMainUser("" + other.uid).getMsg());
    }

    @Test
    public void pinAndUnpinAQuestion() throws Exception {
        State.User other = account("路人");
        // Label 1: the first place the login's lists give, the page's label at start.
        assertEquals("ok", post(other, "newsetquestion.php", "c", "1", "q", "喜欢什么电影？").getString("stat"));
        MsgFragment page = openQuestionPage();
        RecyclerView rolling = page.getView().findViewById(R.id.ft_msg_head_ry);
        // Tapping the fix button on a rolling row pins the question, and it then shows in the
        // pinned list below.
        tap(row(rolling, "喜欢什么电影？").findViewById(R.id.ap_ft_msg_fix));
        RecyclerView pinned = page.getView().findViewById(R.id.ft_msg_ry);
        View row = row(pinned, "喜欢什么电影？");
        // The server's pinned list for `me` reaches one entry once the pin request has gone
        // through.
        waitFor(() -> pinnedOf(me).length() == 1 ? true : null);

        tap(row.findViewById(R.id.ap_ft_msg_fix));
        // The pinned row is removed at once, without waiting. The server's list reaches zero only
        // afterwards, so that check polls.
        assertEquals(0, rows(pinned));
        waitFor(() -> pinnedOf(me).length() == 0 ? true : null);
    }

    private static JSONArray pinnedOf(State.User user) throws Exception {
        // Reads `me`'s pinned questions from the server, as `me`'s own app would request them.
        return post(user, "getstaple.php", "b", "0").getJSONArray("set");
    }

    @Test
    public void lockQuestionsAreAnsweredAndAcceptedBeforeChat() throws Exception {
        // Relaunches the app with `me`'s saved session, so `loginEntry` below holds `me`'s login.
        logIn(me);
        SetQuestionActivity set = Robolectric.buildActivity(SetQuestionActivity.class, new Intent()
                .putExtra("bean", QzApplication.getInstance().loginEntry).putExtra("from", "main")).setup().get();
        // Before any change, the first lock question shows this default text.
        assertEquals("你喜欢什么样的人？", text(set, R.id.set_question1));
        tap(set, R.id.question_widget);
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        QuestionCustomActivity custom = Robolectric.buildActivity(QuestionCustomActivity.class, pick.intent).setup().get();
        ((android.support.v4.view.ViewPager) custom.findViewById(R.id.quest_vp)).setCurrentItem(1);
        RecyclerView singles = QuestionOptionFragment.getInstance().getView().findViewById(R.id.ry);
        tap(item(singles, 0));
        tap(item(singles, 2));
        tap(custom, R.id.tb_right_txt);
        // The custom page closes with result code 112, and its result intent carries the chosen
        // question.
        assertEquals(112, shadowOf(custom).getResultCode());
        // Robolectric does not pass results between activities, so the custom page's result is
        // handed to `SetQuestionActivity` here.
        shadowOf(set).receiveResult(pick.intent, 112, shadowOf(custom).getResultIntent());
        assertEquals("养过宠物吗？", text(set, R.id.set_question2));
        tap(set, R.id.question_sure);
        waitFor(() -> set.isFinishing() ? true : null);

        State.User other = account("解锁者");
        logIn(other);
        UserEntry owner = new UserEntry();
        owner.uid = me.uid;
        VerifyChatActivity verify = Robolectric.buildActivity(VerifyChatActivity.class, new Intent().putExtra("user", owner)).setup().get();
        // Waits for the owner's lock questions to load on the unlock page.
        waitFor(() -> "你的家乡在哪？".equals(text(verify, R.id.verify_chat_question1)) ? true : null);
        tap(verify, R.id.verify_chat_unlock);
        // Unlocking with empty answers shows this toast, and no answer is sent.
        waitFor(() -> "请填写完整答案".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        ((EditText) verify.findViewById(R.id.verify_chat_eidt1)).setText("杭州");
        ((EditText) verify.findViewById(R.id.verify_chat_eidt2)).setText("星际穿越");
        tap(verify, R.id.verify_chat_unlock);
        // Once both answers are sent, the unlock button reads "等待对方解锁".
        waitFor(() -> "等待对方解锁".equals(text(verify, R.id.verify_chat_unlock)) ? true : null);

        logIn(me);
        AnswerUserActivity answered = Robolectric.buildActivity(AnswerUserActivity.class).setup().get();
        RecyclerView users = answered.findViewById(R.id.fl_ry);
        // The owner's list of users who answered has exactly one row, the unlocking user.
        waitFor(() -> rows(users) == 1 ? true : null);
        assertEquals("解锁者", ((TextView) item(users, 0).findViewById(R.id.ap_visitor_nick)).getText().toString());
        tap(item(users, 0));
        ShadowActivity.IntentForResult read = shadowOf(answered).getNextStartedActivityForResult();
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, read.intent).setup().get();
        // The answers load after the page opens, so the test waits for the second one before
        // checking the first.
        waitFor(() -> "星际穿越".equals(text(answer, R.id.verify_chat_eidt2)) ? true : null);
        assertEquals("杭州", text(answer, R.id.verify_chat_eidt1));
        tap(answer, R.id.verify_chat_unlock);
        waitFor(() -> answer.isFinishing() ? true : null);
        // The answer page's result code is handed back by hand. The answered list is then empty at
        // once.
        shadowOf(answered).receiveResult(read.intent, shadowOf(answer).getResultCode(), null);
        assertEquals(0, rows(users));

        logIn(other);
        VerifyChatActivity unlocked = Robolectric.buildActivity(VerifyChatActivity.class, new Intent().putExtra("user", owner)).setup().get();
        // After the owner accepts, opening the unlock page again goes straight on to
        // `ChatActivity`.
        assertEquals(ChatActivity.class.getName(), waitForStart(unlocked).getComponent().getClassName());
    }

    @Test
    public void findLookAlikesThenTheRankingAndItsShareCard() throws Exception {
        // Creates seven more accounts so that the look-alike search has at least 7 other users to
        // show.
        for (int i = 1; i <= 7; i++) account("颜值" + i);
        logIn(me);
        ZrActivity zr = Robolectric.buildActivity(ZrActivity.class, new Intent().putExtra("first", true)).setup().get();
        tap(zr, R.id.zr_album);
        Intent picker = shadowOf(zr).getNextStartedActivityForResult().intent;
        shadowOf(zr).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picture()))));
        tap(zr, R.id.img_confirm);
        // `getNextStartedActivity` removes each intent as it reads it, so this loop skips earlier
        // starts until `ZrLikeActivity` appears.
        Intent found = waitFor(() -> {
            Intent next = shadowOf(zr).getNextStartedActivity();
            return next != null && ZrLikeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        ZrLikeActivity alike = Robolectric.buildActivity(ZrLikeActivity.class, found).setup().get();
        JSONArray ranking = post(me, "facerank.php", "s", "1").getJSONArray("set");
        List<?> shown = (List<?>) alike.getIntent().getSerializableExtra("data");
        // At least the 7 accounts made above are shown as look-alikes.
        assertTrue(shown.size() >= 7);
        // The top ranking entry has a count of 1, from the single look-alike search made in this
        // test.
        assertEquals(1, ranking.getJSONObject(0).getInt("count"));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RankingFragment rank = homePage(RankingFragment.class);
        // Reads the first-place name view by reflection, from a field of the ranking fragment.
        TextView top1 = ReflectionHelpers.getField(rank, "rankTop1Nick");
        String first = ranking.getJSONObject(0).getJSONObject("userinfor").getString("nick");
        waitFor(() -> first.contentEquals(top1.getText()) ? true : null);
        tap(rank.getView().findViewById(R.id.rank_share));
        // Uses the same skip-earlier-starts wait as above, here for the share card's activity.
        RankShareActivity share = Robolectric.buildActivity(RankShareActivity.class, waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && RankShareActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        })).setup().get();
        int[] tops = {R.id.rank_top1_nick, R.id.rank_top2_nick, R.id.rank_top3_nick};
        for (int i = 0; i < 3; i++) {
            // The share card lists the top three nicks in the same order as the server's ranking.
            assertEquals(ranking.getJSONObject(i).getJSONObject("userinfor").getString("nick"), text(share, tops[i]));
        }
    }

    @Test
    public void myOwnPlaceLabelIsKeptForTheNextLogin() throws Exception {
        openQuestionPage();
        HomeFragment3 home = fragment(main, HomeFragment3.class);
        tap(home.getView().findViewById(R.id.custom_img));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        CustomLabelActivity labels = Robolectric.buildActivity(CustomLabelActivity.class, pick.intent).setup().get();
        tap(withText(labels.getWindow().getDecorView(), "食堂"));
        // The chosen label's result is handed back to the main activity by hand.
        shadowOf(main).receiveResult(pick.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // Waits until the home page's custom label reads "食堂".
        waitFor(() -> "食堂".equals(text(home.getView(), R.id.custom_tv)) ? true : null);

        // The app started afresh: the pages' static instances go with the old process.
        for (Class<?> page : new Class<?>[]{MsgFragment.class, RankingFragment.class}) {
            ReflectionHelpers.setStaticField(page, "fragment", null);
        }
        // Logs in again with the saved session of `me`, as a fresh start would.
        logIn(me);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label chosen before is shown again after the new login.
        assertEquals("食堂", text(fragment(main, HomeFragment3.class).getView(), R.id.custom_tv));
    }

    /** The user logged in on this phone, as the app's start does with a saved session. */
    private static void logIn(State.User user) {
        // Writes the phone and token as the saved session. `commit()` stores them before
        // `LaunchActivity` starts.
        prefs("userEntry").edit().putString("phone", user.phone).putString("token", user.token).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Screens started before (kept by the phone in one list) are passed over.
        waitFor(() -> MainActivity.class.getName().equals(waitForStart(launch).getComponent().getClassName()) ? true : null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String label(MsgFragment page) {
        return "" + ReflectionHelpers.getField(page, "currentLabel");
    }

    /** A request of the user's app, logged in with their saved session. */
    private static JSONObject post(State.User user, String endpoint, String... params) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // The server's base URL comes from the `qz.server` system property, and both requests
        // below go to paths under it.
        String base = System.getProperty("qz.server");
        String cookie;
        try (Response login = http.newCall(new Request.Builder().url(base + "/circular/alogin.php")
                .post(new FormBody.Builder().add("m", user.phone).add("t", user.token).build()).build()).execute()) {
            // Keeps only the cookie's name=value part, before the first ';', and sends it with the
            // request.
            cookie = login.header("Set-Cookie").split(";")[0];
        }
        FormBody.Builder form = new FormBody.Builder();
        // `params` alternates names and values. An odd count throws
        // `ArrayIndexOutOfBoundsException` on the last name.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        try (Response response = http.newCall(new Request.Builder().url(base + "/circular/" + endpoint)
                .header("Cookie", cookie).post(form.build()).build()).execute()) {
            // The whole response body is parsed as one JSON object. The try-with-resources block
            // closes the response afterwards.
            return new JSONObject(response.body().string());
        }
    }

    /** The laid-out row of list that shows the question, once it shows. */
    private static View row(RecyclerView list, String question) {
        // Scans the laid-out rows on each poll. Returning null until a row's message text matches
        // keeps `waitFor` waiting.
        return waitFor(() -> {
            for (int i = 0; i < rows(list); i++) {
                View row = item(list, i);
                if (question.contentEquals(((TextView) row.findViewById(R.id.ap_ft_msg_msg)).getText())) return row;
            }
            return null;
        });
    }
}
