package com.dalritec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.server.MediaRoutes;
import com.dalritec.server.State;
import com.dalritec.social.view.main.PayActivity;
import com.dalritec.social.view.main.WelcomeActivity;
import com.dalritec.social.view.setting.JindouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Issue 9's jobs (media: viewers, pay, rating, history, creator centre, uploads, gold beans) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends ServerJobs {
    private MediaRoutes.Store media() {
        return server.state().media;
    }

    /** A user with a complete profile whose saved session the app has restored at its start. */
    private State.User signedIn(String phone, String nick) throws Exception {
        State.User user = savedSession(phone, nick, "女", "聊天");
        started(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        return user;
    }

    /** A set of pictures (or a video) another user published. */
    private Map<String, Object> published(String type, String... paths) {
        State state = server.state();
        State.User owner = state.smsLogin("13800000001", state.newCode("13800000001"));
        owner.fields.put("nick", "作者");
        return media().publish(state, owner, List.of(paths), type);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payAnswersUnpaidAndTeenModeRefusesPay() throws Exception {
        State.User me = signedIn("13900000002", "小红");
        Map<String, Object> set = published("pic", "media/1.jpg", "media/2.jpg", "media/3.jpg");
        set.put("pay", "want");
        set.put("fee", "6");
        Intent pay = new Intent().putExtra("id", String.valueOf(MediaRoutes.id(set))).putExtra("fee", "6").putExtra("from", "pic");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay.setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
        assertTrue(text(activity, R.id.pay_txt).contains("6元"));

        activity.findViewById(R.id.pay_ali).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals(1, media().orders.size());
        assertEquals(false, media().orders.values().iterator().next().get("paid"));
        assertFalse(activity.isFinishing());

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
        media().addBeans(me.uid, 30, "作品被浏览");
        media().addBeans(me.uid, 20, "作品被浏览");
        JindouActivity ledger = Robolectric.buildActivity(JindouActivity.class).setup().get();
        await(() -> "50".equals(text(ledger, R.id.jindou_size)));
        assertEquals(2, ((RecyclerView) ledger.findViewById(R.id.jindou_ry)).getAdapter().getItemCount());

        ledger.findViewById(R.id.jindou_duihuan).performClick();
        assertEquals("当金豆数量≤100时，不可申请兑换", ShadowToast.getTextOfLatestToast());

        media().addBeans(me.uid, 50, "作品被浏览");
        JindouActivity again = Robolectric.buildActivity(JindouActivity.class).setup().get();
        await(() -> "100".equals(text(again, R.id.jindou_size)));
        again.findViewById(R.id.jindou_duihuan).performClick();
        await(() -> !media().exchanges.isEmpty());
        assertEquals(Map.of("uid", me.uid, "size", 100), media().exchanges.get(0));
    }
}
