/*
 * Exercises teen mode, publishing moments and notification taps through real screens under
 * Robolectric, with a local test server whose state is read back and changed partway through a
 * test. Teen mode is switched by typing a password on SetYoungPassWordActivity and is observed
 * through the stored youngModel flag. While it is on, payment and chat with a stranger are refused
 * by toast, and a large recorded usage brings up YoungHintDialog and empties the label list. The
 * moment test feeds a fake picker result into the publish screen, then reads the moment back from
 * the server, the personal list and the album.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.benben.ui.main.dialog.YoungHintDialog;
import com.dalritec.server.State;
import com.dalritec.social.entry.BaseEntry;
import com.dalritec.social.entry.ContentEntry;
import com.dalritec.social.entry.NewsEntry;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.model.TopicModel;
import com.dalritec.social.model.callback.JsonCallback;
import com.dalritec.social.utils.StorageUtil;
import com.dalritec.social.view.content.ContentActivity;
import com.dalritec.social.view.content.ContentAdapter;
import com.dalritec.social.view.content.MyContentActivity;
import com.dalritec.social.view.content.PubContentActivity;
import com.dalritec.social.view.main.HomeEditActivity;
import com.dalritec.social.view.main.PayActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.LabelTopicFragment;
import com.dalritec.social.view.push.umeng.MfrMessageActivity;
import com.dalritec.social.view.setting.young.SetYoungActivity;
import com.dalritec.social.view.setting.young.SetYoungPassWordActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Teen mode, moments and push, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YoungJobsTest extends ServerJobs {
    /**
     * Signs in through the main screen and returns the server's record for that phone, whose uid
     * and fields the tests inspect.
     */
    private State.User signedIn(String phone) throws Exception {
        signedInMain(phone, "小青", "女");
        return server.state().user(phone);
    }

    /**
     * setClass rewrites the given intent's component in place, so an intent launched by another
     * screen is retargeted to the requested class before the activity is built and set up.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The stored youngModel flag, read with false as the default, i.e. off until something writes
     * it.
     */
    private static boolean youngMode() {
        return (Boolean) StorageUtil.getParam(RuntimeEnvironment.getApplication(), "youngModel", false);
    }

    /** SetYoungActivity's button, then the password screen it opens with the password typed in. */
    private static void enterPassword(String password) throws Exception {
        // A fresh SetYoungActivity each time. While teen mode is on, its button leads to the
        // password screen, where typing alone triggers the check, with no further click.
        SetYoungActivity young = open(SetYoungActivity.class, new Intent());
        young.findViewById(R.id.young_btn).performClick();
        ((EditText) open(SetYoungPassWordActivity.class, started(young)).findViewById(R.id.young_pw_edit)).setText(password);
    }

    @Test
    public void teenModeRefusesPayAndStrangersUntilItsPasswordTurnsItOff() throws Exception {
        State.User me = signedIn("13900000021");
        // One label post is published so that LabelTopicFragment has exactly one row to lose and
        // regain later.
        TopicModel.INSTANCE.pubNews(mainController.get(), "旅行", "周末去爬山", null, new JsonCallback<BaseEntry<NewsEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<NewsEntry>> response) {
            }
        });
        await(() -> server.state().labels.news.size() == 1);
        LabelTopicFragment labels = page(mainController.get(), LabelTopicFragment.class);
        SetYoungActivity young = open(SetYoungActivity.class, new Intent());
        young.findViewById(R.id.young_btn).performClick();
        // The button refuses until the privacy rules option (young_private) has been tapped.
        assertEquals("请阅读并同意《喋喋不休青少年个人信息保护规则》", ShadowToast.getTextOfLatestToast());
        young.findViewById(R.id.young_private).performClick();
        young.findViewById(R.id.young_btn).performClick();
        ((EditText) open(SetYoungPassWordActivity.class, started(young)).findViewById(R.id.young_pw_edit)).setText("1234");
        assertTrue(youngMode());

        open(PayActivity.class, new Intent().putExtra("id", "7").putExtra("fee", "3")).findViewById(R.id.pay_wechat).performClick();
        assertEquals("青少年模式禁用支付", ShadowToast.getTextOfLatestToast());
        // A user who is not a friend, uid 20001. The send action from the keyboard is refused
        // while teen mode is on.
        UserEntry stranger = new UserEntry();
        stranger.uid = 20001;
        stranger.nick = "陌生人";
        TextView edit = open(HomeEditActivity.class, new Intent().putExtra("user", stranger)).findViewById(R.id.home_edit_edit);
        edit.setText("你好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("青少年模式，已禁用陌生人聊天功能", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().media.orders.isEmpty());

        // Records 45 minutes of use for this uid (45 × 60,000 = 2,700,000 ms). After a ping, the
        // app shows YoungHintDialog and clears the label list.
        server.state().young.used.put(me.uid, 45 * 60_000L);
        mainController.get().ping("0");
        await(() -> ShadowDialog.getLatestDialog() instanceof YoungHintDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(labels.adapter.getData().isEmpty());

        // A wrong password keeps teen mode on. The right one turns it off, and the label list
        // reloads its one row.
        enterPassword("4321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(youngMode());
        enterPassword("1234");
        assertFalse(youngMode());
        await(() -> labels.adapter.getData().size() == 1);
    }

    @Test
    public void publishedMomentShowsInMyMomentsAndTheAlbum() throws Exception {
        State.User me = signedIn("13900000022");
        // Storage and camera permissions are granted up front so that the picker can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyContentActivity mine = open(MyContentActivity.class, new Intent());
        mine.findViewById(R.id.tb_right_txt).performClick();
        Intent toPub = started(mine);
        // The intent is copied because open() rewrites the component of the intent it is given,
        // and toPub itself is used again below.
        PubContentActivity pub = open(PubContentActivity.class, new Intent(toPub));
        pub.findViewById(R.id.pub_content_pub).performClick();
        // Publishing with no picture is refused on the device.
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());

        // The picker's result is faked: one LocalMedia pointing at a three-byte temporary .jpg,
        // returned as RESULT_OK for the intent the upload tap launched.
        pub.findViewById(R.id.pub_content_upload).performClick();
        Intent picker = started(pub);
        File photo = File.createTempFile("moment", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setMimeType("image/jpeg");
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(picked))));
        ((EditText) pub.findViewById(R.id.pub_content_edit)).setText("海边的日落");
        pub.findViewById(R.id.pub_content_pub).performClick();
        // Waits until the server has stored the moment and the publish screen has closed itself.
        await(() -> server.state().contents.moments.size() == 1 && pub.isFinishing());
        Map<String, Object> moment = server.state().contents.moments.get(0);
        assertEquals(me.uid, moment.get("uid"));
        assertEquals(1, ((List<?>) moment.get("media")).size());

        // Gives MyContentActivity an OK result for its publish request, after which its list is
        // expected to show the new moment.
        shadowOf(mine).receiveResult(toPub, Activity.RESULT_OK, null);
        ContentAdapter myList = (ContentAdapter) ((RecyclerView) mine.findViewById(R.id.mycontent_ry)).getAdapter();
        await(() -> myList.getData().size() == 1);
        assertEquals("海边的日落", myList.getData().get(0).text);

        ContentActivity album = open(ContentActivity.class, new Intent().putExtra("uid", me.uid));
        // Opened for the signed-in uid, the album is titled as the user's own (我的相册) and shows the
        // same moment id the server assigned.
        assertEquals("我的相册", ((TextView) album.findViewById(R.id.content_title)).getText().toString());
        await(() -> album.getAdapter().getData().size() == 1);
        ContentEntry shown = album.getAdapter().getData().get(0);
        assertEquals("海边的日落", shown.text);
        assertEquals(moment.get("id"), shown.id);

        PubContentActivity refused = open(PubContentActivity.class, new Intent(toPub));
        Thread.sleep(1000); // the picker ignores a second open within 800 ms of wall time
        refused.findViewById(R.id.pub_content_upload).performClick();
        shadowOf(refused).receiveResult(started(refused), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(picked))));
        // With the account deleted on the server, publishing fails: the login-needed toast
        // appears, the screen stays open, and its button still reads 发布.
        server.state().deleteUser(me);
        refused.findViewById(R.id.pub_content_pub).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertEquals("发布", ((TextView) refused.findViewById(R.id.pub_content_pub)).getText().toString());
    }

    /** A vendor channel's notification tapped: the payload comes in the intent's "body". */
    private static MfrMessageActivity tapPush() {
        // A nested JSON payload, with title and text under an inner body object.
        String body = "{\"body\":{\"title\":\"新消息\",\"text\":\"有人给你发了消息\"}}";
        return Robolectric.buildActivity(MfrMessageActivity.class, new Intent().putExtra("body", body)).setup().get();
    }

    @Test
    public void tappedPushOpensTheAppAndTheUmengTokenReachesTheServer() throws Exception {
        MfrMessageActivity tapped = tapPush();
        // With the app not yet running, the tap starts WelcomeActivity and closes itself.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapped.isFinishing());

        State.User me = signedIn("13900000023");
        // After sign-in, the push token lands in the user's server fields as a 32-character
        // string.
        await(() -> me.fields.get("umengtoken") != null);
        assertEquals(32, me.fields.get("umengtoken").toString().length());
        // Once the app is running, a tap only closes itself and starts nothing.
        MfrMessageActivity whileRunning = tapPush();
        assertTrue(whileRunning.isFinishing());
        assertNull(shadowOf(whileRunning).getNextStartedActivity());
    }
}
