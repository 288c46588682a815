/*
 * Drives the settings screen of a logged-in user through Robolectric against the StubServer that
 * ServerJobs starts, and checks both what the app shows (toasts, texts, started screens, saved
 * prefs, cookies) and what the server state holds afterwards. Each test logs in its own phone
 * number with logIn, then reaches SettingActivity the way the user does, by tapping the settings
 * entry on MainActivity's MineFragment2. Server answers arrive on other threads, so every check
 * that depends on one polls with waitFor before asserting.
 */
package com.obmevia.qiezisocial;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalritec.server.State;
import com.lzy.okgo.OkGo;
import com.obmevia.qiezisocial.gettui.GetuiPushService;
import com.obmevia.qiezisocial.hmssample.HuaweiPushRevicer;
import com.obmevia.qiezisocial.hmssample.TokenService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.ui.login.LoginActivity;
import com.obmevia.qiezisocial.vivo.VivoPushReceiver;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.fragment.MineFragment2;
import com.obmevia.qiezisocial.ui.setting.AgreementActivity;
import com.obmevia.qiezisocial.ui.setting.SettingActivity;

import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs of a logged-in user against the backend stand-in: phone, black list, log out, agreement, push tokens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class SettingJobsTest extends ServerJobs {
    @Before
    public void newPhone() {
        // Each test starts from the phone ProfileJobsTest prepares, so the two classes run their
        // screens under the same permissions and first-run flags.
        new ProfileJobsTest().newPhone();
    }

    @Test
    public void changePhoneWithBothCodesMovesTheAccountAndAWrongCodeIsRefused() {
        State.User me = logIn("13900019001", "小设");
        // Kept before the change so the server can later be asked whether this token still opens
        // the old number.
        String oldToken = me.token;
        SettingActivity setting = settings();
        assertEquals("13900019001", text(setting.getWindow().getDecorView(), R.id.setting_phone));

        List<EditText> fields = changePhoneDialog(setting);
        fields.get(1).setText("13900019002");
        // The count before the code request lets the wait below tell the two new toasts apart from
        // any earlier ones.
        int toasts = ShadowToast.shownToastCount();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.setting_get_code)));
        // The app's own two answers, so that their toasts come before the next one.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 ? true : null);
        String oldCode = server.state().lastCode("13900019001");
        String newCode = server.state().lastCode("13900019002");
        // Picks a code that differs from the real one in every case: if the server sent "0000" the
        // test types "0001", otherwise "0000", so the change must be refused.
        fields.get(0).setText(oldCode.equals("0000") ? "0001" : "0000");
        fields.get(2).setText(newCode);
        confirm();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The refused attempt leaves the very same user object under the old number.
        assertSame(me, server.state().user("13900019001"));

        // A second tap opens a fresh dialog, so its fields are collected again; the codes from the
        // first request are typed again without asking for new ones.
        fields = changePhoneDialog(setting);
        fields.get(0).setText(oldCode);
        fields.get(1).setText("13900019002");
        fields.get(2).setText(newCode);
        confirm();
        waitFor(() -> "手机号已更换".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals("13900019002", text(setting.getWindow().getDecorView(), R.id.setting_phone));
        // After the change the old number has no account and the old token no longer matches it.
        assertNull(server.state().user("13900019001"));
        assertNull(server.state().byToken("13900019001", oldToken));
        assertSame(me, server.state().user("13900019002"));
        assertEquals("13900019002", prefs("userEntry").getString("phone", ""));
        // A fresh launch reads the updated saved session, and reaching MainActivity shows the
        // session still works under the new number.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(launch).getComponent().getClassName());
    }

    @Test
    public void myBlackListShowsWhomIBlockedAndTakesThemOff() {
        State.User me = logIn("13900019011", "小设");
        // The blocked user gets only a nick, which is what the black-list dialog shows.
        State.User other = server.state().smsLogin("13900019012", server.state().newCode("13900019012"));
        other.fields.put("nick", "黑名单里");
        // The block is written straight into the server state, so the dialog's only source for it
        // is the server.
        server.state().qzChat.blacks(me.uid).add(other.uid);
        SettingActivity setting = settings();
        tap(setting, R.id.setting_blacklist);
        // The list arrives from the server, so the test waits until the latest dialog is an
        // AlertDialog before reading it.
        AlertDialog list = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("黑名单里", list.getListView().getAdapter().getItem(0));
        // A click on position 0 takes off the only entry; no row view is needed, so the view
        // argument is null.
        list.getListView().performItemClick(null, 0, 0);
        waitFor(() -> "已移出黑名单".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(server.state().qzChat.blacks(me.uid).isEmpty());
    }

    @Test
    public void logOutClosesEveryScreenForgetsTheSessionAndLoggingInOpensMain() {
        logIn("13900019021", "小设");
        // MainActivity is built here, not inside settings(), so the test keeps it and can check
        // that logging out finishes it too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = settings(main);
        tap(setting, R.id.setting_logout);
        // tap has already idled the main looper, so both screens must be finishing at this point
        // without waiting.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        Intent next = waitForStart(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("from"));
        // An empty default means the check passes whether the token was removed or set to "".
        assertEquals("", prefs("userEntry").getString("token", ""));
        // The cookie check uses the same server address that ServerJobs put in the "qz.server"
        // property.
        assertTrue(OkGo.getInstance().getCookieJar().getCookieStore().loadCookie(HttpUrl.get(System.getProperty("qz.server"))).isEmpty());

        // A location is set on the application before the login screen is built, so it is already
        // there when that screen runs.
        QzApplication.getInstance().setLatitude("30.27");
        QzApplication.getInstance().setLongitude("120.15");
        // Built from the logout intent, so the login screen sees the "from" extra just checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.log2_phone)).setText("13900019021");
        tap(login, R.id.log2_getcode);
        ((EditText) login.findViewById(R.id.log2_code)).setText(waitFor(() -> server.state().lastCode("13900019021")));
        tap(login, R.id.log2_sure);
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The saved token must be the one the server now holds for this number.
        assertEquals(server.state().user("13900019021").token, prefs("userEntry").getString("token", ""));
    }

    @Test
    public void agreementAndPrivacyShowTheirTexts() {
        logIn("13900019031", "小设");
        SettingActivity setting = settings();
        tap(setting, R.id.setting_agreement);
        AgreementActivity agreement = open(setting, AgreementActivity.class);
        assertEquals(setting.getString(R.string.agreement_text), text(agreement.getWindow().getDecorView(), R.id.agreement_txt));
        // open takes the next started screen, and the agreement's start was already taken above,
        // so this one is the privacy screen's.
        tap(setting, R.id.setting_privacy);
        AgreementActivity privacy = open(setting, AgreementActivity.class);
        assertEquals(setting.getString(R.string.privacy_text), text(privacy.getWindow().getDecorView(), R.id.agreement_txt));
    }

    @Test
    public void eachVendorsPushTokenReachesTheServer() {
        State.User me = logIn("13900019041", "小设");
        Application phone = RuntimeEnvironment.getApplication();
        new GetuiPushService().onReceiveClientId(phone, "getui-client");
        new HuaweiPushRevicer().onToken(phone, "huawei-token", null);
        // The Huawei callback's started service is run as TokenService with that same intent,
        // since Robolectric only records the start.
        Robolectric.buildService(TokenService.class, shadowOf(phone).getNextStartedService()).create().startCommand(0, 1);
        new VivoPushReceiver().onReceiveRegId(phone, "vivo-reg");
        // The Vivo callback's start is run the same way, with the next start id.
        Robolectric.buildService(TokenService.class, shadowOf(phone).getNextStartedService()).create().startCommand(0, 2);
        // waitFor returns once the value is non-null, so each wait ends when that vendor's token
        // field is set on the server user.
        waitFor(() -> me.fields.get("getuitoken"));
        waitFor(() -> me.fields.get("huaweitoken"));
        waitFor(() -> me.fields.get("vivotoken"));
        assertEquals("getui-client", me.fields.get("getuitoken"));
        assertEquals("huawei-token", me.fields.get("huaweitoken"));
        assertEquals("vivo-reg", me.fields.get("vivotoken"));
    }

    /** The keep-alive: MainActivity's broadcast sets the alarm, and the alarm starts the socket service again. */
    @Test
    public void keepAliveAlarmRestartsTheSocketService() {
        logIn("13900019051", "小设");
        Robolectric.buildActivity(MainActivity.class).setup();
        Application phone = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) phone.getSystemService(Context.ALARM_SERVICE);
        // Running the main looper first lets MainActivity's broadcast set the alarm before the
        // alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        // Drops the starts so far, so the next one is the alarm's.
        while (shadowOf(phone).getNextStartedService() != null) { }
        // Sending the alarm's saved intent as a broadcast stands for the alarm going off.
        phone.sendBroadcast(shadowOf(alarm).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebSocketService.class.getName(), shadowOf(phone).getNextStartedService().getComponent().getClassName());
    }

    private static SettingActivity settings() {
        // Builds a new MainActivity for each call, so tests that need the main screen itself use
        // the overload below.
        return settings(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** SettingActivity as my page opens it. */
    private static SettingActivity settings(MainActivity main) {
        // open then asserts that the tap started SettingActivity and builds it from that intent.
        tap(fragment(main, MineFragment2.class).getView().findViewById(R.id.sp_setting));
        return open(main, SettingActivity.class);
    }

    /** The change-phone dialog's fields: old number's code, new number, new number's code. */
    private static List<EditText> changePhoneDialog(SettingActivity setting) {
        // The tap opens the dialog; its EditTexts are then gathered from the latest dialog's view
        // tree.
        tap(setting, R.id.setting_phone_gp);
        List<EditText> fields = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields);
        return fields;
    }

    /**
     * Walks the tree depth-first, adding each EditText before its children, so the list keeps the
     * order the fields appear in the layout.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    private static void confirm() {
        // Takes the latest dialog to be an AlertDialog; any other kind makes the cast fail.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
