package com.obmevia.qiezisocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalritec.server.HomeRoutes;
import com.dalritec.server.State;
import com.lzy.okgo.model.Response;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.HomeCommentActivity;
import com.obmevia.qiezisocial.ui.main.fragment.HomeFragment2;
import com.obmevia.qiezisocial.ui.main.fragment.MineSpaceFragment;
import com.obmevia.qiezisocial.ui.main.homedetail.HomeDetailActivity;
import com.obmevia.qiezisocial.ui.pub.PubPhotoActivity;
import com.obmevia.qiezisocial.ui.pub.PubStateActivity;
import com.obmevia.qiezisocial.ui.space.SpaceActivity;
import com.obmevia.qiezisocial.widget.keyboard.HomeKeyBoard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The moments jobs of a logged-in user against the backend stand-in: publishing, the feed and its
 * detail pages with likes, comments with replies, and deleting or reporting from a user's moments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class HomeJobsTest extends ServerJobs {
    private ActivityController<SpaceActivity> space;

    /** A page of the app's own kind holding the feed, as MainActivity holds its pages. */
    public static class FeedHost extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_space;
        }

        @Override
        protected void initView() {
            getSupportFragmentManager().beginTransaction().add(R.id.space_ft, new HomeFragment2()).commitNow();
        }

        @Override
        protected void initEvent() {
        }

        @Override
        protected void initData() {
        }
    }

    /** A phone as the start's jobs prepare it, past the agreement, the guide and the notice. */
    @Before
    public void newPhone() {
        new StartJobsTest().newPhone();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MineSpaceFragment.class, "fragment", null);
        prefs("permissionAgreement").edit().putBoolean("isFirst", false).commit();
        prefs("guide").edit().putBoolean("1.3.1_isFirst", false).putInt("upGuide", 1).commit();
        prefs("notice2").edit().putBoolean("isFirst", false).putBoolean("needOpenNotify", false).commit();
    }

    @Test
    public void publishAPhotoMomentAndAStatusThenSeeThemInTheFeedAndMyMoments() throws Exception {
        State.User me = logIn("13900002001", "发布者");
        int before = moments().size();
        RecyclerView feed = feed();
        waitFor(() -> rows(feed) == before ? true : null);

        PubPhotoActivity empty = Robolectric.buildActivity(PubPhotoActivity.class).setup().get();
        tap(empty, R.id.pub_ph_sure);
        assertEquals("空的上传文件", ShadowToast.getTextOfLatestToast());
        assertTrue(moments().stream().noneMatch(m -> m.uid == me.uid));

        PubPhotoActivity photo = Robolectric.buildActivity(PubPhotoActivity.class,
                new Intent().putExtra("imgs", new ArrayList<>(Arrays.asList(picture())))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing() ? true : null);
        tap(photo, R.id.pub_ph_stat_gp);
        tap(photo, R.id.pub_ph_txt3);
        assertEquals("想被撩", text(photo.getWindow().getDecorView(), R.id.pub_ph_stat));
        tap(photo, R.id.pub_ph_sure);
        waitFor(() -> photo.isFinishing() ? true : null);

        PubStateActivity state = Robolectric.buildActivity(PubStateActivity.class).setup().get();
        tap(state, R.id.pub_state_pub);
        assertEquals("请选择状态", ShadowToast.getTextOfLatestToast());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "失恋中"));
        tap(state, R.id.pub_state_pub);
        waitFor(() -> state.isFinishing() ? true : null);

        List<HomeRoutes.Moment> held = moments();
        assertEquals(Arrays.asList("stat:失恋中", "moment:想被撩"), Arrays.asList(held.get(0).type + ":" + held.get(0).text, held.get(1).type + ":" + held.get(1).text));
        assertEquals(me.uid, held.get(1).uid);
        assertEquals(before + 2, rows(feed));
        assertEquals("发布者 #失恋中", text(item(feed, 0), R.id.ap_home_circle_dt_city));
        RecyclerView reloaded = feed();
        waitFor(() -> rows(reloaded) == before + 2 ? true : null);
        assertEquals("发布者 #想被撩", text(item(reloaded, 1), R.id.ap_home_circle_dt_city));

        RecyclerView mine = myMoments("");
        waitFor(() -> rows(mine) == 1 ? true : null);
        assertEquals("想被撩", text(item(mine, 0), R.id.ap_mine_moment_stat));
    }

    @Test
    public void likeAMomentInItsDetailPage() throws Exception {
        logIn("13900002002", "作者");
        publishVideo("海边");
        logIn("13900002003", "读者");
        RecyclerView feed = feed();
        waitFor(() -> rows(feed) > 0 ? true : null);
        HomeDetailActivity detail = openDetail(feed);
        View page = item(detail.findViewById(R.id.home_detail_ry), 0);
        assertEquals("#海边", text(page, R.id.video_detail_txt));
        assertEquals("0", text(page, R.id.video_detail_zan_txt));
        tap(page.findViewById(R.id.video_detail_zan_img));
        waitFor(() -> "1".equals(text(page, R.id.video_detail_zan_txt)) ? true : null);
        assertEquals(1, moments().get(0).likes.size());

        tap(page.findViewById(R.id.video_detail_zan_img));
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(1, moments().get(0).likes.size());
        RecyclerView again = feed();
        waitFor(() -> rows(again) > 0 ? true : null);
        assertEquals("1", text(item(openDetail(again).findViewById(R.id.home_detail_ry), 0), R.id.video_detail_zan_txt));
    }

    @Test
    public void commentAndReplyShowNestedAfterReopening() throws Exception {
        logIn("13900002004", "评论者");
        publishVideo("日落");
        int id = moments().get(0).id;
        HomeCommentActivity comments = Robolectric.buildActivity(HomeCommentActivity.class, new Intent().putExtra("id", id)).setup().get();
        send(comments, "真好看");
        ExpandableListView list = comments.findViewById(R.id.home_comm_elist);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 ? true : null);
        tap(row(list, 0).findViewById(R.id.ap_comm_time));
        send(comments, "谢谢");
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1 ? true : null);

        HomeCommentActivity again = Robolectric.buildActivity(HomeCommentActivity.class, new Intent().putExtra("id", id)).setup().get();
        ExpandableListView reloaded = again.findViewById(R.id.home_comm_elist);
        waitFor(() -> reloaded.getExpandableListAdapter() != null && reloaded.getExpandableListAdapter().getGroupCount() == 1 ? true : null);
        assertEquals(1, reloaded.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("真好看", text(row(reloaded, 0), R.id.ap_comm_txt));
        assertEquals("谢谢", text(row(reloaded, 1), R.id.ap_comm_txt));
        assertEquals(moments().get(0).comments.get(0).id, moments().get(0).comments.get(1).parent);
    }

    @Test
    public void deleteMyMomentAndReportAnothersFromTheirPopup() throws Exception {
        State.User other = logIn("13900002005", "别人");
        publishVideo("别人的");
        State.User me = logIn("13900002006", "我");
        publishVideo("我的");

        RecyclerView mine = myMoments("");
        waitFor(() -> rows(mine) == 1 ? true : null);
        tap(item(mine, 0).findViewById(R.id.ap_space_delete));
        assertEquals("删除", text(popup(), R.id.delete_txt));
        tap(popup());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_hint_confirm));
        waitFor(() -> rows(mine) == 0 ? true : null);
        assertTrue(moments().stream().noneMatch(m -> m.uid == me.uid));

        RecyclerView theirs = myMoments(other.uid + "");
        waitFor(() -> rows(theirs) == 1 ? true : null);
        tap(item(theirs, 0).findViewById(R.id.ap_space_delete));
        assertEquals("举报", text(popup(), R.id.delete_txt));
        tap(popup());
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(Arrays.asList(me.uid), new ArrayList<>(moments().stream().filter(m -> m.uid == other.uid).findFirst().get().reports));
    }

    @Test
    public void pullingTheFeedDownShowsWhatWasPublishedSince() throws Exception {
        logIn("13900002007", "刷新者");
        RecyclerView feed = feed();
        waitFor(() -> feed.getAdapter() != null ? true : null);
        shadowOf(Looper.getMainLooper()).idle();
        int before = rows(feed);
        publishVideo("新的");
        assertEquals(before, rows(feed));
        View refresh = (View) feed.getParent();
        long now = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 900, 0));
        waitFor(() -> rows(feed) == before + 1 ? true : null);
        assertEquals("刷新者 #新的", text(item(feed, 0), R.id.ap_home_circle_dt_city));
    }

    private static List<HomeRoutes.Moment> moments() {
        return server.state().qzHome.moments;
    }

    /** The feed, opened afresh. */
    private static RecyclerView feed() {
        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        return fragment(host, HomeFragment2.class).getView().findViewById(R.id.home_ry);
    }

    /** A user's moments (mine when uid is empty), as SpaceActivity shows them; the one shown before is left. */
    private RecyclerView myMoments(String uid) {
        if (space != null) space.pause().stop().destroy();
        space = Robolectric.buildActivity(SpaceActivity.class, new Intent().putExtra("uid", uid)).setup();
        return fragment(space.get(), MineSpaceFragment.class).getView().findViewById(R.id.mine_ry);
    }

    /** The first feed row's video, tapped, opens the detail pages. */
    private static HomeDetailActivity openDetail(RecyclerView feed) {
        View player = item(feed, 0).findViewById(R.id.ap_home_circle_dt_videoplayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        View controller = withClass(player, com.xiao.nicevideoplayer.TxVideoPlayerController.class);
        tap(controller);
        return open((Activity) feed.getContext(), HomeDetailActivity.class);
    }

    private static View withClass(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withClass(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A video moment with its cover, as PubMomentActivity sends it, by the logged-in user. */
    private static void publishVideo(String title) throws Exception {
        String cover = picture();
        File video = new File(new File(cover).getParent(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Boolean[] done = {null};
        PubModel.pubDongtai("test", title, Arrays.asList(cover, video.getPath()), new DialogCallback<BaseEntry<HomeNewEnty>>() {
            @Override
            public void onSuccess(Response<BaseEntry<HomeNewEnty>> response) {
                done[0] = "ok".equals(response.body().stat);
            }
        });
        assertTrue(waitFor(() -> done[0]));
    }

    private static void send(HomeCommentActivity comments, String words) {
        HomeKeyBoard keyboard = comments.findViewById(R.id.home_comm_keyboard);
        keyboard.getEdit().setText(words);
        tap(withText(keyboard, "发送"));
    }

    /** The list's row at position (groups and their children in order), laid out. */
    private static View row(ExpandableListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
