/*
 * Drives the settings screens against the server from ServerJobs, and checks each change both in
 * the server's state and in what the app shows or keeps. Most tests log in through logIn, which
 * runs the launcher, asserts that it heads to MainActivity with the saved user restored, and then
 * builds SettingActivity directly. switchesAreKeptAfterReopening instead starts from the Mine page
 * through signedInMain, which also binds the socket. Screens the app starts are caught with
 * started and rebuilt with open, which first checks the target class.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.State;
import com.dalritec.social.view.login.LoginActivity;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.MineFragment4;
import com.dalritec.social.view.setting.BlackListActivity;
import com.dalritec.social.view.setting.HelpActivity;
import com.dalritec.social.view.setting.ModifyPhoneActivity;
import com.dalritec.social.view.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Settings jobs: the settings switches, feedback and help, the phone number, the black list, logging out and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends ServerJobs {
    /** user's saved session restored by the launcher, as on an app start. */
    private State.User logIn(String phone, String nick) throws InterruptedException {
        // Sex and purpose are fixed; only the phone and nick vary between tests.
        State.User user = savedSession(phone, nick, "男", "聊天");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // started waits for the launch to MainActivity, and the uid is compared right after it
        // without a further await.
        assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
        assertEquals(user.uid, QzApplication.get().getUserEntry().uid);
        return user;
    }

    /**
     * Built without going through the Mine page, which is where most of the tests start.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The id must name a Checkable view, or the cast throws.
     */
    private static boolean on(Activity screen, int id) {
        return ((Checkable) screen.findViewById(id)).isChecked();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Flips each of four switches and checks it in the server's settings map; a fresh
     * SettingActivity must then load the flipped states.
     */
    @Test
    public void switchesAreKeptAfterReopening() throws Exception {
        MainActivity main = signedInMain("13900000101", "小明", "男");
        State.User a = server.state().user("13900000101");
        page(main, MineFragment4.class).requireView().findViewById(R.id.bnt_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, started(main));
        // Waiting for auto-recommend to read on also waits for the settings to load; the other
        // three must start off.
        await(() -> on(setting, R.id.setting_automatically_push));
        assertFalse(on(setting, R.id.setting_zha) || on(setting, R.id.setting_pic_video) || on(setting, R.id.bnt_open_ai_chat));

        // The live map the server keeps for a, read directly after each click.
        Map<String, Object> held = server.state().settings.settings(a);
        setting.findViewById(R.id.setting_zha).performClick();
        // Values differ in type by key: scumbag becomes 2, content becomes 1, and autorecom
        // becomes the string no. equals(2) only matches an Integer 2.
        await(() -> held.get("scumbag").equals(2));
        setting.findViewById(R.id.setting_pic_video).performClick();
        await(() -> held.get("content").equals(1));
        setting.findViewById(R.id.setting_automatically_push).performClick();
        await(() -> held.get("autorecom").equals("no"));
        setting.findViewById(R.id.bnt_open_ai_chat).performClick();
        // The AI chat switch reports through a toast, and autotalk is checked only once the toast
        // has appeared.
        await(() -> "开启成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", held.get("autotalk"));

        // A second screen rather than the first one reopened, so its states have to come from the
        // server.
        SettingActivity again = settings();
        await(() -> on(again, R.id.bnt_open_ai_chat));
        assertTrue(on(again, R.id.setting_zha) && on(again, R.id.setting_pic_video));
        assertFalse(on(again, R.id.setting_automatically_push));
    }

    @Test
    public void sendsFeedbackAndAHelpQuestion() throws Exception {
        State.User a = logIn("13900000102", "小明");
        SettingActivity setting = settings();
        setting.findViewById(R.id.setting_opinion).performClick();
        HelpActivity feedback = open(HelpActivity.class, started(setting));
        feedback.findViewById(R.id.tb_right_txt).performClick();
        // An empty box is refused with a toast, and the same screen then takes the real text.
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.help_edit, "希望能加夜间模式");
        feedback.findViewById(R.id.tb_right_txt).performClick();
        await(feedback::isFinishing);

        setting.findViewById(R.id.setting_helper).performClick();
        HelpActivity help = open(HelpActivity.class, started(setting));
        type(help, R.id.help_edit, "怎么修改头像？");
        help.findViewById(R.id.tb_right_txt).performClick();
        await(help::isFinishing);
        // Exactly one feedback entry, so the help question must not have gone to the feedback
        // list.
        assertEquals(1, server.state().settings.feedback.size());
        assertEquals("希望能加夜间模式", server.state().settings.feedback.get(0).get("text"));
        assertEquals(a.uid, server.state().settings.help.get(0).get("uid"));
        assertEquals("怎么修改头像？", server.state().settings.help.get(0).get("text"));
    }

    @Test
    public void changesPhoneThenLogsInWithTheNewOne() throws Exception {
        State.User a = logIn("13900000103", "小明");
        String next = "13900000203";
        SettingActivity setting = settings();
        setting.findViewById(R.id.setting_phone).performClick();
        ModifyPhoneActivity modify = open(ModifyPhoneActivity.class, started(setting));
        // The old number is shown masked, keeping the first three and last two digits, so
        // 13900000103 shows as 139*****03.
        assertEquals("已发验证码送至您的手机号139*****03", ((TextView) modify.findViewById(R.id.mf_ph_old_phone)).getText().toString());
        modify.findViewById(R.id.mf_ph_old_getcode).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code comes from the server's record of the last code sent to that phone.
        type(modify, R.id.mf_ph_old_code, server.state().lastCode(a.phone));
        modify.findViewById(R.id.mf_ph_old_sure).performClick();
        assertTrue(modify.findViewById(R.id.mf_ph_new_phone).isShown());
        String taken = "13900000303";
        // Registers taken directly on the server, so the new-number step has to refuse it.
        server.state().smsLogin(taken, server.state().newCode(taken));
        type(modify, R.id.mf_ph_new_phone, taken);
        modify.findViewById(R.id.mf_ph_new_getcode).performClick();
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.mf_ph_new_phone, next);
        modify.findViewById(R.id.mf_ph_new_getcode).performClick();
        // The app's own answer, so that its toast comes before the next one.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.state().lastCode(next);
        // A code that cannot match: 0000, unless the real code is 0000, in which case 1111.
        type(modify, R.id.mf_ph_new_code, code.equals("0000") ? "1111" : "0000");
        modify.findViewById(R.id.mf_ph_new_sure).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempt must not change a's phone.
        assertEquals("13900000103", a.phone);

        type(modify, R.id.mf_ph_new_code, code);
        modify.findViewById(R.id.mf_ph_new_sure).performClick();
        LoginActivity login = open(LoginActivity.class, started(modify));
        assertEquals(next, a.phone);
        // The old number no longer finds a user, while the same user object now has next as its
        // phone.
        assertNull(server.state().user("13900000103"));

        login.findViewById(R.id.ft_login_rule).performClick();
        type(login, R.id.ft_login_edit, next);
        login.findViewById(R.id.ft_login_next).performClick();
        await(() -> server.state().lastCode(next) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(login, R.id.ft_login_edit, server.state().lastCode(next));
        // The same next button both asks for the code and, once the code is typed into the same
        // field, logs in.
        login.findViewById(R.id.ft_login_next).performClick();
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(a.uid, QzApplication.get().getUserEntry().uid);
    }

    @Test
    public void unblocksAUser() throws Exception {
        // b only needs to exist on the server; the block is made on the server side, so the list
        // has to come from there.
        State.User b = savedSession("13900000204", "小红", "女", "聊天");
        State.User a = logIn("13900000104", "小明");
        server.state().chat.block(a.uid, b.uid, null);
        SettingActivity setting = settings();
        setting.findViewById(R.id.setting_blacklist).performClick();
        BlackListActivity black = open(BlackListActivity.class, started(setting));
        RecyclerView list = black.findViewById(R.id.blist_ry);
        // Waits for the bound row as well as the adapter data, because the nick is read from the
        // row view.
        await(() -> black.getBlackAdapter().getData().size() == 1 && list.findViewById(R.id.ap_blackl_nick) != null);
        assertEquals("小红", ((TextView) list.findViewById(R.id.ap_blackl_nick)).getText().toString());

        list.findViewById(R.id.ap_blackl_cancle).performClick();
        await(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // Unblocking is checked on the server, and the adapter must drop the row.
        assertFalse(server.state().chat.blocks(a.uid, b.uid));
        assertTrue(black.getBlackAdapter().getData().isEmpty());
    }

    @Test
    public void logsOutThenDeletesTheAccount() throws Exception {
        // Logs out, checks a fresh launcher start, then logs in again and deletes the account.
        State.User a = logIn("13900000105", "小明");
        SettingActivity setting = settings();
        setting.findViewById(R.id.setting_logout).performClick();
        assertEquals("logout", open(LoginActivity.class, started(setting)).getIntent().getStringExtra("from"));
        // Logout clears both the in-memory user and the saved token.
        assertNull(QzApplication.get().getUserEntry());
        assertNull(QzApplication.get().getSharedPreferences("userEntry", Context.MODE_PRIVATE).getString("token", null));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A fresh launcher start sends its next screen no from extra, unlike the logout path
        // above.
        assertNull(started(welcome).getStringExtra("from"));

        // The same phone logs in again before the deletion.
        logIn(a.phone, "小明");
        SettingActivity again = settings();
        again.findViewById(R.id.setting_destory).performClick();
        // Deletion goes through the confirm button of the dialog that the delete click shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_dis_user_sure).performClick();
        assertEquals(LoginActivity.class.getName(), started(again).getComponent().getClassName());
        // The account must be gone under both its uid and its phone, and the app must hold no
        // user.
        assertNull(server.state().user(a.uid));
        assertNull(server.state().user(a.phone));
        assertNull(QzApplication.get().getUserEntry());
    }
}
