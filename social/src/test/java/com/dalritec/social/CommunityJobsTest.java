/*
 * Drives the story community end to end against the test server from ServerJobs, with user A
 * working through the app's activities, fragments and models and user B, an OtherDevice, posting
 * multipart forms straight to the story endpoints over its own cookie session. Each test seeds
 * server state through B or through A's models, then polls with await until the server's
 * StoryRoutes lists or A's views reach the expected state, and asserts on both sides. Asynchronous
 * model answers are handed back through Kept holders. Story frames pushed over A's socket are
 * caught by a FeedFrames subscriber on the default EventBus, which is unregistered in a finally
 * block so it does not outlive its test.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalritec.social.entry.BaseMultEntry;
import com.dalritec.social.view.topic.PubCommunityActivity;
import com.dalritec.social.view.topic.SelLabelActivity;
import com.dalritec.social.view.topic.MyPubCommunityActivity;
import com.dalritec.social.view.main.CommunityDetailsActivity;
import com.dalritec.social.view.main.CommunityDetailsActivity2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import android.Manifest;
import android.app.Activity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.State;
import com.dalritec.server.StoryRoutes;
import com.dalritec.social.entry.BaseEntry;
import com.dalritec.social.entry.CommentOnMeBean;
import com.dalritec.social.entry.CommuntBase;
import com.dalritec.social.entry.MyCommunityEntry;
import com.dalritec.social.entry.MyStoryLikeBean;
import com.dalritec.social.event.CommunityMsgEvent;
import com.dalritec.social.greendao.entry.CommentStoryBean;
import com.dalritec.social.model.HomeMediaModel;
import com.dalritec.social.model.TopicModel;
import com.dalritec.social.model.callback.JsonCallback;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.ShareCommentActivity;
import com.dalritec.social.view.main.dialog.ReportCommentDialog;
import com.dalritec.social.view.main.fragment.CommunityFragment;
import com.dalritec.social.entry.CommentMultEntry;
import com.dalritec.social.greendao.entry.CommunityEntry;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The story community's jobs, with two users: A on the app, B on another device. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest extends ServerJobs {
    /**
     * A's phone; the signed-in session, and the uid that assertions about "me" read from
     * QzApplication, come from this number.
     */
    private static final String PHONE = "13900000011";
    private static final String OTHER_PHONE = "13900000012";

    /** A, started with a saved session on MainActivity, socket bound and logged in. */
    private MainActivity signedInMain() throws Exception {
        return signedInMain(PHONE, "小明", "男");
    }

    /** B, logged in on its own HTTP session: posts forms (and files) to the story endpoints. */
    private final class OtherDevice {
        /**
         * B's server-side record, whose uid and fields the tests read directly, for example as the
         * reply target in the comment test.
         */
        final State.User user;
        final OkHttpClient http = new OkHttpClient();
        final String cookie;

        /**
         * Logs B in twice: smsLogin with a freshly issued code creates the user and its token on
         * the server, then alogin.php trades phone and token for a session cookie. During that
         * first post the cookie field is still null, so no Cookie header is sent.
         */
        OtherDevice() throws Exception {
            user = server.state().smsLogin(OTHER_PHONE, server.state().newCode(OTHER_PHONE));
            // Set before any story call, so answers that carry B's user info include this nick,
            // which the like and comment list test checks.
            user.fields.put("nick", "小红");
            okhttp3.Response login = post("alogin.php", "m", OTHER_PHONE, "t", user.token);
            // Keeps only the name=value part before the first ';' and drops the cookie attributes,
            // which is the form a Cookie request header takes; a login answer without Set-Cookie
            // would throw here.
            cookie = login.header("Set-Cookie").split(";")[0];
        }

        /**
         * Form fields come as alternating name and value arguments: post("storypub.php", "t",
         * text) builds one part t=text. An odd count throws on the last name, and any non-2xx
         * answer fails the test with the endpoint as its message.
         */
        okhttp3.Response post(String endpoint, String... form) throws Exception {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < form.length; i += 2) body.addFormDataPart(form[i], form[i + 1]);
            Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/ddbx/" + endpoint).post(body.build());
            if (cookie != null) request.header("Cookie", cookie);
            okhttp3.Response response = http.newCall(request.build()).execute();
            assertTrue(endpoint, response.isSuccessful());
            return response;
        }
    }

    /** Story and ssnote frames the feed receives from MainActivity, in order. */
    public static final class FeedFrames {
        /**
         * Written by the subscriber and read by await conditions; copy-on-write lists can be read
         * safely while they are appended to.
         */
        final List<String> acts = new CopyOnWriteArrayList<>();
        final List<String> texts = new CopyOnWriteArrayList<>();

        /**
         * Delivered on the main thread, so frames are recorded only as the main looper runs.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCommunityMsg(CommunityMsgEvent event) {
            acts.add(event.communityEntry.bean.getAct());
            // Only story frames add to texts; other acts appear in acts alone.
            if ("story".equals(event.communityEntry.bean.getAct())) texts.add(event.communityEntry.bean.getDes());
        }
    }

    /**
     * A storysessionstart frame whose sessionid is the current time in milliseconds, so each call
     * opens a new session; first marks the opening batch.
     */
    private static String nextStories(boolean first) {
        return "{\"type\":\"message\",\"act\":\"storysessionstart\",\"sessionid\":" + System.currentTimeMillis() + ",\"first\":" + first + "}";
    }

    /** A callback keeping the answer's body. */
    private static final class Kept<T> {
        /**
         * Written by a model callback and read by an await condition; volatile makes the write
         * visible to the polling side.
         */
        volatile T body;
    }

    /**
     * Writes a seven-byte file into the app's cache directory; the publish tests only need a real
     * path to attach.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /** The texts of the stories the feed lists, top to bottom. */
    private static List<String> shownStories(CommunityFragment feed) {
        List<String> texts = new ArrayList<>();
        for (CommentMultEntry<CommunityEntry> item : feed.getAdapter().getData()) if (item.getItemType() == CommentMultEntry.HOME_COMMUNITY_THREE) texts.add(item.bean.getDes());
        return texts;
    }

    /**
     * Four stories from B: the first batch shows the three newest, newest first, and the next
     * button appends the oldest as the fourth item.
     */
    @Test
    public void feedShowsStoriesNewestFirstAndNextBatch() throws Exception {
        OtherDevice other = new OtherDevice();
        for (String text : new String[]{"第一个故事", "第二个故事", "第三个故事", "第四个故事"}) other.post("storypub.php", "t", text);
        MainActivity main = signedInMain();
        CommunityFragment feed = page(main, CommunityFragment.class);

        await(() -> shownStories(feed).size() == 3);
        assertEquals(List.of("第四个故事", "第三个故事", "第二个故事"), shownStories(feed));
        // Next is clicked only after the adapter's animation and the loading flag have both
        // cleared.
        await(() -> !feed.getAdapter().getAniming() && !feed.isLoading());
        feed.requireView().findViewById(R.id.fz_home_next2).performClick();
        await(() -> shownStories(feed).size() == 4);
        assertEquals("第一个故事", shownStories(feed).get(3));
    }

    @Test
    public void nextBringsAStoryPublishedSinceAndNoneAlreadyShown() throws Exception {
        OtherDevice other = new OtherDevice();
        other.post("storypub.php", "t", "旧故事");
        CommunityFragment feed = page(signedInMain(), CommunityFragment.class);
        await(() -> shownStories(feed).size() == 1 && !feed.getAdapter().getAniming() && !feed.isLoading());
        other.post("storypub.php", "t", "新故事");
        feed.requireView().findViewById(R.id.fz_home_next2).performClick();
        await(() -> shownStories(feed).size() == 2);
        assertEquals(List.of("旧故事", "新故事"), shownStories(feed));
    }

    @Test
    public void publishedStoryIsInTheFeedAndMyStories() throws Exception {
        MainActivity main = signedInMain();
        PubCommunityActivity pub = Robolectric.buildActivity(PubCommunityActivity.class).setup().get();
        // Publishing with an empty text only raises a toast; the activity stays open and nothing
        // reaches the server.
        pub.findViewById(R.id.pub_topic_pub).performClick();
        assertEquals("你想说什么...", ShadowToast.getTextOfLatestToast());

        // Only the started intent is checked here; the label screen itself is not opened in this
        // test.
        pub.findViewById(R.id.pub_topic_sel_label).performClick();
        Intent toLabels = shadowOf(pub).getNextStartedActivity();
        assertEquals(SelLabelActivity.class.getName(), toLabels.getComponent().getClassName());
        // Items of type 114 are added straight to the adapter, bypassing the picker, so the two
        // paths become the two media entries asserted below.
        for (String name : new String[]{"a.png", "b.png"}) pub.adapter.addData(new BaseMultEntry<>(114, picture(name).getPath()));
        ((TextView) pub.findViewById(R.id.pub_topic_edit)).setText("今天去爬山了");
        pub.findViewById(R.id.pub_topic_pub).performClick();
        StoryRoutes stories = server.state().stories;
        // Waits for both the server to hold the story and the screen to finish, which happens only
        // after a successful publish.
        await(() -> stories.stories.size() == 1 && pub.isFinishing());
        StoryRoutes.Story story = stories.stories.get(0);
        assertEquals("今天去爬山了", story.text);
        assertEquals(2, story.media.size());

        Kept<MyCommunityEntry> mine = new Kept<>();
        // Page 0 of A's own stories, requested with A's uid from the saved session.
        TopicModel.INSTANCE.getMyStoryList(main, 0, QzApplication.get().getUserEntry().uid, new JsonCallback<MyCommunityEntry>() {
            @Override
            public void onSuccess(Response<MyCommunityEntry> response) {
                mine.body = response.body();
            }
        });
        await(() -> mine.body != null);
        assertEquals(1, mine.body.list.size());
        assertEquals("今天去爬山了", mine.body.list.get(0).story.des);

        FeedFrames feed = new FeedFrames();
        EventBus.getDefault().register(feed);
        try {
            // A first storysessionstart frame makes MainActivity post the session's story frames
            // to the EventBus; the only story is A's.
            main.sendText(nextStories(true));
            await(() -> feed.texts.size() == 1);
            assertEquals("今天去爬山了", feed.texts.get(0));
        } finally {
            EventBus.getDefault().unregister(feed);
        }
    }

    @Test
    public void likeCommentReplyAndDeleteAgreeWithTheServer() throws Exception {
        OtherDevice other = new OtherDevice();
        other.post("storypub.php", "t", "小红的故事");
        MainActivity main = signedInMain();
        StoryRoutes stories = server.state().stories;
        int storyId = stories.stories.get(0).id;
        JsonCallback<BaseEntry<Object>> ignored = new JsonCallback<BaseEntry<Object>>() {
            @Override
            public void onSuccess(Response<BaseEntry<Object>> response) {
            }
        };

        TopicModel.INSTANCE.newsStoryLike(main, storyId, ignored);
        HomeMediaModel.INSTANCE.putStoryCommentFirst(main, storyId, "写得真好", new ArrayList<>(), ignored);
        // The like and the first comment are sent together, so both conditions are awaited before
        // reading the comment's id.
        await(() -> stories.comments.size() == 1 && !stories.stories.get(0).likes.isEmpty());
        int commentId = stories.comments.get(0).id;
        // A second-level reply: the first comment is its parent and B's uid is the user replied
        // to.
        HomeMediaModel.INSTANCE.putStoryCommentLevenTwo(main, storyId, commentId, other.user.uid, "我也这么觉得", new ArrayList<>(), ignored);
        await(() -> stories.comments.size() == 2);
        HomeMediaModel.INSTANCE.putStoryCommentFirst(main, storyId, "要删掉的评论", new ArrayList<>(), ignored);
        await(() -> stories.comments.size() == 3);
        // The third stored comment is the one posted just before, given the list's insertion
        // order.
        int doomed = stories.comments.get(2).id;
        HomeMediaModel.INSTANCE.deleteStortComment(main, doomed, ignored);
        // The server's comment lookup returns null once the deletion lands.
        await(() -> stories.comment(doomed) == null);

        Kept<CommuntBase<CommentStoryBean>> reopened = new Kept<>();
        HomeMediaModel.INSTANCE.getStoryCommentList(main, storyId, 0, new JsonCallback<CommuntBase<CommentStoryBean>>() {
            @Override
            public void onSuccess(Response<CommuntBase<CommentStoryBean>> response) {
                reopened.body = response.body();
            }
        });
        await(() -> reopened.body != null);
        assertEquals(Integer.valueOf(1), reopened.body.getInfor().story.likenum);
        assertTrue(reopened.body.getInfor().story.like);
        // comnum counts every remaining comment, replies included: after the deletion the server
        // holds 2, the top comment plus its reply.
        assertEquals(Integer.valueOf(stories.comments.size()), reopened.body.getInfor().story.comnum);
        List<CommentStoryBean> shown = reopened.body.getCommentlist();
        // Only top-level comments are listed; the reply sits nested inside its parent, which
        // reports comnum 1.
        assertEquals(1, shown.size());
        assertEquals("写得真好", shown.get(0).msg.message);
        assertEquals(1, shown.get(0).comnum);
        assertEquals("我也这么觉得", shown.get(0).commentlist.get(0).msg.message);
    }

    /** Shows the report dialog and taps the reason in row. */
    private static void report(ReportCommentDialog dialog, int row) {
        // Idling the main looper lets the shown dialog set up its reason list before it is read.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView reasons = dialog.findViewById(R.id.report_rly);
        // Measured and laid out by hand at 1000 pixels wide and up to 2000 high, because view
        // holders exist only after layout and the click below needs one at row.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1000, reasons.getMeasuredHeight());
        reasons.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void reportedStoryAndCommentAreHeld() throws Exception {
        OtherDevice other = new OtherDevice();
        other.post("storypub.php", "t", "可疑的故事");
        int storyId = server.state().stories.stories.get(0).id;
        other.post("storypubcomment.php", "id", String.valueOf(storyId), "t", "加我微信");
        int commentId = server.state().stories.comments.get(0).id;
        MainActivity main = signedInMain();

        // Kind 1 reports a story and kind 2 a comment, as the expected "story" and "comment"
        // reports below show; rows 2 and 0 pick different reasons.
        report(new ReportCommentDialog(main, new int[0], storyId, 1), 2);
        await(() -> server.state().stories.reports.size() == 1);
        report(new ReportCommentDialog(main, new int[0], commentId, 2), 0);
        await(() -> server.state().stories.reports.size() == 2);

        int me = QzApplication.get().getUserEntry().uid;
        // Reports are compared by value against the kind, the target id, A's uid and the chosen
        // reason text.
        assertEquals(new StoryRoutes.Report("story", storyId, me, "诈骗或广告"), server.state().stories.reports.get(0));
        assertEquals(new StoryRoutes.Report("comment", commentId, me, "虚假个人信息"), server.state().stories.reports.get(1));
    }

    @Test
    public void othersLikesAndCommentsShowInMyLists() throws Exception {
        MainActivity main = signedInMain();
        TopicModel.INSTANCE.pubCommunityNews(main, "我的故事", new ArrayList<>(), new JsonCallback<BaseEntry<Object>>() {
            @Override
            public void onSuccess(Response<BaseEntry<Object>> response) {
            }
        });
        await(() -> server.state().stories.stories.size() == 1);
        // Sent as a string because B's form fields are all strings.
        String storyId = String.valueOf(server.state().stories.stories.get(0).id);
        OtherDevice other = new OtherDevice();
        other.post("storylike.php", "id", storyId);
        other.post("storypubcomment.php", "id", storyId, "t", "好看");

        Kept<BaseEntry<MyStoryLikeBean>> likes = new Kept<>();
        HomeMediaModel.INSTANCE.getMyLikeList(main, 0, new JsonCallback<BaseEntry<MyStoryLikeBean>>() {
            @Override
            public void onSuccess(Response<BaseEntry<MyStoryLikeBean>> response) {
                likes.body = response.body();
            }
        });
        Kept<BaseEntry<CommentOnMeBean>> comments = new Kept<>();
        HomeMediaModel.INSTANCE.getMyCommentList(main, 0, new JsonCallback<BaseEntry<CommentOnMeBean>>() {
            @Override
            public void onSuccess(Response<BaseEntry<CommentOnMeBean>> response) {
                comments.body = response.body();
            }
        });
        await(() -> likes.body != null && comments.body != null);
        assertEquals(1, likes.body.getList().size());
        assertEquals("小红", likes.body.getList().get(0).userinfor.nick);
        assertEquals("我的故事", likes.body.getList().get(0).infor.story.des);
        assertEquals(1, comments.body.getList().size());
        assertEquals("小红", comments.body.getList().get(0).userinfor.nick);
        assertEquals("好看", comments.body.getList().get(0).comment.msg.message);
    }

    @Test
    public void shareCardShowsTheStory() throws Exception {
        MainActivity main = signedInMain();
        TopicModel.INSTANCE.pubCommunityNews(main, "分享这个故事", List.of(picture("c.png").getPath()), new JsonCallback<BaseEntry<Object>>() {
            @Override
            public void onSuccess(Response<BaseEntry<Object>> response) {
            }
        });
        await(() -> server.state().stories.stories.size() == 1);
        StoryRoutes.Story story = server.state().stories.stories.get(0);
        Intent share = new Intent(main, ShareCommentActivity.class)
                .putExtra("user_nick", "小明").putExtra("created", story.created).putExtra("des", story.text)
                .putExtra("pic", (String) story.media.get(0).get("org"));
        ShareCommentActivity card = Robolectric.buildActivity(ShareCommentActivity.class, share).setup().get();
        assertEquals("分享这个故事", ((TextView) card.findViewById(R.id.content)).getText().toString());
        assertEquals("小明 刚刚发布", ((TextView) card.findViewById(R.id.ap_user_nick_date)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ap_img).getVisibility());

        // Same extras but an empty pic, which hides the image view.
        ShareCommentActivity noPicture = Robolectric.buildActivity(ShareCommentActivity.class, new Intent(share).putExtra("pic", "")).setup().get();
        assertEquals(View.GONE, noPicture.findViewById(R.id.ap_img).getVisibility());
    }

    /** The row at position of a list on screen, once it is bound. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From a feed row's comments, A comments, replies to the comment and likes the story. */
    @Test
    public void commentReplyAndLikeOnTheFeedsStoryScreen() throws Exception {
        new OtherDevice().post("storypub.php", "t", "小红的故事");
        MainActivity main = signedInMain();
        CommunityFragment feed = page(main, CommunityFragment.class);
        await(() -> shownStories(feed).size() == 1 && !feed.getAdapter().getAniming() && !feed.isLoading());
        List<CommentMultEntry<CommunityEntry>> items = feed.getAdapter().getData();
        // Adapter positions count header views, so the story's row is the header count plus its
        // index in the data, e.g. one header and the story at index 0 gives position 1.
        int position = feed.getAdapter().getHeaderLayoutCount() + items.indexOf(items.stream().filter(i -> i.getItemType() == CommentMultEntry.HOME_COMMUNITY_THREE).findFirst().get());
        row(main.findViewById(R.id.home_media_ry), position).findViewById(R.id.bnt_community_sum).performClick();
        // The details screen is built from the intent the comment button started from
        // MainActivity.
        CommunityDetailsActivity story = Robolectric.buildActivity(CommunityDetailsActivity.class, started(main)).setup().get();
        TextView likes = story.findViewById(R.id.story_detail_like);
        TextView comments = story.findViewById(R.id.story_detail_chat);
        // A comment count of "0" marks the details as loaded before anything is typed.
        await(() -> "0".contentEquals(comments.getText()));

        sendFromKeyboard(story, "写得真好");
        StoryRoutes stories = server.state().stories;
        await(() -> stories.comments.size() == 1);
        await(() -> story.commentSoryAdapter.getData().size() == 1);
        // Reply is tapped on the row at position 1 of the details list, then the reply text is
        // sent from the keyboard.
        row(story.findViewById(R.id.story_detail_ry), 1).findViewById(R.id.bnt_reply).performClick();
        sendFromKeyboard(story, "我也这么觉得");
        // The shown count reaches 2 only once the reply is counted along with the first comment.
        await(() -> stories.comments.size() == 2 && "2".contentEquals(comments.getText()));
        // The reply's pid points at the first comment, so it was stored as a reply rather than a
        // new top-level comment.
        assertEquals(stories.comments.get(0).id, stories.comments.get(1).pid);

        likes.performClick();
        // One tap likes the story; the count shows 1 and the server's like set holds only A's uid.
        await(() -> "1".contentEquals(likes.getText()));
        assertEquals(Set.of(QzApplication.get().getUserEntry().uid), stories.stories.get(0).likes);
    }

    /** The publish screen's AI polish: the polished text replaces the typed one, and a second tap brings it back. */
    @Test
    public void aiPolishReplacesTheTextAndRollsBack() throws Exception {
        MainActivity main = signedInMain();
        page(main, CommunityFragment.class).requireView().findViewById(R.id.ft_to_pub).performClick();
        PubCommunityActivity pub = Robolectric.buildActivity(PubCommunityActivity.class, started(main)).setup().get();
        TextView edit = pub.findViewById(R.id.pub_topic_edit);
        TextView ai = pub.findViewById(R.id.bntAi);
        edit.setText("今天  去爬山");
        ai.performClick();
        Dialog polish = ShadowDialog.getLatestDialog();
        // The replace button is enabled once the polished text is ready; the test waits for that.
        await(() -> polish.findViewById(R.id.bnt_replacement).isEnabled());
        polish.findViewById(R.id.bnt_replacement).performClick();
        // Here the polish collapses the double space and appends a full stop, and the AI button's
        // label switches to its roll-back text.
        assertEquals("今天 去爬山。", edit.getText().toString());
        assertEquals("回退AI润色", ai.getText().toString());
        ai.performClick();
        // The second tap restores the typed text exactly, double space included.
        assertEquals("今天  去爬山", edit.getText().toString());
    }

    /** A story with a label and a picture, published from the feed and opened from My stories. */
    @Test
    public void publishAStoryWithALabelAndAPicture() throws Exception {
        MainActivity main = signedInMain();
        // The label list is stored on A's server record before the label screen opens, so its
        // first row is that label.
        server.state().user(PHONE).fields.put("label", List.of("爬山"));
        page(main, CommunityFragment.class).requireView().findViewById(R.id.ft_to_pub).performClick();
        PubCommunityActivity pub = Robolectric.buildActivity(PubCommunityActivity.class, started(main)).setup().get();
        pub.findViewById(R.id.pub_topic_sel_label).performClick();
        Intent toLabels = started(pub);
        SelLabelActivity labels = Robolectric.buildActivity(SelLabelActivity.class, toLabels).setup().get();
        row(labels.findViewById(R.id.sel_label_ry), 0).performClick();
        // Hands the label screen's result back to the publish screen as if the label activity had
        // returned, which fills the label line.
        shadowOf(pub).receiveResult(toLabels, Activity.RESULT_OK, shadowOf(labels).getResultIntent());
        assertEquals("#标签 爬山", ((TextView) pub.findViewById(R.id.pub_topic_label)).getText().toString());

        // With storage and camera already granted, tapping the first picture row starts the picker
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        row(pub.findViewById(R.id.pub_topic_ry), 0).performClick();
        Intent toPicker = started(pub);
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture("d.png").getPath());
        picked.setMimeType("image/png");
        // PictureSelector.putIntentResult wraps the one picked file in a picker result, so the
        // story carries exactly one media entry.
        shadowOf(pub).receiveResult(toPicker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(picked))));
        ((TextView) pub.findViewById(R.id.pub_topic_edit)).setText("周末去爬山");
        pub.findViewById(R.id.pub_topic_pub).performClick();
        StoryRoutes stories = server.state().stories;
        await(() -> stories.stories.size() == 1 && pub.isFinishing());
        assertEquals("周末去爬山", stories.stories.get(0).text);
        assertEquals(1, stories.stories.get(0).media.size());

        // B's comment gives the story the count of 1 that the details header is awaited to show.
        new OtherDevice().post("storypubcomment.php", "id", String.valueOf(stories.stories.get(0).id), "t", "真不错");
        MyPubCommunityActivity mine = Robolectric.buildActivity(MyPubCommunityActivity.class,
                new Intent(main, MyPubCommunityActivity.class).putExtra("id", QzApplication.get().getUserEntry().uid)).setup().get();
        await(() -> mine.adapter.getData().size() == 1);
        row(mine.findViewById(R.id.my_topic_ry), 0).performClick();
        // The details screen is built from the intent the first row of My stories started.
        CommunityDetailsActivity2 shown = Robolectric.buildActivity(CommunityDetailsActivity2.class, started(mine)).setup().get();
        await(() -> "评论 1".contentEquals(((TextView) shown.headView.findViewById(R.id.tv_comment_size)).getText()));
        assertEquals("周末去爬山", ((TextView) shown.headView.findViewById(R.id.story_detail_content)).getText().toString());

        // Deleting my only story empties my list.
        row(mine.findViewById(R.id.my_topic_ry), 0).findViewById(R.id.bnt_delete_story).performClick();
        // Confirms the delete dialog; the story leaves the server first and then A's list.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_normal_del_sure).performClick();
        await(() -> stories.stories.isEmpty());
        await(() -> mine.adapter.getData().isEmpty());
    }
}
