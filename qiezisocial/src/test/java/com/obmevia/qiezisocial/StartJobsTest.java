/*
 * Drives the app's start flows end to end under Robolectric against the server that ServerJobs
 * exposes as server. The flows are: first launch through the agreement and the guide into the main
 * pager, declining the agreement, SMS login reached from a button that needs a login, completing
 * the profile, and relaunching with a saved session. Robolectric does not start activities on its
 * own, so each flow reads the Intent an activity started and builds the next activity from it.
 * newPhone clears the session fields on the app instance before every test, binds a real
 * WebSocketService and grants the permissions the screens ask for. CityGeocoder answers every
 * reverse-geocode with the same single locality.
 */
package com.obmevia.qiezisocial;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;

import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.ui.login.CompleteInfoActivity;
import com.obmevia.qiezisocial.ui.login.LoginActivity;
import com.obmevia.qiezisocial.ui.main.GuideActivity;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's jobs, as a new user meets them, against the backend stand-in: first start, SMS
 * login from a gated action, completing the profile, and starting again with the saved session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class StartJobsTest extends ServerJobs {
    /** The phone's geocoder, naming the city of any place. */
    @Implements(android.location.Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void newPhone() {
        // The session lives on the application instance, so clearing these fields makes each test
        // start logged out and without a location.
        QzApplication app = QzApplication.getInstance();
        app.isLogin = false;
        app.infoBean = null;
        app.loginEntry = null;
        app.setLatitude(null);
        app.setLongitude(null);
        // ButterKnife's debouncing turns this static flag off after a click and turns it back on
        // from a posted task; forcing it on keeps an earlier click from swallowing the first tap
        // of this test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Application phone = RuntimeEnvironment.getApplication();
        // Robolectric does not create services for bindService; registering this service's binder
        // lets the activities' bindService calls connect to it.
        WebSocketService socket = Robolectric.setupService(WebSocketService.class);
        shadowOf(phone).setComponentNameAndServiceForBindService(new ComponentName(phone, WebSocketService.class), socket.onBind(new Intent()));
        // Granted up front so that no permission prompt interrupts the flows.
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstStartAgreementGuideThenMain() {
        // With no prefs set, the launch screen shows the agreement dialog first.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        tap(agreement.findViewById(R.id.sure));
        // The launch screen moves on only after acceptance, and it goes to the guide because the
        // guide's first-run key is still unset.
        Intent guide = waitForStart(launch);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pages = guideActivity.findViewById(R.id.vp);
        // Three guide pages; next on the last one, index 2, opens the main screen.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        tap(guideActivity, R.id.next);
        Intent main = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager mainPages = mainActivity.findViewById(R.id.main_vp);
        assertEquals(3, mainPages.getAdapter().getCount());
        // The main pager opens on the middle of its three pages.
        assertEquals(1, mainPages.getCurrentItem());
        // Reaching the main screen clears the guide's first-run key, so a later start skips the
        // guide.
        assertFalse(prefs("guide").getBoolean("1.3.1_isFirst", true));
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        // Declining finishes the launch screen and leaves the agreement key unwritten or true, so
        // the dialog shows again on the next start.
        assertTrue(launch.isFinishing());
        assertTrue(prefs("permissionAgreement").getBoolean("isFirst", true));
    }

    @Test
    public void smsLoginFromAGatedAction() {
        // A phone with no location fix: login goes on without one.
        MainActivity main = notLoggedInMain(false);
        LoginActivity login = openLoginFrom(main);
        String phone = "13900000001";
        ((EditText) login.findViewById(R.id.log2_phone)).setText(phone);
        // Counting toasts before the tap lets the wait below react only to a toast that came after
        // it.
        int toasts = ShadowToast.shownToastCount();
        tap(login, R.id.log2_getcode);
        // The app's own answer, so that its toast comes before the next one.
        waitFor(() -> ShadowToast.shownToastCount() > toasts ? true : null);
        // The code the server issued for this phone, read from its state rather than from an SMS.
        String code = server.state().lastCode(phone);

        ((EditText) login.findViewById(R.id.log2_code)).setText(code.equals("0000") ? "1111" : "0000");
        // The code just entered always differs from the issued one: 0000, or 1111 if the issued
        // code is 0000.
        tap(login, R.id.log2_sure);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // A wrong code must bring the error toast and create no account on the server.
        assertNull(server.state().user(phone));

        ((EditText) login.findViewById(R.id.log2_code)).setText(code);
        tap(login, R.id.log2_sure);
        Intent next = waitForStart(login);
        assertNotNull(server.state().user(phone));
        // A new account goes on to CompleteInfoActivity, and the token saved in userEntry prefs
        // must be the one the server gave the user.
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.state().user(phone).token, prefs("userEntry").getString("token", ""));
    }

    @Test
    public void newUserCompletesProfileAndSwipingUnlocks() throws Exception {
        // Here a GPS fix is simulated, so the main screen starts with a location.
        MainActivity main = notLoggedInMain(true);
        ViewPager pages = main.findViewById(R.id.main_vp);
        // Before login, the main pager does not take a touch, so swiping is locked.
        assertFalse(touchMoves(main, pages));

        LoginActivity login = openLoginFrom(main);
        String phone = "13900000002";
        ((EditText) login.findViewById(R.id.log2_phone)).setText(phone);
        // The code is then read by waiting until the server has issued one for this phone.
        tap(login, R.id.log2_getcode);
        ((EditText) login.findViewById(R.id.log2_code)).setText(waitFor(() -> server.state().lastCode(phone)));
        tap(login, R.id.log2_sure);
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, waitForStart(login)).setup().get();

        ((EditText) complete.findViewById(R.id.cpt_nick)).setText("小茄");
        // The girl choice must reach the server as the sex value checked further down.
        tap(complete, R.id.cpt_girl_gp);
        tap(complete, R.id.cpt_head);
        Intent picker = waitForStart(complete);
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered by hand, as RESULT_OK with a selection of one picture
        // path.
        shadowOf(complete).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picture()))));
        ImageView head = complete.findViewById(R.id.cpt_head);
        Drawable before = head.getDrawable();
        // The head image loads asynchronously; waiting for its drawable to change ensures the
        // picked picture is in place before confirming.
        waitFor(() -> head.getDrawable() != before ? true : null);
        tap(complete, R.id.cpt_confirm);
        // The screen finishing is the sign that the profile was saved.
        waitFor(() -> complete.isFinishing() ? true : null);

        assertEquals("小茄", server.state().user(phone).fields.get("nick"));
        assertEquals("女", server.state().user(phone).fields.get("sex"));
        assertNotNull(server.state().user(phone).fields.get("face"));
        assertEquals(3, pages.getAdapter().getCount());
        // After login, the same main pager, still with three pages, takes the touch.
        assertTrue(touchMoves(main, pages));
    }

    @Test
    public void startAgainLogsInWithTheSavedSession() {
        String phone = "13900000003";
        // Creates the account directly through the server state's SMS login, without the login
        // screen.
        String code = server.state().newCode(phone);
        com.dalritec.server.State.User user = server.state().smsLogin(phone, code);
        user.fields.put("nick", "老用户");
        user.fields.put("sex", "男");
        user.fields.put("face", "face/1.jpg");
        // These three writes recreate what an earlier run would leave: agreement accepted, guide
        // seen, phone and token saved.
        prefs("permissionAgreement").edit().putBoolean("isFirst", false).commit();
        prefs("guide").edit().putBoolean("1.3.1_isFirst", false).commit();
        prefs("userEntry").edit().putString("phone", phone).putString("token", user.token).commit();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = waitForStart(launch);
        // With a saved token, the launch screen skips login and goes straight to main, with the
        // session and the profile's nick loaded.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(QzApplication.getInstance().isLogin);
        assertEquals("老用户", QzApplication.getInstance().infoBean.nick);
    }

    private MainActivity notLoggedInMain(boolean located) {
        // These notice2 keys keep the first-run notice and the notification prompt from opening
        // over the main screen.
        prefs("notice2").edit().putBoolean("isFirst", false).putBoolean("needOpenNotify", false).commit();
        if (!located) return Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        // The fix is stamped with the current time; the provider is enabled before the location is
        // simulated.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** My page is for logged-in users: its button on the home page opens the login screen. */
    private LoginActivity openLoginFrom(MainActivity main) {
        tap(main, R.id.home_mine);
        Intent login = waitForStart(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries from="app".
        assertEquals("app", login.getStringExtra("from"));
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /**
     * The down event goes through the activity first so interceptors see it; then the pager's own
     * onTouchEvent result for the same event tells whether it takes the touch.
     */
    private static boolean touchMoves(Activity activity, ViewPager pages) {
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0);
        activity.dispatchTouchEvent(down);
        return pages.onTouchEvent(down);
    }
}
