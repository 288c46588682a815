/*
 * Drives the profile screens end to end against the server that ServerJobs starts, and asserts
 * both on the server-side user fields and on what the screens show. Each test first saves a
 * session with savedSession and then restores it through logIn, which runs the launcher and waits
 * until the application holds that user. minePage then builds MainActivity and opens the Mine page
 * through its drawer. Screens the app starts are caught with started and rebuilt with open, which
 * first checks the target class. A picture pick is answered by pick, which writes files to the
 * cache directory and returns them as the picker's result.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.State;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.OtherHomepageActivity;
import com.dalritec.social.view.main.OtherHomepageActivity2;
import com.dalritec.social.view.main.OtherMessagesActivity;
import com.dalritec.social.view.main.OtherSpaceActivity;
import com.dalritec.social.view.main.ReviseUserHandActivity;
import com.dalritec.social.view.main.ToOtherUserUtils;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.MineFragment4;
import com.dalritec.social.view.main.fragment.adapter.MediaAdapter;
import com.dalritec.social.view.main.fragment.min.AlbumFragment;
import com.dalritec.social.view.setting.ModifySignActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Profile jobs: my page and its editing, other users' pages, profile comments and the message board. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerJobs {
    /**
     * Set only by minePage, so closeMinePage can tear down this MainActivity; ServerJobs.closeMain
     * only tears down mainController, not this one.
     */
    private ActivityController<MainActivity> mainHost;

    @After
    public void closeMinePage() throws Exception {
        // Null when a test never opened the Mine page, as in the tests of other users' pages.
        // Pause, stop, destroy walks the activity through its normal lifecycle end.
        if (mainHost != null) mainHost.pause().stop().destroy();
    }

    /** user's saved session restored by the launcher, as on an app start. */
    private void logIn(State.User user) throws InterruptedException {
        // Passing nulls leaves the nick, sex and object fields as the test already set them, so
        // this call only rewrites the saved phone, token and uid.
        savedSession(user.phone, null, null, null);
        // The launcher restores the saved session on its own; the screen it goes on to start is
        // left unconsumed here.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Checks the uid as well as null, so that a user left from an earlier login cannot end the
        // wait early; commentsOnAProfileAndLeavesANote logs in twice.
        await(() -> QzApplication.get().getUserEntry() != null && QzApplication.get().getUserEntry().uid == user.uid);
    }

    /** The Mine page as MainActivity shows it. */
    private View minePage() {
        // Each test calls this at most once, so a single controller field is enough for teardown.
        mainHost = Robolectric.buildActivity(MainActivity.class).setup();
        // page opens the drawer for MineFragment4 and idles the looper before it looks up the
        // fragment, so the returned view is already attached.
        return page(mainHost.get(), MineFragment4.class).requireView();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names when the app started a different screen than the test
        // expected, instead of building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        // Throws if root holds no such view or the view is not a TextView; callers that race with
        // layout check findViewById for null first.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The picker that from opened answers with picture files the test provides. */
    private static void pick(Activity from, String... names) throws Exception {
        // started waits for the picker launch and consumes it, and the result is then delivered
        // against that same intent, as though the picker had finished with RESULT_OK.
        shadowOf(from).receiveResult(started(from), Activity.RESULT_OK, picked(names));
    }

    private static Intent picked(String... names) throws Exception {
        // Each name becomes one LocalMedia, in argument order, so "one.png", "two.png" gives a
        // two-item selection with one.png first.
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (String name : names) {
            File file = new File(QzApplication.get().getCacheDir(), name);
            // The file has to exist with content, because only its path is handed on;
            // try-with-resources closes it before that happens.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A short fixed header followed by the name's length cast to one byte; for
                // example, "face.png" adds the byte 8.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, (byte) name.length()});
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setMimeType("image/png");
            list.add(media);
        }
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    private static void grantPictures() {
        shadowOf(QzApplication.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The server keeps photos as a raw list under "pic", so the cast is unchecked; the result is
     * null while the field is absent, which is why callers check for null first.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> pics(State.User user) {
        return (List<Map<String, Object>>) user.fields.get("pic");
    }

    /**
     * Each edit is checked on the server first, and at the end the already-open Mine page and data
     * screen must show the new values without being rebuilt.
     */
    @Test
    public void editsNickSignSexAndPurpose() throws Exception {
        State.User a = savedSession("13900000001", "小明", "男", "聊天");
        logIn(a);
        View mine = minePage();
        mine.findViewById(R.id.editor_layout).performClick();
        // The class is named with its full package because it is not imported; started consumes
        // the launch caused by the editor_layout click.
        Activity data = open(com.dalritec.social.view.setting.PersionalDataActivity2.class, started(mainHost.get()));

        data.findViewById(R.id.person_nickgp).performClick();
        Activity nick = open(com.dalritec.social.view.setting.ModifyNickActivity.class, started(data));
        ((EditText) nick.findViewById(R.id.modify_nick_edit)).setText("  ");
        // Two spaces must be refused with the empty-nick toast, and the same screen is then reused
        // for a valid nick.
        nick.findViewById(R.id.modify_nick_sure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.modify_nick_edit)).setText("阿明");
        nick.findViewById(R.id.modify_nick_sure).performClick();
        // The wait needs both conditions: the server holds the new nick, and the screen has closed
        // itself.
        await(() -> "阿明".equals(a.fields.get("nick")) && nick.isFinishing());

        data.findViewById(R.id.person_sexgp).performClick();
        // getLatestDialog returns the most recently shown dialog, so it has to be read right after
        // the click that shows it.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.dlg_selsex_girl).performClick();
        sex.findViewById(R.id.dlg_selsex_sure).performClick();
        await(() -> "女".equals(a.fields.get("sex")));
        data.findViewById(R.id.person_objgp).performClick();
        Dialog aim = ShadowDialog.getLatestDialog();
        aim.findViewById(R.id.dlg_sel_obj2).performClick();
        aim.findViewById(R.id.dlg_selobj_sure).performClick();
        await(() -> "约会".equals(a.fields.get("object")));

        // Built directly rather than by a click, so no started intent is consumed for it.
        Activity sign = Robolectric.buildActivity(ModifySignActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.modify_sign_edit)).setText("喜欢爬山");
        sign.findViewById(R.id.modify_sign_sure).performClick();
        await(() -> "喜欢爬山".equals(a.fields.get("introduction")) && sign.isFinishing());

        // The purpose line carries a label prefix, so a saved 约会 shows as 目的：约会. The introduce
        // view is null-checked first because text would throw on a missing view.
        await(() -> text(mine, R.id.ap_min_nick).equals("阿明") && text(mine, R.id.ap_min_md).equals("目的：约会")
                && mine.findViewById(R.id.ap_home_user_introduce) != null
                && text(mine, R.id.ap_home_user_introduce).equals("喜欢爬山"));
        // Read through the decor view of the data screen, which is still open.
        assertEquals("女", text(data.getWindow().getDecorView(), R.id.person_sex));
    }

    /**
     * Two uploads from one Mine page: the avatar through ReviseUserHandActivity, and the page
     * background through a picker that MainActivity opens itself.
     */
    @Test
    public void changesAvatarAndPageBackground() throws Exception {
        State.User a = savedSession("13900000002", "小明", "男", "聊天");
        logIn(a);
        grantPictures();
        View mine = minePage();
        mine.findViewById(R.id.ap_min_user_hand).performClick();
        ReviseUserHandActivity hand = open(ReviseUserHandActivity.class, started(mainHost.get()));
        hand.findViewById(R.id.bnt_update_user_hand).performClick();
        pick(hand, "face.png");
        // The server stores each upload under a key with a prefix per kind (face/ here, bg/
        // below); the app's own user entry must carry the same key as the server.
        await(() -> String.valueOf(a.fields.get("face")).startsWith("face/")
                && QzApplication.get().getUserEntry().face.equals(a.fields.get("face")));

        Thread.sleep(800); // the picker ignores an opening within 800 ms of the last, as a double tap
        mine.findViewById(R.id.bnt_update_pifu).performClick();
        // MainActivity started this picker itself, so the result goes back to it rather than to a
        // child screen.
        pick(mainHost.get(), "bg.png");
        await(() -> a.fields.get("spacebackground") != null
                && "背景图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The background is stored as a map, and its org entry holds the uploaded key.
        assertTrue(((Map<?, ?>) a.fields.get("spacebackground")).get("org").toString().startsWith("bg/"));
    }

    /**
     * Uploads two photos, moves the second one to the front as cover, then deletes the photo now
     * in second place, checking the server order and the adapter after each step.
     */
    @Test
    public void addsTwoPhotosSetsCoverAndDeletesOne() throws Exception {
        State.User a = savedSession("13900000003", "小明", "男", "聊天");
        logIn(a);
        grantPictures();
        View mine = minePage();
        mine.findViewById(R.id.tv_album).performClick();
        // The album content appears asynchronously, so the upload header is looked up again on
        // every round because it may not exist yet.
        await(() -> mine.findViewById(R.id.mypic_head_upload) != null && mine.findViewById(R.id.mypic_head_upload).isShown());
        mine.findViewById(R.id.mypic_head_upload).performClick();
        pick(mainHost.get(), "one.png", "two.png");
        await(() -> pics(a) != null && pics(a).size() == 2);
        RecyclerView album = mine.findViewById(R.id.album_recycler_view);
        // Waits for laid-out children as well as the item count, because getChildAt below needs
        // real rows.
        await(() -> album.getAdapter().getItemCount() == 2 && album.getChildCount() == 2);

        // The id of the second uploaded photo, taken before that photo is promoted.
        String second = (String) pics(a).get(1).get("id");
        album.getChildAt(1).performLongClick();
        // Looked up by tag f1 among the Mine page's child fragments; its popupWindow is the menu
        // that the long click just opened.
        AlbumFragment page = (AlbumFragment) page(mainHost.get(), MineFragment4.class).getChildFragmentManager().findFragmentByTag("f1");
        page.popupWindow.getContentView().findViewById(R.id.layout_set_pic_top).performClick();
        // Setting the cover moves the photo to index 0 on the server and marks it top.
        await(() -> second.equals(pics(a).get(0).get("id")) && Boolean.TRUE.equals(pics(a).get(0).get("top")));

        // After the reorder, index 1 holds the other photo, and that is the one deleted next.
        String other = (String) pics(a).get(1).get("id");
        MediaAdapter shown = (MediaAdapter) album.getAdapter();
        // Waits until the list shows the new order and has no pending layout; otherwise
        // getChildAt(1) could still be the old row and the wrong photo would be deleted.
        await(() -> second.equals(shown.getData().get(0).id) && !album.hasPendingAdapterUpdates() && !album.isLayoutRequested());
        album.getChildAt(1).performLongClick();
        page.popupWindow.getContentView().findViewById(R.id.layout_set_pic_del).performClick();
        await(() -> pics(a).size() == 1 && album.getAdapter().getItemCount() == 1);
        assertEquals(second, pics(a).get(0).get("id"));
        // The cover stays, and the deleted id is gone from every entry.
        assertTrue(pics(a).stream().noneMatch(p -> other.equals(p.get("id"))));
    }

    /** A with a sign, a label and a photo, whose page B opens. */
    private State.User userWithProfile(String phone) throws Exception {
        // The fields are put straight into the server's user, so that B's screens have to read
        // them from there. The pic list is wrapped in an ArrayList so it can be changed, which
        // List.of would not allow.
        State.User a = savedSession(phone, "小红", "女", "约会");
        a.fields.put("introduction", "周末去看海");
        a.fields.put("city", "杭州");
        a.fields.put("label", List.of("摄影"));
        a.fields.put("pic", new ArrayList<>(List.of(Map.of("id", "7", "org", "pic/7.png", "thum", "pic/7.png"))));
        return a;
    }

    /**
     * Fills only uid and nick; everything else the tests check on A's pages must come from the
     * server.
     */
    private static UserEntry shown(State.User user) {
        UserEntry entry = new UserEntry();
        entry.uid = user.uid;
        entry.nick = (String) user.fields.get("nick");
        return entry;
    }

    /**
     * Logged in as B, this opens A's homepage through ToOtherUserUtils from a bare host activity,
     * then opens A's space directly.
     */
    @Test
    public void opensAnotherUsersProfileAndSpace() throws Exception {
        State.User a = userWithProfile("13900000004");
        logIn(savedSession("13900000005", "小刚", "男", "聊天"));
        // A plain FragmentActivity is enough as the caller, because it only has to start the next
        // screen.
        Activity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToOtherUserUtils.INSTANCE.toOtherUser(shown(a), feed);
        OtherHomepageActivity2 home = open(OtherHomepageActivity2.class, started(feed));
        // Asserted without waiting, so the nick comes from the passed entry; the introduction and
        // labels depend on the server and need the await.
        assertEquals("小红", text(home.getWindow().getDecorView(), R.id.ap_min_nick2));
        await(() -> home.findViewById(R.id.ap_home_user_introduce) != null
                && text(home.getWindow().getDecorView(), R.id.ap_home_user_introduce).equals("周末去看海")
                && ((android.view.ViewGroup) home.findViewById(R.id.ap_home_user_labelgp_labels)).getChildCount() == 1);
        home.findViewById(R.id.tv_album2).performClick();
        await(() -> home.findViewById(R.id.album_recycler_view) != null
                && ((RecyclerView) home.findViewById(R.id.album_recycler_view)).getAdapter().getItemCount() == 1);
        // Another user's album must not offer an upload.
        assertTrue(!home.findViewById(R.id.mypic_head_upload).isShown());

        OtherSpaceActivity space = open(OtherSpaceActivity.class,
                new Intent(feed, OtherSpaceActivity.class).putExtra("user", shown(a)));
        await(() -> text(space.getWindow().getDecorView(), R.id.other_sp_label).equals("个性签名：周末去看海")
                && text(space.getWindow().getDecorView(), R.id.other_sp_city).equals("位置：杭州"));
        assertEquals("小红", text(space.getWindow().getDecorView(), R.id.other_sp_nick));
        await(() -> ((android.view.ViewGroup) space.findViewById(R.id.other_sp_labelgp)).getChildCount() == 2);
    }

    /**
     * B comments on A's space and leaves a note on A's older homepage; A then logs in and must see
     * the comment and the note, with B's nick on the note.
     */
    @Test
    public void commentsOnAProfileAndLeavesANote() throws Exception {
        State.User a = userWithProfile("13900000006");
        logIn(savedSession("13900000007", "小刚", "男", "聊天"));
        OtherSpaceActivity space = Robolectric.buildActivity(OtherSpaceActivity.class,
                new Intent().putExtra("user", shown(a))).setup().get();
        await(() -> text(space.getWindow().getDecorView(), R.id.other_sp_nick).equals("小红"));
        space.findViewById(R.id.other_sp_comment_bottom).performClick();
        Intent toComment = started(space);
        // The comment screen learns whose profile it is from the uid extra, and 0 would mean that
        // extra is missing.
        assertEquals(a.uid, toComment.getIntExtra("uid", 0));
        Activity pub = open(com.dalritec.social.view.main.PubCommentActivity.class, toComment);
        RecyclerView templates = pub.findViewById(R.id.pub_comment_ry);
        // Four template comments are expected, and tapping row 1 fills the edit field with its
        // text.
        await(() -> templates.getAdapter().getItemCount() == 4 && templates.getChildCount() == 4);
        templates.getChildAt(1).performClick();
        EditText edit = pub.findViewById(R.id.layout_comment_content);
        assertEquals("笑起来真好看", edit.getText().toString());
        // The send action only finishes the screen. Robolectric does not deliver the result on its
        // own, so the test hands it to space, and the success toast follows.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(pub.isFinishing());
        shadowOf(space).receiveResult(toComment, Activity.RESULT_OK, shadowOf(pub).getResultIntent());
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // The older homepage takes its user as an ArrayList extra named entry.
        Activity old = Robolectric.buildActivity(OtherHomepageActivity.class,
                new Intent().putExtra("entry", new ArrayList<>(List.of(shown(a))))).setup().get();
        ((EditText) old.findViewById(R.id.pub_topic_edit)).setText("周末一起去看海吗");
        old.findViewById(R.id.bnt_send).performClick();
        await(() -> "留言发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Switches to A in the same process; logIn waits for A's uid, so B's session cannot
        // satisfy the wait.
        logIn(a);
        OtherSpaceActivity mine = Robolectric.buildActivity(OtherSpaceActivity.class,
                new Intent().putExtra("user", shown(a))).setup().get();
        await(() -> ((android.view.ViewGroup) mine.findViewById(R.id.other_sp_comment)).getChildCount() == 1);
        assertEquals("笑起来真好看", text(mine.findViewById(R.id.other_sp_comment), R.id.comment_content));
        // The board is opened from the earlier homepage screen and must list exactly one note,
        // with B's nick as its author.
        old.findViewById(R.id.min_bnt_pm).performClick();
        Activity board = open(OtherMessagesActivity.class, started(old));
        RecyclerView notes = board.findViewById(R.id.magess_rly);
        await(() -> notes.getChildCount() == 1);
        assertEquals("周末一起去看海吗", text(notes.getChildAt(0), R.id.other_meagess));
        assertEquals("小刚", text(notes.getChildAt(0), R.id.user_nick));
    }
}
