/*
 * Drives the app's label screens under Robolectric against a local HTTP server whose in-memory
 * state the tests both seed and read: message boards for one label, the users who carry that
 * label, and topic posts with their comments, likes and translations. User A's saved session is
 * restored through WelcomeActivity, so the requests the app makes itself carry A's cookie. User B
 * acts as a second phone by sending form posts over OkHttp with its own cookie. Each test builds
 * screens with Robolectric.buildActivity, follows taps through the Intents those screens start,
 * and checks both the views and the server's LabelRoutes store; signedIn runs before any screen is
 * built.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.LabelRoutes;
import com.dalritec.server.State;
import com.dalritec.social.entry.BaseMultEntry;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.entry.LabelMsgEntry;
import com.dalritec.social.view.label.LabelDetailTranActivity;
import com.dalritec.social.view.label.LabelUserActivity;
import com.dalritec.social.view.label.LabelUserTranActivity;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.OtherSpaceActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.LabelTopicFragment;
import com.dalritec.social.view.topic.LabelTopicDetailActivity;
import com.dalritec.social.view.topic.MyTopicActivity;
import com.dalritec.social.view.topic.PubTopicActivity;
import com.dalritec.social.view.topic.SelLabelActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Label jobs: label boards, label users and topic posts, driven through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LabelJobsTest extends ServerJobs {
    /**
     * The one label every user here carries and every board, post and chip is checked against; a
     * user given another label, as C is, must stay out of its lists.
     */
    private static final String LABEL = "旅行";
    /**
     * Two phone numbers keep A and B as separate accounts in the server state; every test that
     * uses both depends on them differing.
     */
    private static final String A_PHONE = "13912345601", B_PHONE = "13912345602";

    /** A user carrying LABEL whose saved session the start logs in, so the app holds its session cookie. */
    private State.User signedIn(String phone, String nick) throws Exception {
        // Sex and interest are filled in so the start goes straight to MainActivity; the label
        // goes onto the returned user's fields before WelcomeActivity is built.
        State.User user = savedSession(phone, nick, "女", "聊天");
        user.fields.put("label", List.of(LABEL));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A start that leads anywhere but MainActivity means the saved session was not accepted,
        // and every later screen would run without A's cookie.
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        return user;
    }

    /** B, a second user on another phone: logged in by SMS over HTTP; answers its session cookie. */
    private String otherClient(String phone, String nick) throws Exception {
        // The first smsLogin creates B in server state, so the nick and label can be set before
        // B's HTTP login; a second newCode supplies the code that the HTTP request sends.
        State.User user = server.state().smsLogin(phone, server.state().newCode(phone));
        user.fields.put("nick", nick);
        user.fields.put("label", List.of(LABEL));
        String code = server.state().newCode(phone);
        try (Response r = post(null, "/ddbx/smslogin.php", "m", phone, "v", code)) {
            // Keeps only the name=value part before the first semicolon, dropping cookie
            // attributes, so it can be sent back unchanged as a Cookie header; a response without
            // Set-Cookie throws NullPointerException here.
            return r.header("Set-Cookie").split(";")[0];
        }
    }

    /**
     * Pairs alternating arguments into form fields, so ("l", LABEL, "t", "hi") becomes l and t; an
     * odd count throws ArrayIndexOutOfBoundsException on the last key. A null cookie sends no
     * Cookie header, and the caller must close the returned Response.
     */
    private Response post(String cookie, String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + server.port() + path).post(form.build());
        if (cookie != null) request.header("Cookie", cookie);
        return new OkHttpClient().newCall(request.build()).execute();
    }

    /**
     * Used where the answer does not matter; closing the response releases its connection straight
     * away.
     */
    private void send(String cookie, String path, String... keysAndValues) throws Exception {
        post(cookie, path, keysAndValues).close();
    }

    /**
     * The server's live label store, read after each action to see what the app actually sent.
     */
    private LabelRoutes labels() {
        return server.state().labels;
    }

    /** The row at adapter position p, scrolled into view and laid out. */
    private static View row(RecyclerView list, int p) {
        // Scrolling makes the RecyclerView bind the holder, and idling the main looper lets layout
        // run. Without both, findViewHolderForAdapterPosition answers null for a position that is
        // off screen or not yet laid out, and the next call throws.
        list.scrollToPosition(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    private static LabelDetailTranActivity openBoard() throws InterruptedException {
        LabelDetailTranActivity board = Robolectric.buildActivity(LabelDetailTranActivity.class,
                new Intent().putExtra("label", LABEL)).setup().get();
        // Returns only once the board's first load has put at least one row into the adapter.
        await(() -> !board.adapter.getData().isEmpty());
        return board;
    }

    /** The adapter position of the first row of the given type whose message has the given id. */
    private static int position(LabelDetailTranActivity board, int type, String id) {
        List<BaseMultEntry<LabelMsgEntry>> rows = board.adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            // Adapter data excludes header views, so the data index is shifted by the header
            // count: with one header, data row 3 is adapter position 4, which is what row() needs.
            if (rows.get(i).getItemType() == type && id.equals(rows.get(i).bean.getId())) return i + board.adapter.getHeaderLayoutCount();
        }
        throw new AssertionError("no row " + type + " for " + id);
    }

    /** A signed in; B, on another phone, has left text on the board; A opens it. Answers the board, B's cookie in b. */
    private String b;

    /**
     * B's cookie is left in field b for the test to reuse. The board is opened only after B's
     * message is stored, so its first load already includes that message.
     */
    private LabelDetailTranActivity boardWithMessageOfB(String text) throws Exception {
        signedIn(A_PHONE, "小A");
        b = otherClient(B_PHONE, "小B");
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "t", text);
        return openBoard();
    }

    /** The topic tab, as MainActivity shows it, lists the one post; answers its row. */
    private static View firstTopicRow(MainActivity main, String expected) throws InterruptedException {
        // The wait requires exactly one post, so the check also proves nothing else was published
        // under the label.
        LabelTopicFragment tab = page(main, LabelTopicFragment.class);
        await(() -> tab.adapter.getData().size() == 1);
        assertEquals(expected, tab.adapter.getData().get(0).getMsg().getMessage());
        // The first post sits just below the tab's headers, so its position equals the header
        // count.
        return row(tab.requireView().findViewById(R.id.ft_label_topic_ry), tab.adapter.getHeaderLayoutCount());
    }

    /** Tapping the topic tab's first post opens its detail. */
    private static LabelTopicDetailActivity openFirstTopic(String expected) throws InterruptedException {
        // The detail screen is built from the Intent that the tap started, so it receives exactly
        // the extras the topic tab passes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        firstTopicRow(main, expected).performClick();
        return Robolectric.buildActivity(LabelTopicDetailActivity.class, started(main)).setup().get();
    }

    private static long replyRows(LabelDetailTranActivity board, String id) {
        // Counts rows of item type 115 whose rid names the given message, which are the replies
        // the board is currently showing under it.
        return board.adapter.getData().stream().filter(r -> r.getItemType() == 115 && id.equals(r.bean.getRid())).count();
    }

    @Test
    public void labelBoardPagesPostsAndFoldsReplies() throws Exception {
        State.User a = signedIn(A_PHONE, "小A");
        String b = otherClient(B_PHONE, "小B");
        // Twelve numbered messages from B fill the board before A opens it; the wait for 12 rows
        // checks that the first load shows all of them.
        for (int i = 1; i <= 12; i++) send(b, "/ddbx/publabelcomment.php", "l", LABEL, "t", "第" + i + "条");
        LabelDetailTranActivity board = openBoard();
        await(() -> board.adapter.getData().size() == 12);

        // A's message goes through the app's own send path. The server board then holds 13, newest
        // first, so index 0 is A's and its uid is stored as a string.
        sendFromKeyboard(board, "大家好");
        await(() -> labels().board(LABEL).size() == 13);
        Map<String, Object> mine = labels().board(LABEL).get(0);
        assertEquals(String.valueOf(a.uid), mine.get("uid"));
        // The screen reloads by itself after sending, putting A's text at the top of its data.
        await(() -> "大家好".equals(board.adapter.getData().get(0).bean.getMsg().getMessage()));

        String id = (String) mine.get("id");
        // Each reply names the message by rid and its author by ruid; two replies are needed so
        // that one is left folded.
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "rid", id, "ruid", String.valueOf(a.uid), "t", "你好呀");
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "rid", id, "ruid", String.valueOf(a.uid), "t", "一起去吗");
        LabelDetailTranActivity again = openBoard();
        RecyclerView list = again.findViewById(R.id.label_translate_ry);
        // Reopened, the board shows one of the two replies plus a row of type 116 for the message,
        // whose expand text counts the 1 reply still hidden.
        assertEquals(1, replyRows(again, id));
        TextView expand = row(list, position(again, 116, id)).findViewById(R.id.ap_label_d_expand);
        assertEquals("— —展开1条回复", expand.getText().toString());
        // Expanding fetches the hidden reply, bringing the count to 2; folding afterwards hides
        // every reply and brings the expand control back.
        expand.performClick();
        await(() -> replyRows(again, id) == 2);

        row(list, position(again, 116, id)).findViewById(R.id.ap_label_d_fold).performClick();
        assertEquals(0, replyRows(again, id));
        assertEquals(View.VISIBLE, row(list, position(again, 116, id)).findViewById(R.id.ap_label_d_expand).getVisibility());
    }

    @Test
    public void ownMessageIsDeleted() throws Exception {
        // B's message is stored first, so A's later one is index 0 of the newest-first server
        // board and B's is index 1.
        sendFromKeyboard(boardWithMessageOfB("B的留言"), "要删的留言");
        await(() -> labels().board(LABEL).size() == 2);
        String mine = (String) labels().board(LABEL).get(0).get("id"), me = (String) labels().board(LABEL).get(0).get("uid");
        // B answers it twice; opened again, the board shows one answer and the fold row under it.
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "rid", mine, "ruid", me, "t", "你好呀");
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "rid", mine, "ruid", me, "t", "一起去吗");
        LabelDetailTranActivity board = openBoard();
        await(() -> board.adapter.getData().size() == 4);

        RecyclerView list = board.findViewById(R.id.label_translate_ry);
        // A long press on B's message must not open the popup; only a long press on A's own
        // message does.
        row(list, position(board, 110, (String) labels().board(LABEL).get(1).get("id"))).performLongClick();
        assertFalse(board.popupWindow.isShowing());
        row(list, position(board, 110, mine)).performLongClick();
        assertTrue(board.popupWindow.isShowing());
        // The popup action removes A's message on the server, leaving B's. The adapter drops from
        // four rows to one, so the reply and fold rows under the deleted message go with it.
        board.popView.findViewById(R.id.layout_set_top_txt).performClick();
        await(() -> labels().board(LABEL).size() == 1);
        assertEquals("B的留言", ((Map<?, ?>) labels().board(LABEL).get(0).get("msg")).get("message"));
        assertEquals(1, board.adapter.getData().size());
    }

    @Test
    public void topicCommentIsTranslatedNotReported() throws Exception {
        signedIn(A_PHONE, "小A");
        b = otherClient(B_PHONE, "小B");
        send(b, "/ddbx/newspub.php", "l", LABEL, "t", "海边日落");
        // The news id is stored as an Integer and sent back as text; the comment is left by B, so
        // A sees someone else's words to translate.
        int post = (Integer) labels().news.get(0).get("id");
        send(b, "/ddbx/newspubcomment.php", "id", String.valueOf(post), "sid", "", "ruid", "", "t", "Nice sunset");
        LabelTopicDetailActivity detail = openFirstTopic("海边日落");
        RecyclerView comments = detail.findViewById(R.id.topic_detail_ry);
        // Position 1 takes the detail to have one header above the comment; the wait also covers
        // the translate button, which becomes visible only once the row is bound.
        await(() -> !detail.adapter.getData().isEmpty() && row(comments, 1).findViewById(R.id.ap_label_d_translate).getVisibility() == View.VISIBLE);
        row(comments, 1).findViewById(R.id.ap_label_d_translate).performClick();
        await(() -> row(comments, 1).findViewById(R.id.ap_label_d_translateContent).getVisibility() == View.VISIBLE);
        // The expected text is the server's answer for the comment with a language tag before it.
        // The empty reports list shows that tapping translate filed no report.
        assertEquals("[zh] Nice sunset", ((TextView) row(comments, 1).findViewById(R.id.ap_label_d_translateContent)).getText().toString());
        assertTrue(labels().reports.isEmpty());
    }

    /** The profile shows the user with their label chip after their sex; the chip starts its board. */
    private static Intent tapLabelChip(OtherSpaceActivity space, String nick) throws InterruptedException {
        // Waiting for both the nick and two chips ensures the profile's data has arrived. Child
        // index 1 is the label chip, and its tap must start the board for LABEL.
        ViewGroup chips = space.findViewById(R.id.other_sp_labelgp);
        await(() -> nick.equals(((TextView) space.findViewById(R.id.other_sp_nick)).getText().toString()) && chips.getChildCount() == 2);
        chips.getChildAt(1).performClick();
        Intent toBoard = started(space);
        assertEquals(LabelDetailTranActivity.class.getName(), toBoard.getComponent().getClassName());
        assertEquals(LABEL, toBoard.getStringExtra("label"));
        return toBoard;
    }

    @Test
    public void newUsersProfilesShowTheirLabelChipWhichOpensTheBoard() throws Exception {
        signedIn(A_PHONE, "小A");
        b = otherClient(B_PHONE, "小B");
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "t", "有人一起吗");
        send(b, "/ddbx/newspub.php", "l", LABEL, "t", "海边日落");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the label on the post's row opens the list of users for that label, built here
        // from the Intent MainActivity started.
        firstTopicRow(main, "海边日落").findViewById(R.id.ap_label_topic_label).performClick();
        LabelUserActivity users = Robolectric.buildActivity(LabelUserActivity.class, started(main)).setup().get();
        RecyclerView list = users.findViewById(R.id.label_user_ry);
        // Only A and B carry LABEL. The nick checks in tapLabelChip confirm that row 0 opens A's
        // profile and row 1 opens B's.
        await(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        tapLabelChip(Robolectric.buildActivity(OtherSpaceActivity.class, started(users)).setup().get(), "小A");
        row(list, 1).performClick();
        tapLabelChip(Robolectric.buildActivity(OtherSpaceActivity.class, started(users)).setup().get(), "小B");
    }

    /**
     * Reads the UserEntry passed as the user extra; a profile Intent without one throws
     * NullPointerException here.
     */
    private int uidOf(Intent profile) {
        assertEquals(OtherSpaceActivity.class.getName(), profile.getComponent().getClassName());
        return ((UserEntry) profile.getSerializableExtra("user")).uid;
    }

    @Test
    public void boardFromAProfileChipShowsTheLabelsUsersOnTopWhoOpenTheirProfiles() throws Exception {
        signedIn(A_PHONE, "小A");
        b = otherClient(B_PHONE, "小B");
        send(b, "/ddbx/publabelcomment.php", "l", LABEL, "t", "有人一起吗");
        // Only the uid is set, so the nick that tapLabelChip waits for can only come from the
        // server.
        UserEntry user = new UserEntry();
        user.uid = server.state().user(B_PHONE).uid;
        Intent toBoard = tapLabelChip(Robolectric.buildActivity(OtherSpaceActivity.class, new Intent().putExtra("user", user)).setup().get(), "小B");
        LabelDetailTranActivity board = Robolectric.buildActivity(LabelDetailTranActivity.class, toBoard).setup().get();
        await(() -> board.userAdapter.getData().size() == 2);
        // The board's header view is the parent of row 0 in the message list. Its nested user list
        // holds A and B, and tapping row 1 must open B's profile.
        assertEquals(row(board.findViewById(R.id.label_translate_ry), 0), board.headView.getParent());
        row(board.headView.findViewById(R.id.label_user_ry), 1).performClick();
        assertEquals(user.uid, uidOf(started(board)));
    }

    @Test
    public void commentersAvatarOpensTheirProfileOnTheBoardAndOnATopic() throws Exception {
        LabelDetailTranActivity board = boardWithMessageOfB("B的留言");
        int bUid = server.state().user(B_PHONE).uid;
        // The row of type 110 holding B's message; tapping its avatar starts a profile Intent
        // carrying B's uid.
        row(board.findViewById(R.id.label_translate_ry), position(board, 110, (String) labels().board(LABEL).get(0).get("id")))
                .findViewById(R.id.ap_label_d_head).performClick();
        assertEquals(bUid, uidOf(started(board)));

        send(b, "/ddbx/newspub.php", "l", LABEL, "t", "海边日落");
        // A top-level comment from B on B's own post, so the topic detail also has an avatar of B
        // to tap.
        send(b, "/ddbx/newspubcomment.php", "id", String.valueOf(labels().news.get(0).get("id")), "sid", "", "ruid", "", "t", "真美");
        LabelTopicDetailActivity detail = openFirstTopic("海边日落");
        await(() -> !detail.adapter.getData().isEmpty());
        // Position 1 is the first comment below the detail's single header.
        row(detail.findViewById(R.id.topic_detail_ry), 1).findViewById(R.id.ap_label_d_head).performClick();
        assertEquals(bUid, uidOf(started(detail)));
    }

    @Test
    public void boardMessageIsTranslated() throws Exception {
        LabelDetailTranActivity board = boardWithMessageOfB("Hello from the beach");
        RecyclerView list = board.findViewById(R.id.label_translate_ry);
        String id = (String) labels().board(LABEL).get(0).get("id");
        // Each step looks the row up again by position rather than keeping one view, because the
        // holder bound to that position can change between waits.
        await(() -> row(list, position(board, 110, id)).findViewById(R.id.ap_label_d_translate).getVisibility() == View.VISIBLE);
        row(list, position(board, 110, id)).findViewById(R.id.ap_label_d_translate).performClick();
        // The translation comes on another thread; the row shows it once the list is told.
        await(() -> row(list, position(board, 110, id)).findViewById(R.id.ap_label_d_translateContent).getVisibility() == View.VISIBLE);
        TextView translated = row(list, position(board, 110, id)).findViewById(R.id.ap_label_d_translateContent);
        // The check uses contains rather than equals because the server's translation adds text
        // around the original.
        assertTrue(translated.getText().toString().contains("Hello from the beach"));
    }

    @Test
    public void labelUsersAreListedAndOpenAProfile() throws Exception {
        signedIn(A_PHONE, "小A");
        otherClient(B_PHONE, "小B");
        // C carries a different label and so must not be listed; the list must hold exactly A and
        // B, in that order.
        State.User c = server.state().smsLogin("13912345603", server.state().newCode("13912345603"));
        c.fields.put("label", List.of("读书"));
        LabelUserTranActivity users = Robolectric.buildActivity(LabelUserTranActivity.class,
                new Intent().putExtra("label", LABEL)).setup().get();
        await(() -> users.adapter.getData().size() == 2);
        assertEquals(List.of("小A", "小B"), List.of(users.adapter.getData().get(0).nick, users.adapter.getData().get(1).nick));

        row(users.findViewById(R.id.label_user_ry), 1).performClick();
        Intent profile = started(users);
        // Rows in this list open a different profile screen from the OtherSpaceActivity reached
        // from the topic tab.
        assertEquals("com.dalritec.social.view.main.OtherHomepageActivity2", profile.getComponent().getClassName());
    }

    @Test
    public void topicPostIsPublishedLikedAndCommented() throws Exception {
        State.User a = signedIn(A_PHONE, "小A");
        PubTopicActivity pub = Robolectric.buildActivity(PubTopicActivity.class).setup().get();
        // Publishing before any label is picked is refused by a toast before anything is sent.
        pub.findViewById(R.id.pub_topic_pub).performClick();
        assertEquals("请选择一个标签", ShadowToast.getTextOfLatestToast());

        // Picking a label goes through SelLabelActivity, and its result Intent is handed back to
        // pub by hand, because separately built Robolectric activities do not deliver results to
        // each other.
        pub.findViewById(R.id.pub_topic_sel_label).performClick();
        Intent toSel = started(pub);
        SelLabelActivity sel = Robolectric.buildActivity(SelLabelActivity.class, toSel).setup().get();
        await(() -> !sel.adapter.getData().isEmpty());
        assertEquals(LABEL, sel.adapter.getData().get(0).lab);
        row(sel.findViewById(R.id.sel_label_ry), 0).performClick();
        shadowOf(pub).receiveResult(toSel, Activity.RESULT_OK, shadowOf(sel).getResultIntent());

        // With a label but no text, publishing is refused by a second toast and the server still
        // holds no post.
        pub.findViewById(R.id.pub_topic_pub).performClick();
        assertEquals("你想说什么...", ShadowToast.getTextOfLatestToast());
        assertTrue(labels().news.isEmpty());

        // Row 0 of the picture grid opens the picker only when storage and camera permissions are
        // granted. The picker's answer is then faked with one LocalMedia pointing at a small temp
        // file typed image/jpeg.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        row(pub.findViewById(R.id.pub_topic_ry), 0).performClick();
        Intent toPicker = started(pub);
        File picture = File.createTempFile("topic", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/jpeg");
        shadowOf(pub).receiveResult(toPicker, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        ((EditText) pub.findViewById(R.id.pub_topic_edit)).setText("去海边");
        pub.findViewById(R.id.pub_topic_pub).performClick();
        // Publishing finishes the screen. The stored post carries A's uid, LABEL, and exactly one
        // media item.
        await(pub::isFinishing);
        Map<String, Object> post = labels().news.get(0);
        assertEquals(LABEL, post.get("label"));
        assertEquals(String.valueOf(a.uid), post.get("uid"));
        assertEquals(1, ((List<?>) ((Map<?, ?>) post.get("msg")).get("media")).size());

        LabelTopicDetailActivity detail = openFirstTopic("去海边");
        // The like in the header is on the post itself; its count turns to 1 once the server
        // accepts it.
        detail.headView.findViewById(R.id.topic_detail_like).performClick();
        await(() -> "1".equals(((TextView) detail.headView.findViewById(R.id.topic_detail_like)).getText().toString()));
        sendFromKeyboard(detail, "真美");
        await(() -> labels().comments(post.get("id")).size() == 1);
        assertEquals("真美", ((Map<?, ?>) labels().comments(post.get("id")).get(0).get("msg")).get("message"));
        // Tapping the comment's like count likes it, on the screen and on the server.
        Object comment = labels().comments(post.get("id")).get(0).get("id");
        RecyclerView comments = detail.findViewById(R.id.topic_detail_ry);
        // The comment is the first data row, so its position equals the header count.
        int first = detail.adapter.getHeaderLayoutCount();
        await(() -> detail.adapter.getData().size() == 1);
        row(comments, first).findViewById(R.id.ap_label_d_like).performClick();
        await(() -> labels().likes.containsKey(comment) && labels().likes.get(comment).size() == 1);
        await(() -> "1".equals(((TextView) row(comments, first).findViewById(R.id.ap_label_d_like)).getText().toString()));

        // A's own topic list reports the post with the one like and one comment the server now
        // holds.
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        await(() -> mine.adapter.getData().size() == 1);
        assertEquals(1, mine.adapter.getData().get(0).getLikenum());
        assertEquals(1, mine.adapter.getData().get(0).getComnum());
    }
}
