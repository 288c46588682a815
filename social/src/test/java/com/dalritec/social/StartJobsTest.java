/*
 * Drives the sign-in journeys through real screens under Robolectric, against a local test server
 * whose state the tests both seed and read back. Each step clicks views by id, takes the intent a
 * screen launched, builds the next activity from it, and polls with await until the asynchronous
 * answer appears: a toast, a fragment in the login container, or a record in server.state().
 * askCode and finishProfile are the shared steps of the SMS login and the profile form. The four
 * tests cover a new number, a saved session with no profile, logging out and back in within one
 * process, and a saved session with a full profile.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dalritec.server.State;
import com.dalritec.social.entry.CommentMultEntry;
import com.dalritec.social.socket.WebSocketService;
import com.dalritec.social.view.login.LoginActivity;
import com.dalritec.social.view.login.fragment.RegisterFt;
import com.dalritec.social.view.login.fragment.SelectAimFt;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.CommunityFragment;
import com.dalritec.social.view.main.fragment.MineFragment4;
import com.dalritec.social.view.setting.SettingActivity;
import com.dalritec.social.model.TopicModel;
import com.dalritec.social.model.callback.JsonCallback;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start jobs, driven through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ServerJobs {
    /**
     * An eleven-digit number; the first test types only its first ten digits to get the format
     * refusal.
     */
    private static final String PHONE = "13912345678";

    /**
     * Whatever fragment sits in the login_ft container, or null; tests check its class to tell
     * which login step is on screen.
     */
    private static Object shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_ft);
    }

    /**
     * The session helper with the phone fixed to PHONE.
     */
    private State.User savedSession(String nick, String sex, String object) {
        return savedSession(PHONE, nick, sex, object);
    }

    /** Types the phone number on the SMS login and waits for the app's answer; returns the code sent. */
    private String askCode(LoginActivity login, String phone) throws InterruptedException {
        ((EditText) login.findViewById(R.id.ft_login_edit)).setText(phone);
        login.findViewById(R.id.ft_login_next).performClick();
        // The app's own answer, so that its toast comes before the next one.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record, not from the screen, so a test can type it or
        // deliberately type a different one.
        return server.state().lastCode(phone);
    }

    /** The profile step filled in (nick, sex, no picture, aim); returns the way to MainActivity. */
    private static Intent finishProfile(LoginActivity login) throws InterruptedException {
        ((EditText) login.findViewById(R.id.ft_register_nick)).setText("小明");
        // Picks the boy option. With no picture chosen, the next tap raises a dialog instead of
        // moving on, and that dialog's own next button accepts going on without one.
        login.findViewById(R.id.ft_register_boy_gp).performClick();
        login.findViewById(R.id.ft_register_next).performClick();
        Dialog noHead = ShadowDialog.getLatestDialog();
        noHead.findViewById(R.id.dlg_emptyhead_next).performClick();
        // The swap to the aim step is asynchronous, so it is polled rather than asserted at once.
        await(() -> shownFragment(login) instanceof SelectAimFt);

        login.findViewById(R.id.ft_aim_yuehui_gp).performClick();
        login.findViewById(R.id.ft_aim_next).performClick();
        // The aim step's next tap should have launched MainActivity; the intent is returned so
        // callers can build that screen from it.
        Intent toMain = started(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        return toMain;
    }

    @Test
    public void newUserLogsInBySms() throws Exception {
        // No saved session here, so the welcome screen is expected to send the user to login.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toLogin = started(welcome);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText edit = login.findViewById(R.id.ft_login_edit);
        login.findViewById(R.id.ft_login_rule).performClick();

        // Ten digits are refused on the device, so the server issues no code for them.
        edit.setText("1391234567");
        login.findViewById(R.id.ft_login_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastCode("1391234567"));

        String code = askCode(login, PHONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Chooses a code that cannot match: if the real code is 0000 it types 1111, otherwise it
        // types 0000.
        edit.setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.ft_login_next).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not create the account.
        assertNull(server.state().user(PHONE));

        edit.setText(code);
        login.findViewById(R.id.ft_login_next).performClick();
        await(() -> shownFragment(login) instanceof RegisterFt);
        // The right code creates the server record before the profile is filled in.
        assertNotNull(server.state().user(PHONE));

        // The code's 60 s countdown runs on after its step is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The countdown's expiry must not pull the screen back to the phone step.
        assertTrue(shownFragment(login) instanceof RegisterFt);
        finishProfile(login);
        // The nick typed in finishProfile reaches the server.
        assertEquals("小明", server.state().user(PHONE).fields.get("nick"));
    }

    @Test
    public void newUserFinishesProfileAndReachesMain() throws Exception {
        // A saved session whose nick, sex and object are all null, i.e. an account that never
        // finished its profile.
        State.User user = savedSession(null, null, null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toLogin = started(welcome);
        // The welcome screen tags where login was opened from, and login then opens straight on
        // the profile step.
        assertEquals("wel", toLogin.getStringExtra("from"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(shownFragment(login) instanceof RegisterFt);

        Intent toMain = finishProfile(login);
        // finishProfile's choices as the server stores them: the boy option becomes 男 and the aim
        // option becomes 约会.
        assertEquals("小明", user.fields.get("nick"));
        assertEquals("男", user.fields.get("sex"));
        assertEquals("约会", user.fields.get("object"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Main opens on the community tab, with its fragment visible.
        assertTrue(main.findViewById(R.id.main_tab_community).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommunityFragment && f.isVisible()));
        // Robolectric records started services without running them, so the test creates
        // WebSocketService itself from the recorded intent and then waits until the app reports
        // the socket login.
        Intent socket = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        Robolectric.buildService(WebSocketService.class, socket).create();
        await(() -> QzApplication.get().isWebLogin());
    }

    @Test
    public void logsOutAndInAgainInTheSameProcess() throws Exception {
        MainActivity main = signedInMain(PHONE, "小红", "女");
        CommunityFragment first = page(main, CommunityFragment.class);
        // With no story yet the feed answers with its note, and stops loading after its 15 s timeout.
        await(() -> !first.getAdapter().getData().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await(() -> !first.getAdapter().getAniming() && !first.isLoading());
        // Publishes a story directly through the model and ignores the reply; the wait below
        // confirms the server stored it before logout.
        TopicModel.INSTANCE.pubCommunityNews(main, "退出前的故事", null, new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
            }
        });
        await(() -> server.state().stories.stories.size() == 1);
        // The settings button on the Mine tab opens SettingActivity, which is built here from the
        // intent main launched.
        page(main, MineFragment4.class).requireView().findViewById(R.id.bnt_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started(main)).setup().get();
        setting.findViewById(R.id.setting_logout).performClick();
        // Logout finishes main and stops the socket service.
        assertTrue(main.isFinishing());
        assertEquals(WebSocketService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        // Android destroys the finished screen, then the stopped service it no longer binds.
        mainController.pause().stop().destroy();
        serviceController.destroy();
        mainController = null;
        serviceController = null;

        // Login is built from the intent the settings screen launched on logout, and the SMS step
        // is run again for the same number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(setting)).setup().get();
        login.findViewById(R.id.ft_login_rule).performClick();
        ((EditText) login.findViewById(R.id.ft_login_edit)).setText(askCode(login, PHONE));
        login.findViewById(R.id.ft_login_next).performClick();
        // This account already has a profile, so the right code leads straight to MainActivity,
        // with no profile step.
        Intent toMain = started(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity again = startMain(toMain);
        CommunityFragment feed = page(again, CommunityFragment.class);
        assertTrue(again.findViewById(R.id.main_tab_community).isSelected());
        // The feed shows what it kept; the next story comes over the new socket.
        await(() -> !feed.getAdapter().getData().isEmpty() && !feed.getAdapter().getAniming() && !feed.isLoading());
        // Asks the feed for its next story. The wait passes once the story published before logout
        // appears as a HOME_COMMUNITY_THREE row.
        feed.requireView().findViewById(R.id.fz_home_next2).performClick();
        await(() -> feed.getAdapter().getData().stream().anyMatch(item -> item.getItemType() == CommentMultEntry.HOME_COMMUNITY_THREE && "退出前的故事".equals(item.bean.getDes())));
    }

    @Test
    public void savedSessionLogsInByItself() throws Exception {
        // With a full profile saved, the welcome screen skips login, and the app's user entry
        // carries the saved nick.
        savedSession("小红", "女", "聊天");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toMain = started(welcome);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("小红", QzApplication.get().getUserEntry().nick);
    }
}
