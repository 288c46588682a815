/*
 * Drives the app's media screens under Robolectric against a local server whose MediaRoutes store
 * the tests seed and read. The screens covered are the picture and video viewers, viewing history,
 * rating, uploads, the creator centre with its works and data, payment with teen mode, and the
 * gold bean ledger. Each test restores a signed-in session through WelcomeActivity, puts content,
 * visits or beans straight into the store, and opens screens from Intents, often the one the
 * previous screen started. It then checks both the view text and the store. Sets made by
 * published() belong to a separate author account, so the viewer is not their owner.
 */
package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalritec.server.MediaRoutes;
import com.dalritec.server.State;
import com.dalritec.social.view.main.MainActivity;
import com.dalritec.social.view.main.MulExoPlayerActivity;
import com.dalritec.social.view.main.PayActivity;
import com.dalritec.social.view.main.PicPagerActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.main.fragment.CommunityFragment;
import com.dalritec.social.view.mine.BrowsActivity;
import com.dalritec.social.view.mine.CreatorActivity;
import com.dalritec.social.view.mine.DataCenterActivity;
import com.dalritec.social.view.mine.MediaListActivity;
import com.dalritec.social.view.mine.MyUpMediaActivity;
import com.dalritec.social.view.setting.JindouActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Media jobs (viewers, pay, rating, history, creator centre, uploads, gold beans) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends ServerJobs {
    /**
     * The server's live media store: published sets, visits, ratings, orders, beans and exchanges,
     * keyed by user and media id.
     */
    private MediaRoutes.Store media() {
        return server.state().media;
    }

    /** A user with a complete profile whose saved session the app has restored at its start. */
    private State.User signedIn(String phone, String nick) throws Exception {
        // Starting WelcomeActivity restores the saved session, so the app's later requests run as
        // this user.
        State.User user = savedSession(phone, nick, "女", "聊天");
        started(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        return user;
    }

    /** A set of pictures (or a video) another user published. */
    private Map<String, Object> published(String type, String... paths) {
        State state = server.state();
        // Every call logs the author in on the same fixed phone with a fresh code, then sets its
        // nick.
        State.User owner = state.smsLogin("13800000001", state.newCode("13800000001"));
        owner.fields.put("nick", "作者");
        // Returns the stored set. Tests later put pay and fee into this map and expect the viewer
        // to see them.
        return media().publish(state, owner, List.of(paths), type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces whatever component the Intent names, so an Intent started by one
        // screen can be reopened as the given class with its extras kept.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Advances the main looper's clock so that posted and delayed UI work runs.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row at position of a list on screen. */
    private static void tapRow(RecyclerView list, int position) {
        // A fixed measure and layout bind the visible holders; without them
        // findViewHolderForAdapterPosition answers null and the tap throws.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void viewPicturesAndVideoThenDeleteFromHistory() throws Exception {
        State.User me = signedIn("13900000004", "小绿");
        // MediaRoutes.id reads each stored set's id so the viewers can be opened with it.
        long pics = MediaRoutes.id(published("pic", "media/a.jpg", "media/b.jpg", "media/c.jpg"));
        long video = MediaRoutes.id(published("video", "media/v.mp4"));

        PicPagerActivity viewer = open(PicPagerActivity.class, new Intent().putExtra("id", pics).putExtra("currentP", 0));
        ViewPager2 pager = viewer.findViewById(R.id.picpager_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        // Paging to the last of three pictures; the idle lets ViewPager2 settle before its current
        // item is checked.
        pager.setCurrentItem(2);
        idle(500);
        assertEquals(2, pager.getCurrentItem());
        open(MulExoPlayerActivity.class, new Intent().putExtra("id", video));
        // The server records one visit per user and media id, so this wait proves both viewers
        // reported theirs.
        await(() -> media().visits.getOrDefault(me.uid, Map.of()).keySet().equals(java.util.Set.of(pics, video)));

        BrowsActivity history = open(BrowsActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.brows_ry);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The toolbar's right text turns on selection. Row 0 is selected and removed after the
        // dialog is confirmed, and the remaining pics visit shows that row 0 held the video.
        history.findViewById(R.id.tb_right_txt).performClick();
        tapRow(list, 0);
        history.findViewById(R.id.brows_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_normal_del_sure).performClick();
        await(() -> media().visits.get(me.uid).keySet().equals(java.util.Set.of(pics)));
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void rateAPictureSet() throws Exception {
        State.User me = signedIn("13900000005", "小紫");
        long pics = MediaRoutes.id(published("pic", "media/a.jpg"));
        PicPagerActivity viewer = open(PicPagerActivity.class, new Intent().putExtra("id", pics));
        // Waits until the viewer asks for a rating. Pressing back then shows the rating group
        // instead of closing the screen.
        await(viewer::getNeedPingji);
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        assertEquals(android.view.View.VISIBLE, viewer.findViewById(R.id.pingji_gp).getVisibility());
        // Choosing the fourth star stores level 4 for this user and set; the fourth star's
        // drawable turns selected while the fifth stays unselected.
        viewer.findViewById(R.id.pingji_sel4).performClick();
        await(() -> Integer.valueOf(4).equals(media().levels.getOrDefault(me.uid, Map.of()).get(pics)));
        assertEquals(R.mipmap.ic_xx_sel, shadowOf(((ImageView) viewer.findViewById(R.id.pingji_sel4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_xx_unsel, shadowOf(((ImageView) viewer.findViewById(R.id.pingji_sel5)).getDrawable()).getCreatedFromResId());

        // After the set is rated, a second visit no longer asks for a rating, so back finishes the
        // screen.
        PicPagerActivity again = open(PicPagerActivity.class, new Intent().putExtra("id", pics));
        await(() -> media().visits.get(me.uid).containsKey(pics));
        idle(500);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void uploadAPictureSeeItInCreatorCentreAndDeleteIt() throws Exception {
        State.User me = signedIn("13900000006", "小橙");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        MyUpMediaActivity uploads = open(MyUpMediaActivity.class, new Intent());
        RecyclerView rows = uploads.findViewById(R.id.myup_ry);
        // Waits for at least two rows, since row 1 is the one that opens the picker.
        await(() -> rows.getAdapter().getItemCount() >= 2);
        tapRow(rows, 1);
        Intent picker = started(uploads);
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setMimeType("image/jpeg");
        ArrayList<LocalMedia> selection = new ArrayList<>(List.of(picked));
        // The picker's answer is delivered by hand under PictureSelector's selection key, holding
        // one temp file typed image/jpeg.
        shadowOf(uploads).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));
        // The upload creates one content set owned by this user, and the uploads list grows to
        // three rows.
        await(() -> media().contents.size() == 1);
        Map<String, Object> set = media().contents.get(0);
        assertEquals(me.uid, set.get("uid"));
        await(() -> ((com.dalritec.social.view.mine.adapter.MyUpMediaAdapter) rows.getAdapter()).getData().size() == 3);

        CreatorActivity creator = open(CreatorActivity.class, new Intent());
        // The creator centre counts one uploaded picture and shows its review status text.
        await(() -> "上传图片1张".equals(text(creator, R.id.creator_media_size)));
        assertEquals("审核中", text(creator, R.id.creator_media_state));
        creator.findViewById(R.id.creator_media_click).performClick();
        MediaListActivity works = open(MediaListActivity.class, started(creator));
        RecyclerView list = works.findViewById(R.id.ft_mlist_ry);
        // The works list is opened from the Intent the creator centre started; deleting its one
        // item after confirming empties the store.
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewById(R.id.ap_media_stat_del) != null);
        list.findViewById(R.id.ap_media_stat_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_normal_del_sure).performClick();
        await(() -> media().contents.isEmpty());
    }

    @Test
    public void deletingOneSelectedWorkKeepsTheOther() throws Exception {
        State.User me = signedIn("13900000007", "小蓝");
        // Both sets are published straight into the store under the signed-in user, so both appear
        // in that user's works list.
        media().publish(server.state(), me, List.of("a.jpg"), "pic");
        media().publish(server.state(), me, List.of("b.jpg"), "pic");
        MediaListActivity works = open(MediaListActivity.class, new Intent());
        RecyclerView list = works.findViewById(R.id.ft_mlist_ry);
        await(() -> list.getAdapter().getItemCount() == 2);
        works.findViewById(R.id.tb_right_txt).performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Only the first work's selection area is tapped in edit mode. After the first deletion,
        // the idle confirms the store stays at one set rather than dropping to none.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ap_media_stat_gp).performClick();
        works.findViewById(R.id.mlist_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_normal_del_sure).performClick();
        await(() -> media().contents.size() < 2);
        idle(500);
        assertEquals(1, media().contents.size());
    }

    @Test
    public void dataCentreShowsTheServersPlayCounts() throws Exception {
        State.User me = signedIn("13900000007", "小黄");
        Map<String, Object> set = media().publish(server.state(), me, List.of("media/m.jpg"), "pic");
        for (int viewer = 1; viewer <= 3; viewer++) {
            // Three visits from the ids 90001 to 90003 on this one set. The creator sees 3 plays,
            // and the completions count stays 0.
            media().visits.computeIfAbsent(90000 + viewer, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(MediaRoutes.id(set), LocalDateTime.now());
        }
        CreatorActivity creator = open(CreatorActivity.class, new Intent());
        await(() -> "3".equals(text(creator, R.id.creator_data_plays)));
        creator.findViewById(R.id.creator_data_more).performClick();
        DataCenterActivity centre = open(DataCenterActivity.class, started(creator));
        idle(500);
        assertEquals("3", text(centre, R.id.ft_dcent1_plays));
        assertEquals("0", text(centre, R.id.ft_dcent1_completions));
    }

    @Test
    public void payAnswersUnpaidAndTeenModeRefusesPay() throws Exception {
        State.User me = signedIn("13900000002", "小红");
        Map<String, Object> set = published("pic", "media/1.jpg", "media/2.jpg", "media/3.jpg");
        // Adding pay and fee to the stored map makes the set cost 6; paging to the third picture
        // then starts PayActivity.
        set.put("pay", "want");
        set.put("fee", "6");
        PicPagerActivity viewer = open(PicPagerActivity.class, new Intent().putExtra("id", MediaRoutes.id(set)));
        ViewPager2 pager = viewer.findViewById(R.id.picpager_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        pager.setCurrentItem(2);
        Intent pay = started(viewer);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertTrue(text(activity, R.id.pay_txt).contains("6元"));

        // The pay_ali button creates one order, which stays unpaid; a failure toast appears and
        // the screen stays open.
        activity.findViewById(R.id.pay_ali).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals(1, media().orders.size());
        assertEquals(false, media().orders.values().iterator().next().get("paid"));
        assertFalse(activity.isFinishing());

        // Teen mode is the youngModel flag in share_data preferences. With it set, a new
        // PayActivity refuses payment, and the order count stays at 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("youngModel", true).commit();
        PayActivity young = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        young.findViewById(R.id.pay_wechat).performClick();
        assertEquals("青少年模式禁用支付", ShadowToast.getTextOfLatestToast());
        young.findViewById(R.id.pay_ali).performClick();
        assertEquals(1, media().orders.size());
    }

    @Test
    public void goldBeanLedgerAndExchange() throws Exception {
        State.User me = signedIn("13900000003", "小蓝");
        // Two entries of 30 and 20 give a balance of 50 across two ledger rows; the exchange
        // button refuses with a toast at that balance.
        media().addBeans(me.uid, 30, "作品被浏览");
        media().addBeans(me.uid, 20, "作品被浏览");
        JindouActivity ledger = Robolectric.buildActivity(JindouActivity.class).setup().get();
        await(() -> "50".equals(text(ledger, R.id.jindou_size)));
        assertEquals(2, ((RecyclerView) ledger.findViewById(R.id.jindou_ry)).getAdapter().getItemCount());

        ledger.findViewById(R.id.jindou_duihuan).performClick();
        assertEquals("当金豆数量≤100时，不可申请兑换", ShadowToast.getTextOfLatestToast());

        // Another 50 brings the balance to 100. On a fresh screen the same button files one
        // exchange holding the uid and a size of 100.
        media().addBeans(me.uid, 50, "作品被浏览");
        JindouActivity again = Robolectric.buildActivity(JindouActivity.class).setup().get();
        await(() -> "100".equals(text(again, R.id.jindou_size)));
        again.findViewById(R.id.jindou_duihuan).performClick();
        await(() -> !media().exchanges.isEmpty());
        assertEquals(Map.of("uid", me.uid, "size", 100), media().exchanges.get(0));
    }

    /** Another user's picture set (its first pages free, the next paid) comes to the feed's media card. */
    @Test
    public void othersPicturesComeToTheFeedsMediaCard() throws Exception {
        Map<String, Object> set = published("pic", "media/1.jpg", "media/2.jpg", "media/3.jpg");
        set.put("pay", "want");
        set.put("fee", "6");
        // The paid set exists before the user signs in, so the feed's media card has it to show.
        MainActivity main = signedInMain("13900000008", "小青", "女");
        View feed = page(main, CommunityFragment.class).requireView();
        await(() -> feed.findViewById(R.id.ft_home_media_videogp).getVisibility() == View.VISIBLE);
        // Tapping the card's shadow view starts the picture viewer for that set, and the viewer's
        // media id must match it.
        feed.findViewById(R.id.ft_home_media_player_shadow).performClick();
        PicPagerActivity viewer = open(PicPagerActivity.class, started(main));
        ViewPager2 pager = viewer.findViewById(R.id.picpager_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        assertEquals(MediaRoutes.id(set), viewer.getMediaId());
        pager.setCurrentItem(2);
        Intent pay = started(viewer);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Paying from the feed's path also leaves one unpaid order.
        Robolectric.buildActivity(PayActivity.class, pay).setup().get().findViewById(R.id.pay_ali).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals(false, media().orders.values().iterator().next().get("paid"));
    }
}
