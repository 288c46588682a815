/*
 * Builds a ranking card and shares it as an image. initView draws a QR code for the current user's
 * uid and attaches the list adapter. initData reads the ranking list and a place name from the
 * Intent, then fills the three podium slots and the list through setData and setHeadInfo. After
 * 100 ms it draws the shareGp container into a bitmap, hands the bitmap to
 * shareUtils.shareBitmapToWx and closes. The rank_share button repeats that capture and share, and
 * setData needs the adapter that initView creates, so initView has to run first.
 */
package com.obmevia.qiezisocial.ui.main;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.RankingAdapter;
import com.obmevia.qiezisocial.utils.BitmapUtils;
import com.obmevia.qiezisocial.utils.QRCodeUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.WxShareUtils;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.ArrayList;
import java.util.List;

public class RankShareActivity extends BaseActivity {


    @BindView(R.id.share_loca)
    QzTextView shareLoca;
    @BindView(R.id.share_rqcode_img)
    RoundRectImageView shareRqcodeImg;
    @BindView(R.id.rank_top2_head)
    CircleImageView rankTop2Head;
    @BindView(R.id.rank_top2_nick)
    QzTextView rankTop2Nick;
    @BindView(R.id.rank_top2_num)
    QzTextView rankTop2Num;
    @BindView(R.id.rank_top3_head)
    CircleImageView rankTop3Head;
    @BindView(R.id.rank_top3_nick)
    QzTextView rankTop3Nick;
    @BindView(R.id.rank_top3_num)
    QzTextView rankTop3Num;
    @BindView(R.id.rank_top1_head)
    CircleImageView rankTop1Head;
    @BindView(R.id.rank_top1_nick)
    QzTextView rankTop1Nick;
    @BindView(R.id.rank_top1_num)
    QzTextView rankTop1Num;
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.rank_share)
    ImageView rankShare;
    @BindView(R.id.share_gp)
    FrameLayout shareGp;
    @BindView(R.id.share_ry)
    RecyclerView shareRy;
    /**
     * Created in initView and used by both share paths, the delayed one in initData and the button
     * in onViewClicked.
     */
    private WxShareUtils shareUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_rank;
    }

    @Override
    protected void initView() {
        // Without user info there is no uid for the QR code, so the screen closes before any view
        // or helper is set up.
        if (application.infoBean == null) {
            finish();
            return;
        }
        shareUtils = new WxShareUtils(mContext);
        // The bar is hidden but stays a field, because initData posts the delayed capture through
        // it.
        bar.setVisibility(View.GONE);
        // The QR code is square, and both sides take this dimension, which getDimension gives in
        // pixels and the cast truncates to an int.
        int widthHeight = (int) mContext.getResources().getDimension(R.dimen.qb_px_74);
        //获取二维码bitmap
        Bitmap rqCodeBitmap = QRCodeUtils.createQRCodeBitmap(
                "https://invite.example/circular/invite.php?u=" + application.infoBean.uid
                , widthHeight, widthHeight);
        // If the QR bitmap is null, the image view keeps whatever the layout gave it.
        if (rqCodeBitmap != null) {
            shareRqcodeImg.setImageBitmap(rqCodeBitmap);
        }
        //列表
        adapter = new RankingAdapter(null);
        // The adapter starts with no data, and setData only fills it when more than three entries
        // arrive.
        shareRy.setLayoutManager(new LinearLayoutManager(mContext));
        shareRy.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The "data" extra must hold a serializable ArrayList of HomeNewEnty, and a missing extra
        // closes the screen.
        ArrayList<HomeNewEnty> ranks = (ArrayList<HomeNewEnty>) getIntent().getSerializableExtra("data");
        String str = getIntent().getStringExtra("name");
        if (ranks == null) {
            finish();
            return;
        }

        // A missing or empty name leaves the layout's own text in shareLoca.
        if (!TextUtils.isEmpty(str)) {
            shareLoca.setText(str);
        }
        setData(ranks);
        if (bar != null) {
            // The 100 ms delay lets the podium and list views set in setData be laid out before
            // shareGp is drawn into a bitmap.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap btp = BitmapUtils.createBitmap(shareGp);
                    // If the capture fails, only a toast is shown and the activity stays open.
                    if (btp == null) {
                        TipsUtil.showToast(mContext, "bitmap is empty");
                        return;
                    }
                    shareUtils.shareBitmapToWx(btp, "花球", "", 0);
                    // The screen closes as soon as the bitmap has been handed to shareUtils.
                    activity.finish();
                }
            }, 100);
        } else {
            finish();
        }
    }

    @Override
    protected void initEvent() {
        // The return button runs the default return handling first, then closes the screen.
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                activity.finish();
            }
        });
    }


    @OnClick(R.id.rank_share)
    public void onViewClicked() {
        // This is the same capture and hand-off as the delayed one in initData, so a user tap can
        // share again before or after it.
        Bitmap btp = BitmapUtils.createBitmap(shareGp);
        if (btp == null) {
            TipsUtil.showToast(mContext, "bitmap is empty");
            return;
        }
        shareUtils.shareBitmapToWx(btp, "花球", "", 0);
        finish();
    }

    //设置三甲的昵称 人数 头像   其他玩家的列表
    public void setData(ArrayList<HomeNewEnty> ranks) {
        // Entries from index 3 on go to the list; for example, 5 entries put indices 0 to 2 on the
        // podium and indices 3 and 4 in the adapter. The subList is a view backed by ranks.
        if (ranks.size() > 3) {
            List<HomeNewEnty> others = ranks.subList(3, ranks.size());
            adapter.setNewData(others);
        }
        // The return at index 3 caps this at three setHeadInfo calls, and with fewer entries the
        // unused podium slots keep their layout defaults.
        for (int i = 0; i < ranks.size(); i++) {
            if (i >= 3) {
                return;
            }
            setHeadInfo(i, ranks.get(i));
        }
    }

    /**
     * headPosition selects the podium slot: 0 is first, 1 second, 2 third, and any other index is
     * ignored. A null entry sets nothing.
     */
    private void setHeadInfo(int headPosition, HomeNewEnty entry) {
        String headimgPath = null;
        String nickname = null;
        String rankingNum = null;
        // Because count is turned into text with + "", a non-null entry always gives a non-empty
        // number, so the number text is always set.
        if (entry != null) {
            headimgPath = entry.userinfor.face;
            nickname = entry.userinfor.nick;
            rankingNum = entry.count + "";
        }
        switch (headPosition) {
            case 0:
                if (!TextUtils.isEmpty(headimgPath)) {
                    // face is appended to a fixed base address; when it is empty nothing loads,
                    // and the slot keeps its earlier image.
                    Glide.with(mContext).load("http://oss.example/pic/" + headimgPath).into(rankTop1Head);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    rankTop1Nick.setText(nickname);
                }
                if (!TextUtils.isEmpty(rankingNum)) {
                    rankTop1Num.setText(rankingNum);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(headimgPath)) {
                    Glide.with(mContext).load("http://oss.example/pic/" + headimgPath).into(rankTop2Head);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    rankTop2Nick.setText(nickname);
                }
                if (!TextUtils.isEmpty(rankingNum)) {
                    rankTop2Num.setText(rankingNum);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(headimgPath)) {
                    Glide.with(mContext).load("http://oss.example/pic/" + headimgPath).into(rankTop3Head);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    rankTop3Nick.setText(nickname);
                }
                if (!TextUtils.isEmpty(rankingNum)) {
                    rankTop3Num.setText(rankingNum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initView and read in setData to hold the entries below the top three.
     */
    RankingAdapter adapter;

}
