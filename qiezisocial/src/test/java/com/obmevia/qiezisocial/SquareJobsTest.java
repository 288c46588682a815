/*
 * Drives the Dt square, which is DongTaiActivity with its ViewPager of DtFragment pages, together
 * with the site editor, the college picker and the publish and comment screens, through
 * Robolectric against StubServer. Its checks cover both views and the server's square state.
 * Screens started for a result are built by hand from the recorded intent, and their results are
 * handed back with receiveResult. Page titles and page fragments are read by reflection from
 * fields of the pager's adapter. In the posting test two users take turns on one phone, each logIn
 * replacing the saved session.
 */
package com.obmevia.qiezisocial;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalritec.server.SquareRoutes;
import com.dalritec.server.State;
import com.obmevia.qiezisocial.ui.main.CommentDetailActivity;
import com.obmevia.qiezisocial.ui.main.CustomLabelActivity;
import com.obmevia.qiezisocial.ui.main.DongTaiActivity;
import com.obmevia.qiezisocial.ui.main.EditSiteActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.SelectCollegeActivity;
import com.obmevia.qiezisocial.ui.main.fragment.DtFragment;
import com.obmevia.qiezisocial.ui.main.fragment.MineFragment2;
import com.obmevia.qiezisocial.ui.pub.PubDtActivity;
import com.obmevia.qiezisocial.ui.space.QsFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dt square jobs of a logged-in user against the backend stand-in: my sites (a college from the
 * A–Z list), and posting, commenting, reporting and deleting on a site's square.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartJobsTest.CityGeocoder.class)
public class SquareJobsTest extends ServerJobs {
    /** A phone as the moments jobs prepare it; my page's question tab is new too. */
    @Before
    public void newPhone() {
        new HomeJobsTest().newPhone();
        // Clearing the static field keeps a QsFragment built for an earlier test's activity from
        // being held into this one.
        ReflectionHelpers.setStaticField(QsFragment.class, "fragment", null);
    }

    @Test
    public void addACollegeAndDeleteAnotherSiteThenTheSquareHasAPageForEach() throws Exception {
        State.User me = logIn("13900003001", "逛广场");
        DongTaiActivity square = openSquare();
        ViewPager pages = square.findViewById(R.id.dt_vp);
        // A new user's square starts with these three pages.
        assertEquals(Arrays.asList("校园", "职场", "附近"), titles(square));

        tap(square, R.id.dt_label_title);
        EditSiteActivity edit = open(square, EditSiteActivity.class);
        tap(edit, R.id.add_site);
        // Add site starts CustomLabelActivity for a result; it is built from that recorded intent
        // so its result can be handed back.
        ShadowActivity.IntentForResult pickLabel = shadowOf(edit).getNextStartedActivityForResult();
        CustomLabelActivity label = Robolectric.buildActivity(CustomLabelActivity.class, pickLabel.intent).setup().get();
        tap(label, R.id.select_college);
        ShadowActivity.IntentForResult pickCollege = shadowOf(label).getNextStartedActivityForResult();
        SelectCollegeActivity colleges = Robolectric.buildActivity(SelectCollegeActivity.class, pickCollege.intent).setup().get();
        RecyclerView list = colleges.findViewById(R.id.select_ry);
        // The college list comes from the server, so the test waits for all 8 rows before
        // filtering.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8 ? true : null);
        ((EditText) colleges.findViewById(R.id.search_college)).setText("复旦");
        // Typing "复旦" narrows the 8 colleges to a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(colleges, R.id.tb_right_txt);
        // Confirming with no college chosen is refused with this toast.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        // The list is laid out first, since a view holder for a position exists only after layout.
        tap(laidOut(list).findViewHolderForAdapterPosition(0).itemView);
        tap(colleges, R.id.tb_right_txt);
        // Results go back innermost first: the college to the label screen, then the label to the
        // site editor.
        shadowOf(label).receiveResult(pickCollege.intent, shadowOf(colleges).getResultCode(), shadowOf(colleges).getResultIntent());
        shadowOf(edit).receiveResult(pickLabel.intent, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
        waitFor(() -> edit.isFinishing() ? true : null);
        assertEquals(Arrays.asList("校园", "职场", "附近", "复旦大学"), titles(square));
        // The new site is the fourth page, index 3, and the square shows it.
        assertEquals(3, pages.getCurrentItem());

        tap(square, R.id.dt_label_title);
        EditSiteActivity again = open(square, EditSiteActivity.class);
        RecyclerView sites = again.findViewById(R.id.ry);
        assertEquals(4, rows(sites));
        // Edit mode comes first, then the delete on row 0 (the "校园" site), then the confirm.
        tap(again, R.id.eidt_site);
        tap(item(sites, 0).findViewById(R.id.ap_edit_delete));
        tap(again, R.id.edit_site_sure);
        // The removal needs a server round trip, so the test waits until the titles shrink to
        // three.
        waitFor(() -> titles(square).size() == 3 ? true : null);
        assertEquals(Arrays.asList("职场", "附近", "复旦大学"), titles(square));
        assertEquals(Arrays.asList("职场", "附近", "复旦大学"),
                server.state().square.sites(me).stream().map(s -> s.get("txt")).collect(Collectors.toList()));
    }

    @Test
    public void postWithPhotosCommentReportAndDeleteMine() throws Exception {
        State.User other = logIn("13900003002", "同学");
        // The other user posts on page 0 with no title, so the next user's board starts with one
        // row.
        publish(openSquare(), "", "有人一起自习吗");

        State.User me = logIn("13900003003", "发帖人");
        DongTaiActivity square = openSquare();
        RecyclerView board = page(square, 0);
        waitFor(() -> rows(board) == 1 ? true : null);
        // A title with empty content is refused: the toast shows, the screen stays open and the
        // server still holds one post.
        PubDtActivity pub = publish(square, "自习室的同学", "");
        assertEquals("请完善内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!pub.isFinishing() && posts().size() == 1);
        tap(pub, R.id.pub_dt_select_ph);
        Intent picker = shadowOf(pub).getNextStartedActivityForResult().intent;
        // picture() writes the same file each time, so a copy gives the picker two distinct paths.
        File second = new File(pub.getFilesDir(), "second.png");
        Files.copy(new File(picture()).toPath(), second.toPath());
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(picture(), second.getPath()))));
        // The picked images are added to the screen's "imgs" list asynchronously, so the test
        // waits for both before sending.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(pub, "imgs")).size() == 2 ? true : null);
        ((EditText) pub.findViewById(R.id.pub_dt_content)).setText("图书馆三楼见");
        tap(pub, R.id.tb_right_txt);
        waitFor(() -> pub.isFinishing() ? true : null);

        // The newest post is first in the server's list, so index 0 is mine and index 1 is the
        // other user's.
        SquareRoutes.Post mine = posts().get(0);
        assertEquals(Arrays.asList(me.uid, 2, "自习室的同学", "图书馆三楼见"), Arrays.asList(mine.uid, mine.media.size(), mine.toperson, mine.text));
        assertEquals(2, rows(board));
        // Row 0 is my post, and its title shows as "TO: " followed by the name typed as title.
        assertEquals("TO: 自习室的同学", text(item(board, 0), R.id.ap_dt_title));
        // The post went only to the current page's site; the "职场" page has none.
        assertEquals(0, rows(page(square, 1)));

        // Row 1 is the other user's post; commenting on it starts CommentDetailActivity for a
        // result.
        tap(item(board, 1).findViewById(R.id.ap_dt_comment));
        ShadowActivity.IntentForResult write = shadowOf(square).getNextStartedActivityForResult();
        CommentDetailActivity comment = Robolectric.buildActivity(CommentDetailActivity.class, write.intent).setup().get();
        ((EditText) comment.findViewById(R.id.content)).setText("我也去");
        tap(comment, R.id.send);
        waitFor(() -> comment.isFinishing() ? true : null);
        // Handing the comment screen's result back makes the row show the comment as nick, colon
        // and text.
        shadowOf(square).receiveResult(write.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertTrue(withText(item(board, 1), "发帖人: 我也去") != null);
        assertEquals("我也去", posts().get(1).comments.get(0).get("text"));

        tap(item(board, 1).findViewById(R.id.ap_dt_report));
        tap(popup());
        // Reporting hides the post from my board, but the server keeps it under its owner with my
        // uid in its reports.
        waitFor(() -> rows(board) == 1 ? true : null);
        assertEquals(Arrays.asList(me.uid), new ArrayList<>(posts().get(1).reports));
        assertEquals(other.uid, posts().get(1).uid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DtFragment space = null;
        // Takes the last DtFragment among MineFragment2's children; if there is none, space stays
        // null and the next line fails.
        for (Fragment f : fragment(main, MineFragment2.class).getChildFragmentManager().getFragments()) {
            if (f instanceof DtFragment) space = (DtFragment) f;
        }
        RecyclerView myPosts = space.getView().findViewById(R.id.dt_ry);
        waitFor(() -> rows(myPosts) == 1 ? true : null);
        tap(item(myPosts, 0).findViewById(R.id.ap_dt_report));
        // On my own post the same popup offers delete in place of report.
        assertEquals("删除", text(popup(), R.id.pop_tv));
        tap(popup());
        waitFor(() -> rows(myPosts) == 0 ? true : null);
        // Only the other user's post is left on the server.
        assertEquals(Arrays.asList(other.uid), posts().stream().map(p -> p.uid).collect(Collectors.toList()));
    }

    /** The square as the moments page opens it. */
    private static DongTaiActivity openSquare() {
        // The square is reached from HomeJobsTest's FeedHost, so open checks the tap really
        // started DongTaiActivity.
        HomeJobsTest.FeedHost home = Robolectric.buildActivity(HomeJobsTest.FeedHost.class).setup().get();
        tap(home, R.id.home_dt);
        return open(home, DongTaiActivity.class);
    }

    /** The square's page titles, in order. */
    private static List<String> titles(DongTaiActivity square) {
        Object adapter = ((ViewPager) square.findViewById(R.id.dt_vp)).getAdapter();
        // A copy, so a list taken earlier for comparison is not changed by later edits to the
        // adapter's titles.
        return new ArrayList<>(ReflectionHelpers.<List<String>>getField(adapter, "titles"));
    }

    /** The list of the square's page at index. */
    private static RecyclerView page(DongTaiActivity square, int index) {
        Object adapter = ((ViewPager) square.findViewById(R.id.dt_vp)).getAdapter();
        // The page fragment at index comes from the adapter's "mFragments" field; its list view is
        // then read from that page.
        DtFragment page = ReflectionHelpers.<List<DtFragment>>getField(adapter, "mFragments").get(index);
        return page.getView().findViewById(R.id.dt_ry);
    }

    /** The publish screen of the square's current page, sent with this title and text. */
    private static PubDtActivity publish(DongTaiActivity square, String title, String content) {
        tap(square, R.id.dt_pub);
        PubDtActivity pub = open(square, PubDtActivity.class);
        ((EditText) pub.findViewById(R.id.pub_dt_title)).setText(title);
        ((EditText) pub.findViewById(R.id.pub_dt_content)).setText(content);
        tap(pub, R.id.tb_right_txt);
        // Only a post with content is expected to close the screen; with empty content the screen
        // stays open so the caller can check the refusal.
        if (!content.isEmpty()) waitFor(() -> pub.isFinishing() ? true : null);
        return pub;
    }

    private static List<SquareRoutes.Post> posts() {
        // The server's live list, read again on each call, so it always reflects the latest posts.
        return server.state().square.posts;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Same size as ServerJobs.item, 1080 wide exactly and up to 5000 tall, but without idling
        // the looper or adding a header offset.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }
}
