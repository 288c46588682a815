/*
 * Shows one user's profile space. initView reads the uid and scene extras, builds the horizontal
 * album list and the two-page ViewPager, and covers the header views with placeholder drawables.
 * initData resolves the MainInfoBean and calls refreshData, whose callback hands the message list
 * to the first page and then fills the header through setHeadInfo. The add-friend and chat buttons
 * use the UserEntry that this load stores, together with the scene. AppBarStateChangeListener
 * turns app bar offsets into three states that decide whether the toolbar title is shown, and
 * tabAnim resizes the two tab buttons when the page changes.
 */
package com.obmevia.qiezisocial.ui.space;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.SpaceEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.adapter.UserPicAdapter;
import com.obmevia.qiezisocial.ui.main.fragment.DtFragment;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.xml.DrawableUtils;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.ninegridImage.ImageInfo;
import com.lzy.okgo.model.Response;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.samlss.broccoli.PlaceholderParameter;

public class OthersSpaceActivity extends BaseActivity {


    @BindView(R.id.sp_return)
    ImageView spReturn;
    @BindView(R.id.sp_title)
    TextView spTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sp_head)
    CircleImageView spHead;
    @BindView(R.id.sp_nick)
    QzTextView spNick;
    @BindView(R.id.sp_id)
    QzTextView spAccount;
    @BindView(R.id.sp_add2)
    FrameLayout spadd2;
    @BindView(R.id.sp_chat2)
    FrameLayout spChat2;
    @BindView(R.id.sp_chat2_txt)
    TextView spChat2Tv;
    @BindView(R.id.sp_age)
    QzTextView spAge;
    @BindView(R.id.sp_sex)
    ImageView spSex;
    @BindView(R.id.sp_career)
    QzTextView spCareer;
    @BindView(R.id.sp_city)
    QzTextView spCity;
    @BindView(R.id.sp_lv)
    QzTextView spLv;
    @BindView(R.id.sp_goal)
    QzTextView spFindTag;
    @BindView(R.id.sp_label)
    QzTextView spLabel;
    @BindView(R.id.sp_sign)
    QzTextView spSgin;

    @BindView(R.id.sp_add_tag)
    View addTag;

    @BindView(R.id.main_appbar)
    AppBarLayout appbar;
    @BindView(R.id.main_collapsing)
    CollapsingToolbarLayout collapsing;

    @BindView(R.id.sp_album_label)
    QzTextView spAlbumLabel;
    @BindView(R.id.tab_view)
    LinearLayout tabView;
    @BindView(R.id.tab_view1)
    LinearLayout tabView1;
    @BindView(R.id.tab_view_txt)
    QzTextView tabViewTxt;
    @BindView(R.id.tab_view_txt1)
    QzTextView tabViewTxt1;
    @BindView(R.id.tab_view_img)
    ImageView tabViewImg;
    @BindView(R.id.tab_view_img1)
    ImageView tabViewImg1;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.sp_album_ry)
    RecyclerView spAlbumRy;


    /**
     * Level number, kept as a string, mapped to a display suffix; initLevelName fills keys "1" to
     * "15".
     */
    private Map<String, String> levelName;
    UserPicAdapter picAdapter;

    /**
     * Id of the user whose space is shown, read from the "uid" extra; it is used for the space
     * request, the DtFragment page and the local database lookup.
     */
    private String uid = "";
    /**
     * Taken from the "scene" extra; it is passed to applyFriend and ChatActivity, and the values
     * "zr" and "zrRank" relabel the chat button.
     */
    private String scene;
    private BaseFragmentAdapter adapter;
    List<Fragment> mFragments;

    /**
     * Comes from the "bean" extra or, failing that, from the local database; it is forwarded to
     * ChatActivity and stays null if neither source has it.
     */
    private MainInfoBean bean;
    /**
     * Null until refreshData succeeds; the add-friend click does nothing while it is null.
     */
    private UserEntry userinfor;
    /**
     * Text shown in the toolbar only while the app bar is collapsed; initView sets the default and
     * initData swaps it when the uid is the logged-in user's.
     */
    String title;
    /**
     * Big and thumbnail URL pairs for the album, rebuilt by setHeadInfo in the same order as the
     * pictures, so an adapter position indexes the matching entry for the preview.
     */
    final ArrayList<ImageInfo> imageInfos = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_otherspace2;
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.root_view);
        title = "他人空间";

        uid = getIntent().getStringExtra("uid");
        scene = getIntent().getStringExtra("scene");
        // An empty uid leaves nothing to request, so the screen is closed.
        if(TextUtils.isEmpty(uid)){
            activity.finish();
        }
        // In these two scenes the chat button shows a different fixed label.
        if (TextUtils.equals(scene, "zr") || TextUtils.equals(scene, "zrRank")){
            spChat2Tv.setText("表白");
        }

        levelName = new HashMap<>();
        // Starts with no data; setHeadInfo adds the picture names once the space has loaded.
        picAdapter = new UserPicAdapter(null);
        spAlbumRy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        spAlbumRy.setAdapter(picAdapter);

        // Creates the fragment adapter that refreshData's callback later uses to pass the message
        // list to the first page.
        setupViewPager();

        // The placeholders stay visible until a successful load clears them.
        initPlaceholders();

        initLevelName();
    }

    @Override
    protected void initData() {
        // A bean passed by the caller wins; otherwise the local database is queried by uid.
        bean = (MainInfoBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            bean = MainDBManager.getInstance(mContext).queryMainUser(uid);
        }
        // Both sides are compared as strings, so a uid extra of "123" matches an infoBean.uid of
        // 123 and the own-space title is used.
        if (application.infoBean != null && TextUtils.equals(uid, application.infoBean.uid + "")) {
            title = "我的空间";
        }
        refreshData();
    }


    @Override
    protected void initEvent() {
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The state only changes when the offset crosses a threshold, so the title is set
                // once per transition, not on every scroll frame.
                if (state == State.EXPANDED) {
                    //expanded
                    spTitle.setText("");
                } else if (state == State.COLLAPSED) {
                    //collapsed
                    spTitle.setText(title);
                } else {
                    // The in-between IDLE state also hides the title, so it shows only when
                    // near-fully collapsed.
                    spTitle.setText("");
                }
            }
        });

        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Before the load, imageInfos is empty, so taps on the album are ignored rather
                // than opening an empty preview.
                if(imageInfos.size() > 0){
                    PrevUtils.onImageItemClick(mContext, view, position, imageInfos);
                }
            }
        });
    }

    /**
     * One handler serves all listed views; the picture_recycler case has no action.
     */
    @OnClick({R.id.sp_return, R.id.tab_view, R.id.tab_view1, R.id.sp_add2, R.id.sp_head, R.id.sp_chat2, R.id.picture_recycler})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sp_return:
                activity.finish();
                break;
            case R.id.tab_view:
                // Tapping a tab only moves the pager; onPageSelected then restyles both tabs, so
                // swipes and taps look the same.
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.tab_view1:
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.sp_add2://加好友
                // Needs a login and a loaded profile; the request sends the user's uid as a string
                // along with the scene.
                if (application.isLogin(mContext)) {
                    if (userinfor != null) {
                        FriendModel.applyFriend(activity, userinfor.uid + "", scene, new JsonCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(Response<BaseEntry> response) {
                                if (response.isSuccessful()) {
                                    // On HTTP success the server's own message is shown.
                                    TipsUtil.showToast(mContext, response.body().msg);
                                } else {
                                    // Otherwise the HTTP code is joined with its message, e.g. 500
                                    // followed by the status text.
                                    TipsUtil.showToast(mContext, response.code() + response.message());
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.sp_chat2://私信
                // The chat screen receives whatever bean and userinfor hold at the moment of the
                // tap, plus the scene.
                if (application.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("user", userinfor);
                    intent.putExtra("scene", scene);
                    startActivity(intent);
                }
                break;
            case R.id.picture_recycler:
                break;
        }
    }


    @Override
    public void initPlaceholders() {
        super.initPlaceholders();
        mBroccoli
                .addPlaceholders(
                        new PlaceholderParameter.Builder()
                                .setView(spNick)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spAccount)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 15))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spCareer)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spAge)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spCity)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spSex)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spSgin)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spFindTag)
                                .setDrawable(DrawableUtils.createRectangleDrawable(placeholderColor, 30))
                                .build(),
                        new PlaceholderParameter.Builder()
                                .setView(spHead)
                                .setDrawable(DrawableUtils.createOvalDrawable(placeholderColor))
                                .build()
                );

        // Shows the placeholders now; refreshData's success path is the only place that clears
        // them.
        mBroccoli.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the bean is still missing, the database lookup is repeated each time the screen
        // resumes.
        if (bean == null) {
            bean = MainDBManager.getInstance(mContext).queryMainUser(uid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the video player held by the shared manager when the screen leaves the
        // foreground.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The video manager handles back first; when it reports the press as handled, the activity
        // does not close.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Several levels share a title (1 to 3, and 4 to 5), and each value begins with a space so it
     * follows the number in "Lv n".
     */
    private void initLevelName() {
        levelName.put("1", " 花种");
        levelName.put("2", " 花种");
        levelName.put("3", " 花种");
        levelName.put("4", " 发芽的青春");
        levelName.put("5", " 发芽的青春");
        levelName.put("6", " 含苞");
        levelName.put("7", " 肆意待放");
        levelName.put("8", " 舞动花瓣");
        levelName.put("9", " 燃烧中的花朵");
        levelName.put("10", " 万花丛中");
        levelName.put("11", " 霸王花");
        levelName.put("12", " 青春的蒲公英");
        levelName.put("13", " 花花世界");
        levelName.put("14", " 花蕾之梦");
        levelName.put("15", " 花魁");
    }


    /**
     * Requests the space for uid with 0 as the second argument. Only a successful response with a
     * body updates the screen; any other outcome leaves the placeholders and empty pages in place.
     */
    private void refreshData() {
        SpaceModel.userSpace(activity, uid, 0, new JsonCallback<SpaceEntry>() {
            @Override
            public void onSuccess(Response<SpaceEntry> response) {
                if (response.isSuccessful()) {
                    SpaceEntry entry = response.body();
                    if (entry != null) {
                        List<MsgEntry> set = entry.set;
                        // The message list goes to the first page before the header is filled.
                        adapter.setQsData(set);

                        userinfor = entry.userinfor;
                        // The placeholders are cleared before the header fields are written, so
                        // the new text replaces the placeholder drawables.
                        mBroccoli.clearAllPlaceholders();
                        setHeadInfo();
                    }
                }
            }
        });
    }

    /**
     * Does nothing while userinfor is null. Most fields are written only when non-empty, so an
     * empty value keeps the view's existing text.
     */
    private void setHeadInfo() {
        if (userinfor != null) {
            if (application.infoBean != null && userinfor.uid == application.infoBean.uid) {
                // own space: no add-friend or chat buttons
                spadd2.setVisibility(View.GONE);
                spChat2.setVisibility(View.GONE);
            } else {
                spadd2.setVisibility(View.VISIBLE);
                spChat2.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(userinfor.nick)) {
                spNick.setText(userinfor.nick);
            }
            if (!TextUtils.isEmpty(userinfor.birth)) {
                // The birth date and today's date are both read with the yyyy-MM-dd pattern, and
                // the difference is followed by the age suffix.
                spAge.setText(DateUtils.dateDiff(userinfor.birth, DateUtils.getCurrentTime_Today(), "yyyy-MM-dd") + "岁");
                spAge.setVisibility(View.VISIBLE);
            } else {
                spAge.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userinfor.careers)) {
                spCareer.setText(userinfor.careers);
            }
            if (!TextUtils.isEmpty(userinfor.city)) {
                spCity.setText(userinfor.city);
                spCity.setVisibility(View.VISIBLE);
            } else {
                spCity.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userinfor.level)) {
                // For level "7" this shows "Lv 7" followed by the level-7 title from levelName.
                spLv.setText("Lv " + userinfor.level + levelName.get(userinfor.level));
            }
            // Only the exact male value selects the boy icon; every other value, including empty,
            // selects the girl icon.
            if (TextUtils.equals(userinfor.sex, "男")) {
                spSex.setImageResource(R.mipmap.sex_boy);
            } else {
                spSex.setImageResource(R.mipmap.sex_girl);
            }
            // The avatar and its full-size preview use the same URL, built from the photo path
            // plus face.
            if (!TextUtils.isEmpty(userinfor.face)) {
                Glide.with(mContext).load("http://pics.example/photos/" + userinfor.face).into(spHead);
                spHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrevUtils.onImageItemClick(mContext, v, "http://pics.example/photos/" + userinfor.face, "http://pics.example/photos/" + userinfor.face);
                    }
                });

            }
            if (!TextUtils.isEmpty(userinfor.card)) {
                spAccount.setText(userinfor.card);
            }

            // A goal of "0" is treated as unset and leaves the view unchanged.
            if (!TextUtils.isEmpty(userinfor.object) && !TextUtils.equals(userinfor.object, "0")) {
                spFindTag.setText(userinfor.object);
            }
            if (!TextUtils.isEmpty(userinfor.sign)) {
                spSgin.setText(userinfor.sign);
            }
            // Unlike the other fields, the label is cleared when empty.
            if (!TextUtils.isEmpty(userinfor.label)) {
                spLabel.setText(userinfor.label);
            } else {
                spLabel.setText("");
            }
            // Only "no" counts as not a friend; any other value, including null, hides the
            // add-friend button.
            if (TextUtils.equals(userinfor.friend, "no")) {
                isFirend(false);
            } else {
                isFirend(true);
            }

            List<String> pic = userinfor.pic;
            // imageInfos is cleared before it is rebuilt, so the preview never mixes old and new
            // entries.
            imageInfos.clear();
            if (pic != null && pic.size() > 0){
                picAdapter.addData(pic);
                for (int i = 0; i < pic.size(); i++) {
                    String name = pic.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    // The same URL serves as both the big image and the thumbnail.
                    imageInfo.setBigImageUrl("http://pics.example/photos/" + name);
                    imageInfo.setThumbnailUrl("http://pics.example/photos/" + name);
                    imageInfos.add(imageInfo);
                }
            }else {
                spAlbumLabel.setVisibility(View.GONE);
                spAlbumRy.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Only true has an effect: it hides the add-friend button and its tag. False changes nothing,
     * so the buttons keep the visibility that setHeadInfo set.
     */
    private void isFirend(boolean bool) {
        if (bool) {
            //是好友
            spadd2.setVisibility(View.GONE);
            addTag.setVisibility(View.GONE);
        }
    }

    /**
     * Page 0 is a QsFragment that receives data through setQsData; page 1 is a DtFragment created
     * with this uid. The listener restyles the tabs when a page is selected.
     */
    private void setupViewPager() {

        mFragments = new ArrayList<>();
        QsFragment qsFragment = QsFragment.newInstance();
        DtFragment dtFragment = DtFragment.userInstance(uid);
        mFragments.add(qsFragment);
        mFragments.add(dtFragment);

        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tabViewTxt.setVisibility(View.VISIBLE);
                    tabViewTxt1.setVisibility(View.GONE);
                    tabViewImg.setImageResource(R.mipmap.sp_tab_qs_select);
                    tabViewImg1.setImageResource(R.mipmap.sp_tab_dt_unselect);

                    tabView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sp_tab_select));
                    tabView1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sp_tab_unselect));

                    // The first argument is the tab that grows, so the selected tab becomes wider
                    // and the other narrower.
                    tabAnim(tabView, tabView1);

                } else if (position == 1) {
                    tabViewTxt.setVisibility(View.GONE);
                    tabViewTxt1.setVisibility(View.VISIBLE);
                    tabViewImg.setImageResource(R.mipmap.sp_tab_qs_unselect);
                    tabViewImg1.setImageResource(R.mipmap.sp_tab_dt_select);

                    tabView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sp_tab_unselect));
                    tabView1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sp_tab_select));

                    tabAnim(tabView1, tabView);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * getCount is fixed at 2 to match the two fragments, and setQsData casts item 0 to QsFragment,
     * so the list order must stay QsFragment first.
     */
    class BaseFragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragments;

        public BaseFragmentAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns a fixed 2 instead of the list size.
            return 2;
        }


        public void setQsData(List<MsgEntry> set) {
            QsFragment qsFragment = (QsFragment) getItem(0);
            qsFragment.setData(set);
        }
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        private State mCurrentState = State.IDLE;

        /**
         * Fires onStateChanged only when the state differs from the last one. mCurrentState starts
         * at IDLE, so the first callback at offset 0 reports EXPANDED.
         */
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when fully expanded and grows more negative as the bar collapses.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() - 200) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Animates a value from 0 to px_35 over 300 ms. showView grows from px_60 to px_60 plus px_35,
     * while hintView shrinks from px_95 to px_95 minus px_35. Both keep height px_27 and left
     * margin px_14.
     */
    private void tabAnim(final View showView, final View hintView) {
        final int px_14 = (int) getResources().getDimension(R.dimen.qb_px_14);
        final int px_27 = (int) getResources().getDimension(R.dimen.qb_px_27);
        final int px_35 = (int) getResources().getDimension(R.dimen.qb_px_35);
        final int px_60 = (int) getResources().getDimension(R.dimen.qb_px_60);
        final int px_95 = (int) getResources().getDimension(R.dimen.qb_px_95);
        ValueAnimator va = ValueAnimator.ofInt(0, px_35);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Each frame installs fresh LinearLayout params, replacing any other params the
                // views had.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(px_60 + currentValue, px_27);
                layoutParams1.leftMargin = px_14;
                showView.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(px_95 - currentValue, px_27);
                layoutParams2.leftMargin = px_14;
                hintView.setLayoutParams(layoutParams2);
            }
        });
        va.setDuration(300);
        va.start();
    }


}
