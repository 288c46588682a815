/*
 * Drives the app's profile and space screens in Robolectric against a running server, then checks
 * each result twice: in the server's per-user record (`State.User.fields`, read directly) and on
 * screen. Each test logs in with its own phone number through `logIn` and builds the activity it
 * needs. It moves into child screens with `tap` and `open`, and uses `waitFor` after every
 * networked step, since `waitFor` keeps polling until its lambda returns non-null. The `@Before`
 * step must run first so that no first-run screen covers the views being tapped. The `ask`, `pics`
 * and `sorted` helpers put server state into the shape the assertions compare.
 */
package com.obmevia.qiezisocial;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalritec.server.State;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.fragment.MineFragment2;
import com.obmevia.qiezisocial.ui.space.ExpDetailActivity;
import com.obmevia.qiezisocial.ui.space.FollowActivity;
import com.obmevia.qiezisocial.ui.space.LevelActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.ui.space.PrePicActivity;
import com.obmevia.qiezisocial.ui.space.QsActivity;
import com.obmevia.qiezisocial.ui.space.QsFragment;
import com.obmevia.qiezisocial.ui.space.SelectActivity;
import com.obmevia.qiezisocial.ui.space.SetInfoActivity;
import com.obmevia.qiezisocial.ui.space.SetNickActivity;
import com.obmevia.qiezisocial.ui.space.VisitorActivity;
import com.obmevia.qiezisocial.ui.verify.VerifyChatActivity;
import com.lzy.okgo.model.Response;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and space jobs of a logged-in user against the backend stand-in: editing my info,
 * my album, my level, another user's space with visits and follows, and my questions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class ProfileJobsTest extends ServerJobs {
    /** A phone as the start's jobs prepare it, past the agreement, the guide and the notice. */
    @Before
    public void newPhone() {
        // Starts from the phone state that `StartJobsTest` prepares. The three pref writes after
        // it then mark that setup's first-run screens as already seen.
        new StartJobsTest().newPhone();
        // `commit()` rather than `apply()` writes the flag synchronously, so it is stored before
        // any activity in the test reads it.
        prefs("permissionAgreement").edit().putBoolean("isFirst", false).commit();
        prefs("guide").edit().putBoolean("1.3.1_isFirst", false).commit();
        prefs("notice2").edit().putBoolean("isFirst", false).putBoolean("needOpenNotify", false).commit();
    }

    @Test
    public void editMyInfoShowsOnMyPageAndInTheServer() {
        // `logIn` returns the server's record for this user, and the assertions below read its
        // `fields` map rather than any local copy.
        State.User me = logIn("13900001001", "小茄");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment2 page = myPage(main.get());
        tap(page.getView().findViewById(R.id.sp_setinfo));
        SetInfoActivity setInfo = open(main.get(), SetInfoActivity.class);

        tap(setInfo, R.id.setinfo_nick_gp);
        SetNickActivity nick = open(setInfo, SetNickActivity.class);
        // Saving without editing still closes the page, and the server nick stays at the login
        // value "小茄", as the next two lines check.
        tap(nick, R.id.tb_right_txt);
        assertTrue(nick.isFinishing());
        assertEquals("小茄", me.fields.get("nick"));
        tap(setInfo, R.id.setinfo_nick_gp);
        SetNickActivity nick2 = open(setInfo, SetNickActivity.class);
        ((EditText) nick2.findViewById(R.id.setnick_nick)).setText("茄子");
        tap(nick2, R.id.tb_right_txt);
        // The nick page finishes only after its save has gone through, so waiting for
        // `isFinishing` also waits for the request to complete.
        waitFor(() -> nick2.isFinishing() ? true : null);

        tap(setInfo, R.id.setinfo_birth_gp);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1995, 2, 7);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits until the server record has any birth value, meaning the positive button's save
        // has arrived.
        waitFor(() -> me.fields.get("birth"));

        tap(setInfo, R.id.setinfo_career_gp);
        SelectActivity careers = open(setInfo, SelectActivity.class);
        tap(item(careers.findViewById(R.id.select_ry), 3));
        waitFor(() -> careers.isFinishing() ? true : null);

        tap(page.getView().findViewById(R.id.sp_label_gp));
        SelectActivity labels = open(main.get(), SelectActivity.class);
        tap(item(labels.findViewById(R.id.select_ry), 0));
        tap(item(labels.findViewById(R.id.select_ry), 2));
        tap(labels, R.id.tb_right_txt);
        waitFor(() -> labels.isFinishing() ? true : null);

        tap(page.getView().findViewById(R.id.sp_sign_gp));
        // The sign is edited on the same `SetNickActivity` screen as the nick, reached here from
        // the page instead of from `SetInfoActivity`.
        SetNickActivity sign = open(main.get(), SetNickActivity.class);
        ((EditText) sign.findViewById(R.id.setnick_nick)).setText("爱看电影");
        tap(sign, R.id.tb_right_txt);
        waitFor(() -> sign.isFinishing() ? true : null);

        assertEquals("茄子", me.fields.get("nick"));
        assertEquals("1995-3-7", me.fields.get("birth"));
        assertEquals("程序员", me.fields.get("careers"));
        assertEquals(Arrays.asList("旅行", "电影"), sorted(me.fields.get("label")));
        assertEquals("爱看电影", me.fields.get("sign"));
        // The activity goes through pause and resume before the page's views are read again, so
        // the checks run on the page as it shows after resuming.
        main.pause().resume();
        View view = page.getView();
        assertEquals("茄子", text(view, R.id.sp_nick));
        assertEquals("程序员", text(view, R.id.sp_career));
        assertEquals("爱看电影", text(view, R.id.sp_sign));
        // The label view holds the labels separated by spaces, and `sorted` splits on single
        // spaces to compare them as a list.
        assertEquals(Arrays.asList("旅行", "电影"), sorted(text(view, R.id.sp_label)));
        // Age depends on today's date, so only the "岁" suffix is checked, not the number.
        assertTrue(text(view, R.id.sp_age).endsWith("岁"));
    }

    @Test
    public void addTwoPhotosThenDeleteOneInThePreview() throws Exception {
        State.User me = logIn("13900001002", "相册");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment2 page = myPage(main.get());
        tap(page.getView().findViewById(R.id.sp_album_takephoto));
        // Picks the album option in the photo-source dialog. `waitForStart` then gives the intent
        // that this started.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_album));
        Intent picker = waitForStart(main.get());
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        String first = picture();
        File second = new File(new File(first).getParent(), "album2.png");
        // Copies the first picture next to itself, giving two distinct file paths. `Files.copy`
        // throws `FileAlreadyExistsException` if album2.png already exists there.
        Files.copy(new File(first).toPath(), second.toPath());
        // Delivers the picker's result by hand, with both paths under Matisse's selection key, as
        // the real picker would return it.
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(first, second.getPath()))));
        // The second album slot turning visible shows that both uploads reached the page. The next
        // line confirms the server holds two pictures.
        waitFor(() -> page.getView().findViewById(R.id.sp_album2).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(2, pics(me).size());

        tap(page.getView().findViewById(R.id.sp_album1));
        PrePicActivity preview = open(main.get(), PrePicActivity.class);
        // The preview title reads "index/total": photo 1 of the 2 uploaded.
        assertEquals("1/2", text(preview.getWindow().getDecorView(), R.id.tb_title));
        tap(preview, R.id.prep_del);
        waitFor(() -> pics(me).size() == 1 ? true : null);
        // After the delete, the title must drop to "1/1". `waitFor` returns the string itself so
        // it can be compared directly.
        assertEquals("1/1", waitFor(() -> "1/1".equals(text(preview.getWindow().getDecorView(), R.id.tb_title)) ? "1/1" : null));
        main.pause().resume();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.sp_album1).getVisibility());
        // After resume, the page shows one slot and hides the second, matching the single picture
        // left on the server.
        assertEquals(View.GONE, page.getView().findViewById(R.id.sp_album2).getVisibility());
    }

    @Test
    public void myLevelAndExpRecords() {
        logIn("13900001003", "等级");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment2 page = myPage(main.get());
        // A fresh account starts at level 1 with this level name.
        assertEquals("Lv 1 花种", text(page.getView(), R.id.sp_lv));
        tap(page.getView().findViewById(R.id.sp_lv));
        LevelActivity level = open(main.get(), LevelActivity.class);
        assertEquals("LV1", text(level.getWindow().getDecorView(), R.id.level_level));
        assertEquals("5Exp", text(level.getWindow().getDecorView(), R.id.level_exp));
        // With 5 Exp shown and 95 still needed, the next level on this screen starts at 5 + 95 =
        // 100 Exp.
        assertEquals("距离升级：95Exp", text(level.getWindow().getDecorView(), R.id.level_nextexp));
        tap(level, R.id.level_expdetail);
        ExpDetailActivity records = open(level, ExpDetailActivity.class);
        RecyclerView list = records.findViewById(R.id.visitor_ry);
        waitFor(() -> rows(list) > 0 ? true : null);
        // The newest record is the daily-login entry, credited by this test's own login.
        assertEquals("每日登录", text(item(list, 0), R.id.ap_exp_des));
    }

    @Test
    public void visitingASpaceIsSeenByItsOwnerAndFollowsShow() {
        State.User a = logIn("13900001004", "空间主人");
        a.fields.put("pic", new ArrayList<>(Arrays.asList("pic/a1.jpg", "pic/a2.jpg")));
        // Asks while still logged in as the owner, so the question belongs to the space being
        // visited.
        ask("周末去哪玩？");
        // Logging in as a second user makes every step below, including the space visit, count as
        // this visitor's.
        logIn("13900001005", "访客");

        OthersSpaceActivity space = Robolectric.buildActivity(OthersSpaceActivity.class,
                new Intent().putExtra("uid", a.uid + "")).setup().get();
        waitFor(() -> "空间主人".equals(text(space.getWindow().getDecorView(), R.id.sp_nick)) ? true : null);
        RecyclerView album = space.findViewById(R.id.sp_album_ry);
        assertEquals(2, rows(album));
        QsFragment questions = fragment(space, QsFragment.class);
        RecyclerView qs = questions.getView().findViewById(R.id.mine_ry);
        waitFor(() -> rows(qs) > 0 ? true : null);
        assertEquals("周末去哪玩？", text(item(qs, 0), R.id.ap_ft_msg_msg));

        // The chat page gets only the owner's uid and nick. That is enough for its follow button.
        UserEntry owner = new UserEntry();
        owner.uid = a.uid;
        owner.nick = "空间主人";
        VerifyChatActivity verify = Robolectric.buildActivity(VerifyChatActivity.class,
                new Intent().putExtra("user", owner)).setup().get();
        tap(verify, R.id.verify_chat_guanzhu);
        // The follow button's text changes to "已关注" once the follow has been saved.
        waitFor(() -> "已关注".equals(text(verify.getWindow().getDecorView(), R.id.verify_chat_guanzhu)) ? true : null);
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class).setup().get();
        RecyclerView followed = follows.findViewById(R.id.mine_ry);
        waitFor(() -> rows(followed) > 0 ? true : null);
        assertEquals("空间主人", text(item(followed, 0), R.id.ap_space_nick));

        // Logs back in as the owner to read who visited the space.
        logIn(a.phone, "空间主人");
        VisitorActivity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        RecyclerView seen = visitors.findViewById(R.id.visitor_ry);
        waitFor(() -> rows(seen) > 0 ? true : null);
        // Exactly one visitor row: the single visit made earlier in this test.
        assertEquals(1, rows(seen));
        assertEquals("访客", text(item(seen, 0), R.id.ap_visitor_nick));
    }

    @Test
    public void seeAndDeleteMyQuestions() {
        logIn("13900001006", "提问者");
        ask("第一个问题");
        ask("第二个问题");
        QsActivity mine = Robolectric.buildActivity(QsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.visitor_ry);
        waitFor(() -> rows(list) == 2 ? true : null);
        // Row 0 holds the second question asked, so newer questions come first in this list.
        assertEquals("第二个问题", text(item(list, 0), R.id.ap_ft_msg_msg));
        View delete = item(list, 0).findViewById(R.id.ap_ft_msg_fix);
        // The fix button is shown in the user's own question list and serves as the delete button
        // here.
        assertTrue(delete.isShown());
        tap(delete);
        // Confirms the delete in the hint dialog. The row count then drops from 2 to 1.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_hint_confirm));
        waitFor(() -> rows(list) == 1 ? true : null);

        // A new `QsActivity` loads the list again, so only one row showing there proves the delete
        // reached the server.
        QsActivity again = Robolectric.buildActivity(QsActivity.class).setup().get();
        RecyclerView reloaded = again.findViewById(R.id.visitor_ry);
        waitFor(() -> rows(reloaded) == 1 ? true : null);
        assertEquals("第一个问题", text(item(reloaded, 0), R.id.ap_ft_msg_msg));
    }

    @Test
    public void deletingAPhotoTheServerNoLongerHoldsKeepsThePreview() {
        logIn("13900001007", "旧相册");
        PrePicActivity preview = Robolectric.buildActivity(PrePicActivity.class, new Intent()
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList("http://127.0.0.1/pic/gone.jpg")))).setup().get();
        tap(preview, R.id.prep_del);
        waitFor(() -> "照片不存在".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(preview.isFinishing());
        // The failed delete shows "照片不存在" but leaves the preview open and still at "1/1".
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.tb_title));
    }

    @Test
    public void myOwnSpaceOffersNoFriendRequestOrChat() {
        State.User me = logIn("13900001008", "自己");
        OthersSpaceActivity space = Robolectric.buildActivity(OthersSpaceActivity.class,
                new Intent().putExtra("uid", me.uid + "")).setup().get();
        waitFor(() -> "自己".equals(text(space.getWindow().getDecorView(), R.id.sp_nick)) ? true : null);
        // When the uid is the logged-in user's own, the space page hides both the add-friend and
        // chat buttons.
        assertEquals(View.GONE, space.findViewById(R.id.sp_add2).getVisibility());
        assertEquals(View.GONE, space.findViewById(R.id.sp_chat2).getVisibility());
    }

    /** Asks a question as the logged-in user, as the question dialog does. */
    private static void ask(String question) {
        // A one-element array lets the anonymous callback write a result. It stays null until the
        // reply arrives, so `waitFor` keeps waiting, and it becomes false if `stat` is not "ok",
        // which makes the `assertTrue` fail.
        Boolean[] done = {null};
        // Posts the question through the app's own model call, with the other arguments held
        // fixed.
        QsModel.pubQuestion("test", 1, question, "120.15", "30.27", new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                done[0] = "ok".equals(response.body().stat);
            }
        });
        assertTrue(waitFor(() -> done[0]));
    }

    private static MineFragment2 myPage(MainActivity main) {
        return fragment(main, MineFragment2.class);
    }

    @SuppressWarnings("unchecked")
    private static List<String> pics(State.User user) {
        // The cast is unchecked because `fields` holds values as `Object`. Under "pic" it is a
        // list of picture paths.
        return (List<String>) user.fields.get("pic");
    }

    private static List<String> sorted(Object labels) {
        // `String.valueOf` accepts any field value (null gives "null"). The result is trimmed and
        // split on single spaces.
        List<String> list = new ArrayList<>(Arrays.asList(String.valueOf(labels).trim().split(" ")));
        // `sort(null)` uses the strings' natural order, so label order no longer affects the
        // comparison.
        list.sort(null);
        return list;
    }
}
