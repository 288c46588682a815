/*
 * Lets the user choose questions on two tabs, a combo tab and a self-chosen tab. The question list
 * comes from the LoginEntry passed as "bean". initView builds the pager, and initData loads the
 * combo groups and single questions into the two fragments. The top bar's done button reads the
 * strings selected on the visible tab and returns them as "data" with result code 112 when there
 * are at least two.
 */
package com.obmevia.qiezisocial.ui.login;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.login.fragment.QuestionComboFragment;
import com.obmevia.qiezisocial.ui.login.fragment.QuestionOptionFragment;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.ArrayList;
import java.util.List;

public class QuestionCustomActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.quest_tablayout)
    TabLayout questTablayout;
    @BindView(R.id.quest_vp)
    ViewPager questVp;
    private QuestionAdapter questionAdapter;
    /**
     * Holds the LoginEntry from the "bean" extra; initData finishes the activity if it is absent.
     */
    private LoginEntry userEntry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_custom;
    }

    @Override
    protected void initView() {
        // The right-hand text is the done button handled in onTxtClick.
        bar.setRightTetWithStyle("完成", R.color.white, R.drawable.yellow_btn_bg);

        questionAdapter = new QuestionAdapter(getSupportFragmentManager());
        questVp.setAdapter(questionAdapter);
        // Passing false for autoRefresh means the tabs are not rebuilt when the adapter's data
        // changes.
        questTablayout.setupWithViewPager(questVp, false);
    }

    @Override
    protected void initData() {
        userEntry = (LoginEntry) getIntent().getSerializableExtra("bean");
        // Without the extra there is nothing to show, so setData is skipped and the screen closes.
        if (userEntry == null) {
            activity.finish();
            return;
        }
        questionAdapter.setData();
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {
                super.onTxtClick();
                // Only the visible tab's selection is returned; picks made on the other tab are
                // ignored.
                int currentItem = questVp.getCurrentItem();
                ArrayList<String> data = (ArrayList<String>) questionAdapter.getData(currentItem);
                // A null or short list is rejected; for example, a single selected question gives
                // size 1 and only the toast.
                if (data == null || data.size() < 2) {
                    TipsUtil.showToast(mContext, "请选择一组问题，或两个完整的自选问题");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    // Result code 112 with the list under "data" lets the calling screen pick up
                    // the selection.
                    setResult(112, intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Pager adapter with two fixed fragments and two tab titles; getCount follows the title list,
     * so it is 2.
     */
    class QuestionAdapter extends FragmentPagerAdapter {
        List<Fragment> list = new ArrayList<>();
        ArrayList<String> tabs = new ArrayList<>();
        private List<List<String>> group;
        private List<String> single;

        public QuestionAdapter(FragmentManager fm) {
            super(fm);
            tabs.add("套餐");
            tabs.add("自选");
            // Each fragment is created once here and the same instance is returned by getItem and
            // cast back in setData and getData.
            list.add(QuestionComboFragment.getInstance());
            list.add(QuestionOptionFragment.getInstance());
        }

        /**
         * group and single stay null when questionlist is null, and an empty list leaves its
         * fragment without data.
         */
        public void setData() {
            if(userEntry.questionlist != null) {
                group = userEntry.questionlist.group;
                single = userEntry.questionlist.single;
            }
            if (group != null && group.size() > 0) {
                QuestionComboFragment questionComboFragment = (QuestionComboFragment) list.get(0);
                questionComboFragment.setData(group);
            }
            if (single != null && single.size() > 0) {
                QuestionOptionFragment questionOptionFragment = (QuestionOptionFragment) list.get(1);
                questionOptionFragment.setData(single);
            }
        }

        /**
         * Positions other than 0 and 1 return null, which onTxtClick treats as no selection.
         */
        public List<String> getData(int pos) {
            if (pos == 0) {
                QuestionComboFragment questionComboFragment = (QuestionComboFragment) list.get(0);
                return questionComboFragment.getData();
            } else if (pos == 1) {
                QuestionOptionFragment optionFragment = (QuestionOptionFragment) list.get(1);
                return optionFragment.getData();
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }
}
