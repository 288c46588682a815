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
import com.dalritec.social.socket.WebSocketService;
import com.dalritec.social.view.login.LoginActivity;
import com.dalritec.social.view.login.fragment.RegisterFt;
import com.dalritec.social.view.login.fragment.SelectAimFt;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 4's jobs, driven through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ServerJobs {
    private static final String PHONE = "13912345678";

    private static Object shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_ft);
    }

    private State.User savedSession(String nick, String sex, String object) {
        return savedSession(PHONE, nick, sex, object);
    }

    @Test
    public void newUserLogsInBySms() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toLogin = started(welcome);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        EditText edit = login.findViewById(R.id.ft_login_edit);
        login.findViewById(R.id.ft_login_rule).performClick();

        edit.setText("1391234567");
        login.findViewById(R.id.ft_login_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().lastCode("1391234567"));

        edit.setText(PHONE);
        login.findViewById(R.id.ft_login_next).performClick();
        // The app's own answer, so that its toast comes before the next one.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String code = server.state().lastCode(PHONE);
        edit.setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.ft_login_next).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().user(PHONE));

        edit.setText(code);
        login.findViewById(R.id.ft_login_next).performClick();
        await(() -> shownFragment(login) instanceof RegisterFt);
        assertNotNull(server.state().user(PHONE));
    }

    @Test
    public void newUserFinishesProfileAndReachesMain() throws Exception {
        State.User user = savedSession(null, null, null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toLogin = started(welcome);
        assertEquals("wel", toLogin.getStringExtra("from"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(shownFragment(login) instanceof RegisterFt);

        ((EditText) login.findViewById(R.id.ft_register_nick)).setText("小明");
        login.findViewById(R.id.ft_register_boy_gp).performClick();
        login.findViewById(R.id.ft_register_next).performClick();
        Dialog noHead = ShadowDialog.getLatestDialog();
        noHead.findViewById(R.id.dlg_emptyhead_next).performClick();
        await(() -> shownFragment(login) instanceof SelectAimFt);

        login.findViewById(R.id.ft_aim_yuehui_gp).performClick();
        login.findViewById(R.id.ft_aim_next).performClick();
        Intent toMain = started(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("小明", user.fields.get("nick"));
        assertEquals("男", user.fields.get("sex"));
        assertEquals("约会", user.fields.get("object"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertTrue(main.findViewById(R.id.main_tab_community).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommunityFragment && f.isVisible()));
        Intent socket = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), socket.getComponent().getClassName());
        Robolectric.buildService(WebSocketService.class, socket).create();
        await(() -> QzApplication.get().isWebLogin());
    }

    @Test
    public void savedSessionLogsInByItself() throws Exception {
        savedSession("小红", "女", "聊天");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent toMain = started(welcome);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("小红", QzApplication.get().getUserEntry().nick);
    }
}
