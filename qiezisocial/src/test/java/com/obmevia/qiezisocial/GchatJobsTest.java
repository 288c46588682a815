/*
 * Runs two jobs end to end. In the first, one user posts a picture topic through the publish page,
 * and a second user opens it, comments and follows, with each step checked against the server's
 * state. In the second, a new user's QR card and invite code are decoded back to text with ZXing.
 * Another user's card is then fed to the scanner through its album path, which opens that user's
 * space.
 */
package com.obmevia.qiezisocial;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalritec.server.QzGchatRoutes;
import com.dalritec.server.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.obmevia.qiezisocial.entry.HomeEntry;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.ui.gchat.GchatActivity;
import com.obmevia.qiezisocial.ui.gchat.pub.PubGchatActivity;
import com.obmevia.qiezisocial.ui.main.InviteActivity;
import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.MyQRCodeActivity;
import com.obmevia.qiezisocial.ui.main.fragment.HomeFragment3;
import com.obmevia.qiezisocial.ui.main.fragment.MsgFragment;
import com.obmevia.qiezisocial.ui.main.fragment.RankingFragment;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.QRCodeUtils;
import com.obmevia.qiezisocial.widget.keyboard.EmojiEmoticonsKeyBoard;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic post jobs and the invite/QR jobs of a new user against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class GchatJobsTest extends ServerJobs {
    @Test
    public void publishATopicThenAnotherUserCommentsAndFollowsIt() throws Exception {
        // Runs another test class's setup to bring the phone to its starting state.
        new ProfileJobsTest().newPhone();
        State.User author = logIn("13900003001", "发起人");
        PubGchatActivity pub = Robolectric.buildActivity(PubGchatActivity.class).setup().get();
        tap(pub, R.id.gpub_album);
        // The album button starts the picture picker for a result.
        Intent picker = waitForStart(pub);
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // Hands back one picture path as the selection.
        shadowOf(pub).receiveResult(picker, PubGchatActivity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picture()))));
        // Sending opens once the picture is compressed (text alone would open it before).
        waitFor(() -> pub.findViewById(R.id.gpub_sure).isClickable() ? true : null);
        ((EditText) pub.findViewById(R.id.gpub_txt)).setText("周末一起爬山");
        tap(pub, R.id.gpub_sure);
        waitFor(() -> pub.isFinishing() ? true : null);
        // The first post the server holds is taken as this topic.
        QzGchatRoutes.Post topic = server.state().qzGchat.posts.get(0);
        assertEquals(author.uid, topic.uid);
        assertEquals("group", topic.type);
        assertEquals("周末一起爬山", topic.text);
        assertEquals("pic", topic.media.get(0).get("type"));

        // A second login makes the reader the current user before the topic page opens.
        State.User reader = logIn("13900003002", "路人");
        HomeEntry bean = new HomeEntry();
        // Only the id is set on the bean. The author and text checks below show the page loads the
        // rest from the server.
        bean.id = topic.id;
        ActivityController<GchatActivity> controller = Robolectric.buildActivity(GchatActivity.class,
                new Intent().putExtra("bean", bean).putExtra("color", R.color.test2)).setup();
        GchatActivity gchat = controller.get();
        RecyclerView comments = gchat.findViewById(R.id.gc_ry);
        // The post and its author head the list.
        View head = item(comments, -1);
        waitFor(() -> "发起人".equals(text(head, R.id.info_name)) ? true : null);
        assertEquals("周末一起爬山", text(head, R.id.info_txt1));
        // The topic has no followers before the follow tap.
        assertEquals("0人关注", text(head, R.id.info_guanzhu_num));
        assertEquals("立即关注", text(head, R.id.info_guanzhu_gp));

        EmojiEmoticonsKeyBoard keyboard = gchat.findViewById(R.id.topic_keyboard);
        keyboard.getEdit().setText("算我一个");
        tap(withText(keyboard, "发送"));
        waitFor(() -> rows(comments) == 1 ? true : null);
        assertEquals("算我一个", text(item(comments, 0), R.id.ap_comm_txt));
        assertEquals("路人", text(item(comments, 0), R.id.ap_comm_name));
        assertEquals(1, topic.comments.size());
        // The server stores the commenter's uid as a string.
        assertEquals(String.valueOf(reader.uid), topic.comments.get(0).get("uid"));

        tap(head.findViewById(R.id.info_guanzhu_gp));
        waitFor(() -> "已关注".equals(text(head, R.id.info_guanzhu_gp)) ? true : null);
        // Following adds exactly the reader to the followers set.
        assertEquals(Collections.singleton(reader.uid), topic.followers);
        // Destroying the controller ends the topic page before the test returns.
        controller.destroy();
    }

    @Test
    public void myInviteAndQrCardHoldMyUidAndScanningAnotherUsersCodeOpensTheirSpace() throws Exception {
        // A new app process: the pages each keep one instance in a static field.
        for (Class<?> page : new Class<?>[]{MsgFragment.class, RankingFragment.class}) {
            ReflectionHelpers.setStaticField(page, "fragment", null);
        }
        // The user comes from account and the socket service from phoneOf, instead of a logIn.
        State.User me = account("扫码者");
        ServiceController<WebSocketService> socket = phoneOf(me);
        // The camera permission is granted before the scanner is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStart(launch)).setup().get();
        View home = fragment(main, HomeFragment3.class).getView();

        // The home page's function button opens a popup that holds the QR card, invite and scan
        // items.
        tap(home.findViewById(R.id.home_func));
        tap(popup().findViewById(R.id.func_qr_code));
        MyQRCodeActivity card = open(main, MyQRCodeActivity.class);
        // The card's image is decoded back to text, which must end with my uid as the uid query.
        String myCode = decode(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap());
        assertTrue(myCode, myCode.endsWith("?uid=" + me.uid));

        tap(home.findViewById(R.id.home_func));
        tap(popup().findViewById(R.id.func_invite));
        InviteActivity invite = open(main, InviteActivity.class);
        // The invite image must decode to a link ending with my uid as the u query.
        String inviteCode = decode(((BitmapDrawable) ((ImageView) invite.findViewById(R.id.invite_qrcode)).getDrawable()).getBitmap());
        assertTrue(inviteCode, inviteCode.endsWith("invite.php?u=" + me.uid));

        // Another user's card: the same code with their uid.
        State.User other = account("被扫者");
        File theirCard = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(theirCard)) {
            // The app's own QR helper draws the other user's card from my code with only the uid
            // swapped. It is drawn at 380 by 380 and saved as PNG.
            QRCodeUtils.createQRCodeBitmap(myCode.replace("uid=" + me.uid, "uid=" + other.uid), 380, 380).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(home.findViewById(R.id.home_func));
        tap(popup().findViewById(R.id.func_sys));
        Intent scan = waitForStart(main);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's album button is found by its label.
        tap(withText(scanner.getWindow().getDecorView(), "Album"));
        // Answers the album pick with the saved card's file URI.
        shadowOf(scanner).receiveResult(waitForStart(scanner), CaptureActivity.RESULT_OK, new Intent().setData(Uri.fromFile(theirCard)));
        ShadowActivity result = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed to main as the reply to its scan
        // request.
        shadowOf(main).receiveResult(scan, result.getResultCode(), result.getResultIntent());
        Intent space = waitForStart(main);
        assertEquals(OthersSpaceActivity.class.getName(), space.getComponent().getClassName());
        // The uid extra is a string, and the scene extra marks the QR path.
        assertEquals(String.valueOf(other.uid), space.getStringExtra("uid"));
        assertEquals("rqcode", space.getStringExtra("scene"));
        socket.destroy();
    }

    /** The text of the QR code in bitmap. */
    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white. decode throws if no code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
