/*
 * Shows one paged feed per followed site, with a title label and a row of dots that tracks the
 * selected page. Sites come from the in-memory login entry or, when that is absent, from a JSON
 * list stored in the "userEntry" preferences, and each site becomes a DtFragment in
 * DtFragmentAdapter. The adapter keeps mFragments and titles in parallel, and each add or remove
 * calls back into setIndicator. setIndicator rereads the current page and refreshes the title, the
 * dots and the scenarios field that the publish button sends. Main-thread subscriber methods add
 * or remove sites and insert newly published posts at the top of the current page.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.DtEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.LoginEntry.Scenarios;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.fragment.DtFragment;
import com.obmevia.qiezisocial.ui.pub.PubDtActivity;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DongTaiActivity extends BaseActivity {

    @BindView(R.id.dt_label_title)
    QzTextView dtLabelTitle;
    @BindView(R.id.dt_close)
    ImageView dtClose;

    /**
     * Pool of dot views reused between rebuilds. setIndicator moves the existing children here
     * before clearing the row, and getIndicatorDec takes dots from the front.
     */
    private List<ImageView> indicators = new ArrayList<>();
    @BindView(R.id.dt_indicator)
    LinearLayout dtIndicator;
    @BindView(R.id.dt_vp)
    ViewPager dtVp;
    @BindView(R.id.dt_pub)
    FrameLayout dtPub;


    /**
     * Horizontal margin on each side of a newly created dot: 2dp converted to pixels in initView.
     */
    int indicatorPadding;

    private DtFragmentAdapter dtFragmentAdapter;

    /**
     * Site of the currently selected page, refreshed by setIndicator and sent as the "scenarios"
     * extra when publishing. It stays null until setIndicator has run with at least one page.
     */
    private LoginEntry.Scenarios scenarios;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dongtai;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        // Set before the adapter is created, so dots built by later addFragment calls get this
        // margin.
        indicatorPadding = ScreenUtil.dip2px(mContext, 2);
        dtFragmentAdapter = new DtFragmentAdapter(getSupportFragmentManager());
        dtVp.setAdapter(dtFragmentAdapter);
    }

    @Override
    protected void initData() {
        // Prefers the in-memory site list and otherwise falls back to the JSON copy saved under
        // the "siteList" key.
        if (application.loginEntry != null && application.loginEntry.sitelist != null) {
            List<LoginEntry.Scenarios> sitelist = application.loginEntry.sitelist;
            if (sitelist == null) return;
            for (int i = 0; i < sitelist.size(); i++) {
                LoginEntry.Scenarios scenarios = sitelist.get(i);
                String txt = scenarios.txt;
                if (dtFragmentAdapter != null) {
                    // silent is true, so loading never moves the pager and the first site stays
                    // selected. Each add still rebuilds the title and the dots.
                    dtFragmentAdapter.addFragment(DtFragment.newInstance(scenarios), txt, true);
                }
            }

        } else {
            // A missing or empty stored string leaves an empty list, so no pages are added. The
            // null check below covers a parse result of null.
            SharedPreferences sp = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE);
            String siteList = sp.getString("siteList", "");
            List<Scenarios> sitelist = new ArrayList<>();
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(siteList)) {
                sitelist = gson.fromJson(siteList, new TypeToken<List<Scenarios>>() {
                }.getType());
            }
            if (sitelist == null) return;
            for (int i = 0; i < sitelist.size(); i++) {
                LoginEntry.Scenarios scenarios = sitelist.get(i);
                String txt = scenarios.txt;
                if (dtFragmentAdapter != null) {
                    dtFragmentAdapter.addFragment(DtFragment.newInstance(scenarios), txt, true);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        dtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DongTaiActivity.this.finish();
            }
        });

        // Each page change rebuilds the title and the dots. Scroll callbacks are ignored.
        dtVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dtPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both publishing and site editing open their screens only when isLogin returns
                // true.
                if (application.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, PubDtActivity.class);

                    // Sends the site of the selected page, as last stored by setIndicator.
                    intent.putExtra("scenarios", scenarios);

                    startActivity(intent);
                }

            }
        });

        dtLabelTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, EditSiteActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                }

            }
        });
    }


    /**
     * Removes pages whose title equals a removed site's txt, so matching is by title, not id, and
     * only the first matching page for each site is removed. Example: titles [A,B,C] with
     * removeData [B] removes index 1 and leaves [A,C].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSite(List<LoginEntry.Scenarios> removeData) {
        if (dtFragmentAdapter == null || dtFragmentAdapter.titles == null) return;
        if (removeData != null) {
            for (Scenarios removeScenario : removeData) {
                // Read again for each removed site because removeFragment shrinks this list.
                List<String> titles = dtFragmentAdapter.titles;
                for (int i = 0; i < titles.size(); i++) {
                    if (TextUtils.equals(removeScenario.txt, titles.get(i))) {
                        dtFragmentAdapter.removeFragment(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds a page for the new site. The non-silent addFragment also moves the pager to it as the
     * last page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSite(Scenarios addScenario) {
        if (dtFragmentAdapter == null || dtFragmentAdapter.titles == null) return;
        if (addScenario != null) {
            DtFragment dtFragment = DtFragment.newInstance(addScenario);
            dtFragmentAdapter.addFragment(dtFragment, addScenario.txt);
        }
    }

    /**
     * 设置 当前选择项
     */
    private void setIndicator() {
        // Updates the title and scenarios from the current page, then rebuilds the dots: one per
        // page with the current one highlighted. Example: count 3 and currentItem 1 give unselect,
        // select, unselect.
        ViewPager vp = dtVp;
        int currentItem = -1;
        int count = 0;
        if (vp != null) {
            currentItem = vp.getCurrentItem();
            // The title part needs at least one page. currentItem indexes titles and mFragments
            // directly, and getCurrentItem is 0 on an empty pager.
            count = vp.getAdapter().getCount();
            if (count > 0) {
                String title = dtFragmentAdapter.titles.get(currentItem);
                scenarios = dtFragmentAdapter.mFragments.get(currentItem).getScenarios();
                // The first page also shows a location icon on the right. Other pages show only
                // the left add icon.
                if (currentItem == 0) {
                    dtLabelTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dt_label_add, 0, R.mipmap.dt_label_loca, 0);
                } else {
                    dtLabelTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dt_label_add, 0, 0, 0);
                }
                dtLabelTitle.setText(title);
            }
        }
        // Existing dots go into the pool before removeAllViews, so getIndicatorDec can reuse them
        // instead of creating new views.
        int childCount = dtIndicator.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                ImageView childAt = (ImageView) dtIndicator.getChildAt(i);
                indicators.add(childAt);
            }
        }
        dtIndicator.removeAllViews();
        // With zero pages or one page, the dot row stays empty.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView indicatorDec = getIndicatorDec();
                if (i == currentItem) {
                    indicatorDec.setImageResource(R.drawable.dt_indicator_select);
                } else {
                    indicatorDec.setImageResource(R.drawable.dt_indicator_unselect);
                }
                dtIndicator.addView(indicatorDec);
            }
        }
    }

    /**
     * Inserts the new post at index 0 of the current page's fragment. It returns when the current
     * index is past the list, for example when there are no pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pubDtSuccess(DtEntry dt) {
        if (dt != null) {
            int currentItem = dtVp.getCurrentItem();
            if (currentItem >= dtFragmentAdapter.mFragments.size()) return;
            DtFragment dtFragment = dtFragmentAdapter.mFragments.get(currentItem);
            dtFragment.addNewData(0, dt);
        }
    }

    /**
     * Takes the first pooled dot if there is one. Otherwise it creates an ImageView with
     * wrap_content size and indicatorPadding on the left and right. Reused dots keep the layout
     * params they already had.
     */
    public ImageView getIndicatorDec() {
        ImageView imageView = null;
        if (indicators.size() > 0) {
            imageView = indicators.get(0);
            indicators.remove(0);
        }
        if (imageView == null) {
            imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(indicatorPadding, 0, indicatorPadding, 0);
            imageView.setLayoutParams(lp);
        }

        return imageView;
    }


    /**
     * Pager adapter over its own fragment list, so pages can be added and removed at runtime.
     * mFragments and titles always change together, so index i in one matches index i in the
     * other.
     */
    class DtFragmentAdapter extends FragmentPagerAdapter {

        private List<DtFragment> mFragments = new ArrayList<>();

        private List<String> titles = new ArrayList<>();

        /**
         * Kept so instantiateItem and destroyItem can add and remove fragments directly.
         */
        private FragmentManager mFragmentManager;

        public DtFragmentAdapter(FragmentManager fm) {
            super(fm);
            this.mFragmentManager = fm;
        }

        public void addFragment(DtFragment fragment, String title) {
            addFragment(fragment, title, false);
        }

        /**
         * Ignores null fragments and fragments already present. After notifying the pager, a
         * non-silent add selects the new last page. setIndicator runs in both cases.
         */
        public void addFragment(DtFragment fragment, String title, boolean silent) {
            if (fragment == null) return;
            if (mFragments.contains(fragment)) return;
            mFragments.add(fragment);
            titles.add(title);
            notifyDataSetChanged();
            if (dtVp != null && !silent) {
                dtVp.setCurrentItem(mFragments.size() - 1);
            }

            setIndicator();
        }

        /**
         * Positions out of range, including negative ones, are ignored.
         */
        public void removeFragment(int postion) {

            if (mFragments.size() > postion && titles.size() > postion && postion >= 0) {
                mFragments.remove(postion);
                titles.remove(postion);
                notifyDataSetChanged();
                setIndicator();
            }
        }

        /**
         * No adapter state is saved for the pager to restore, so pages come only from the lists.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * A fragment still in the list reports its current index, so the pager keeps it after a
         * removal shifts positions. Anything else returns POSITION_NONE, which tells the pager to
         * destroy it.
         */
        @Override
        public int getItemPosition(Object object) {
            DtFragment fragment = (DtFragment) object;
            if (fragment.isAdded() && mFragments.contains(object)) {
                return mFragments.indexOf(object);
            }
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * The base class finds fragments by a tag built from the position. After removals it can
         * return the fragment that used to sit at this position, so the list's own fragment is
         * added instead.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            Fragment newFragment = mFragments.get(position);
            if (fragment == newFragment) {
                return fragment;
            }
            // commitNow runs synchronously, so the fragment is attached before it is returned. The
            // state-loss variant lets this run after state has been saved.
            mFragmentManager.beginTransaction().add(container.getId(), newFragment).commitNowAllowingStateLoss();
            return newFragment;
        }

        /**
         * Fragments still in the list go through the base class. Fragments that were removed from
         * the list are removed from the manager outright.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (mFragments.contains(fragment)) {
                super.destroyItem(container, position, fragment);
                return;
            }
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }


}
