package com.dalritec.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalritec.server.State;
import com.dalritec.server.StubServer;
import com.dalritec.social.socket.WebSocketService;
import com.dalritec.social.greendao.utils.ChatDBManager;
import com.dalritec.social.greendao.utils.CommunityDBManager;
import com.dalritec.social.greendao.utils.MainDBManager;
import com.dalritec.social.greendao.utils.PeopleDBManager;
import com.dalritec.social.utils.ClickUtil;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.fragment.CommunityFragment;
import com.dalritec.social.view.main.fragment.HomeFragment;
import com.dalritec.social.view.main.fragment.LabelTopicFragment;
import com.dalritec.social.view.main.fragment.MineFragment4;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: the backend stand-in started for each test, and waiting for its answers. */
public abstract class ServerJobs {
    protected StubServer server;
    protected ActivityController<MainActivity> mainController;
    protected ServiceController<WebSocketService> serviceController;

    /**
     * Each test stands for a new process: the event bus (so that no page of an earlier test's
     * MainActivity still takes this test's events) and the database managers keep one instance per
     * process, and ClickUtil the time of the last tap.
     */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> manager : new Class<?>[]{ChatDBManager.class, CommunityDBManager.class, MainDBManager.class, PeopleDBManager.class})
            ReflectionHelpers.setStaticField(manager, "instance", null);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("qz.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("qz.server");
        server.stop();
    }

    /** Runs the main looper in 50 ms steps until cond holds (network answers come on other threads). */
    protected static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Writes text into the screen's emoji keyboard and sends it. */
    protected static void sendFromKeyboard(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.emoji_content)).setText(text);
        screen.findViewById(R.id.emoji_send).performClick();
    }

    protected static Intent started(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * MainActivity's own page of that type, shown as the user opens it: by its tab, or for the Mine
     * page and the conversation list by its drawer (opened without the slide, which Robolectric
     * doesn't draw).
     */
    protected static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        int tab = List.of(CommunityFragment.class, HomeFragment.class, LabelTopicFragment.class).indexOf(type);
        if (tab >= 0) main.findViewById(new int[]{R.id.main_tab_community, R.id.main_tab_home, R.id.main_tab_label}[tab]).performClick();
        else ((DrawerLayout) main.findViewById(R.id.drawerlayout)).openDrawer(type == MineFragment4.class ? GravityCompat.START : GravityCompat.END, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** A user the server knows, logged in by SMS, whose session the app saved. */
    protected State.User savedSession(String phone, String nick, String sex, String object) {
        State state = server.state();
        State.User user = state.smsLogin(phone, state.newCode(phone));
        if (nick != null) user.fields.put("nick", nick);
        if (sex != null) user.fields.put("sex", sex);
        if (object != null) user.fields.put("object", object);
        RuntimeEnvironment.getApplication().getSharedPreferences("userEntry", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("token", user.token).putInt("uid", user.uid).commit();
        return user;
    }

    /** MainActivity after the app restored the user's saved session, its socket bound and logged in. */
    protected MainActivity signedInMain(String phone, String nick, String sex) throws Exception {
        savedSession(phone, nick, sex, "聊天");
        Intent toMain = started(Robolectric.buildActivity(com.dalritec.social.view.main.WelcomeActivity.class).setup().get());
        return startMain(toMain);
    }

    /** MainActivity started by toMain, with the socket service it starts and binds, once the socket logged in. */
    protected MainActivity startMain(Intent toMain) throws InterruptedException {
        serviceController = Robolectric.buildService(WebSocketService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class), serviceController.get().onBind(null));
        mainController = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        await(() -> QzApplication.get().isWebLogin());
        return mainController.get();
    }

    /** The screens and the socket go, so that no subscriber outlives its test. */
    @After
    public void closeMain() {
        if (mainController != null) mainController.pause().stop().destroy();
        if (serviceController != null) serviceController.destroy();
    }
}
