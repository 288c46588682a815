package com.obmevia.qiezisocial;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalritec.server.State;
import com.dalritec.server.StubServer;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.socket.WebSocketService;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the backend stand-in, taps, and waiting for answers that come on other threads. */
public abstract class ServerJobs {
    protected static StubServer server;
    private static int phones;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("qz.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The next test stands for a new process: the question pages' loops of this one end with it. */
    @After
    public void endQuestionLoops() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("MsgFragment$MsgThread")) thread.interrupt();
        }
    }

    /** A tap, and the moment after it (ButterKnife takes the next tap only then). */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file as the phone's gallery or camera would give it. */
    protected static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90E2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static Intent waitForStart(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Runs the main looper until the value shows, for up to 10 s (requests and timers run apart). */
    protected static <T> T waitFor(Callable<T> value) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T result = value.call();
                if (result != null) return result;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** A new user with a complete profile on the backend. */
    protected static State.User account(String nick) {
        String phone = String.format("1380000%04d", ++phones);
        return profile(phone, nick);
    }

    private static State.User profile(String phone, String nick) {
        State.User user = server.state().smsLogin(phone, server.state().newCode(phone));
        user.fields.put("nick", nick);
        user.fields.put("sex", "女");
        user.fields.put("face", "face/1.jpg");
        return user;
    }

    /** A user with a complete profile, logged in as the app does at start with a saved session. */
    protected static State.User logIn(String phone, String nick) {
        State.User user = profile(phone, nick);
        prefs("userEntry").edit().putString("phone", phone).putString("token", user.token).commit();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Screens started before (a space's chat, once its lock is open) are passed over.
        waitFor(() -> MainActivity.class.getName().equals(waitForStart(launch).getComponent().getClassName()) ? true : null);
        return user;
    }

    /** The screen that from started, opened as Android would. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at position, laid out. */
    protected static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
        return holder.itemView;
    }

    protected static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under view that shows text, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What the popup window shown last holds. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * This phone past the agreement, the guide and the notice, with user's saved session and the
     * socket service running for it.
     */
    protected static ServiceController<WebSocketService> phoneOf(State.User user) {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Application phone = RuntimeEnvironment.getApplication();
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs("permissionAgreement").edit().putBoolean("isFirst", false).commit();
        prefs("guide").edit().putBoolean("1.3.1_isFirst", false).commit();
        prefs("notice2").edit().putBoolean("isFirst", false).putBoolean("needOpenNotify", false).commit();
        prefs("userEntry").edit().putString("phone", user.phone).putString("token", user.token).commit();
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        shadowOf(phone).setComponentNameAndServiceForBindService(new ComponentName(phone, WebSocketService.class), socket.get().onBind(new Intent()));
        return socket;
    }
}
