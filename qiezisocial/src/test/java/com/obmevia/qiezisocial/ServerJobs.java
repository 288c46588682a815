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

import butterknife.internal.DebouncingOnClickListener;

import com.dalritec.server.State;
import com.dalritec.server.StubServer;
import com.obmevia.qiezisocial.socket.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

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
        State.User user = server.state().smsLogin(phone, server.state().newCode(phone));
        user.fields.put("nick", nick);
        user.fields.put("sex", "女");
        user.fields.put("face", "face/1.jpg");
        return user;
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
