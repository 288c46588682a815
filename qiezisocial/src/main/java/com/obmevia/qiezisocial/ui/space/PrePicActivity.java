/*
 * Pages through a list of picture URLs, titled with the page number, and deletes the shown picture
 * through the server. initView fills imgs before attaching the adapter, because getCount,
 * showTitle and the delete callback all read that one list together with the pager's current item.
 * A delete changes the list only after the server answers "ok". It then rebuilds the pages and
 * either retitles the screen or closes it when nothing is left.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

/**
 * Album preview: pages through the "imgs" URLs from "current". Delete takes the shown picture off
 * the album on the server (delpic, by its file name) and keeps the user it answers, so my page
 * shows the album left on resume; sure closes the screen.
 */
public class PrePicActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.prep_vp)
    ViewPager prepVp;
    @BindView(R.id.prep_del)
    ImageView prepDel;
    @BindView(R.id.prep_sure)
    TextView prepSure;

    /**
     * The URLs on show. It is never null once initView has run, and it shrinks by one on each
     * successful delete.
     */
    private ArrayList<String> imgs;
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imgs.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new ImageView that fills the pager, and Glide shows the placeholder
            // until the URL has loaded.
            ImageView img = new ImageView(mContext);
            Glide.with(mContext).load(imgs.get(position)).placeholder(R.drawable.ic_default_color).into(img);
            container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return img;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
            // After a delete, the removed picture therefore disappears and the later pages shift
            // left instead of keeping their old views.
            return POSITION_NONE;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_pic;
    }

    @Override
    protected void initView() {
        imgs = getIntent().getStringArrayListExtra("imgs");
        // A missing extra becomes an empty list, so getCount and the title never see null.
        if (imgs == null) imgs = new ArrayList<>();
        prepVp.setAdapter(adapter);
        // Without the extra, the pager opens on the first picture.
        prepVp.setCurrentItem(getIntent().getIntExtra("current", 0));
        showTitle();
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                finish();
            }
        });
        prepVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void showTitle() {
        // Shows the 1-based position over the total, e.g. the third of five pictures reads "3/5".
        bar.setTitle((prepVp.getCurrentItem() + 1) + "/" + imgs.size());
    }

    @OnClick({R.id.prep_del, R.id.prep_sure})
    public void onViewClicked(View view) {
        // The sure button, or delete with nothing left to delete, simply closes the screen.
        if (view.getId() == R.id.prep_sure || imgs.isEmpty()) {
            finish();
            return;
        }
        // The index is captured before the request and reused in the callback, so the entry
        // removed is the one that was sent, even if the user swipes meanwhile.
        final int current = prepVp.getCurrentItem();
        String url = imgs.get(current);
        // Only the part after the last '/' is sent, e.g. ".../pic/a.jpg" gives "a.jpg". A URL with
        // no '/' is sent whole, since lastIndexOf gives -1 and the substring starts at 0.
        MineModel.delPic(activity, url.substring(url.lastIndexOf('/') + 1), new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                BaseEntry<UserEntry> body = response.body();
                // The server's message is shown whether the delete succeeded or not.
                if (!TextUtils.isEmpty(body.msg)) TipsUtil.showToast(mContext, body.msg);
                if (!TextUtils.equals(body.stat, "ok")) return;
                // The user the server returns replaces the app-wide info object, which is how
                // other screens learn of the shorter album.
                application.infoBean = body.userinfor;
                // The entry is removed before notifyDataSetChanged so the rebuilt pages reflect
                // the shorter list. Closing on empty avoids leaving a pager with no pages.
                imgs.remove(current);
                adapter.notifyDataSetChanged();
                if (imgs.isEmpty()) {
                    finish();
                } else {
                    showTitle();
                }
            }
        });
    }
}
