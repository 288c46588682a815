/*
 * Hosts two tab pages in a ViewPager under a row of place labels, built from the login data or,
 * failing that, from the userEntry preferences. Every label change goes through selectLabel. It
 * gives each page the previous and the new label id before currentLabel is updated. A custom label
 * comes back from CustomLabelActivity through onActivityResult, is saved on the server, and is
 * then selected like any other. The fragment also shows the unread total and a new-message banner
 * from the local conversation table, and passes some calls on to MsgFragment and RankingFragment.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.LabelModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.CustomLabelActivity;
import com.obmevia.qiezisocial.ui.main.dialog.AnswerDialog;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page, MainActivity's page 1: the question page and the ranking as tabs under a row of
 * place labels (as in RankActivity); picking a label switches every tab page to it.
 */
public class HomeFragment3 extends BaseFragment {
    @BindView(R.id.root_view)
    FrameLayout rootView;
    @BindView(R.id.home_vp)
    ViewPager homeVp;
    @BindView(R.id.home_tab)
    TabLayout homeTab;
    @BindView(R.id.home_label_gp)
    LinearLayout homeLabelGp;
    @BindView(R.id.custom_tv)
    QzTextView customTv;
    @BindView(R.id.custom_img)
    ImageView customImg;
    @BindView(R.id.home_func)
    ImageView homeFunc;
    @BindView(R.id.home_mine)
    ImageView homeMine;
    @BindView(R.id.home_chatlist)
    ImageView homeChatlist;
    @BindView(R.id.home_chatlist_hint)
    FrameLayout homeChatlistHint;
    @BindView(R.id.home_chatlist_hint_tv)
    TextView homeChatlistHintTv;
    @BindView(R.id.msg_gp)
    FrameLayout msgGp;
    @BindView(R.id.pop_msg_head)
    CircleImageView popMsgHead;
    @BindView(R.id.pop_msg_sex)
    ImageView popMsgSex;
    @BindView(R.id.pop_msg_name)
    TextView popMsgName;
    @BindView(R.id.pop_msg_txt)
    TextView popMsgTxt;
    @BindView(R.id.pop_msg_img)
    TextView popMsgImg;

    /**
     * Request code for CustomLabelActivity, matched again in onActivityResult.
     */
    private static final int CUSTOM_LABEL_CODE = 101;
    /**
     * Tab titles by page index; their order must match the order in which initView adds the pages.
     */
    private final String[] titles = {"搭讪", "颜值榜"};
    /**
     * The pages are held as HomeLabelImpl so labels can be handed to each of them. getItem casts
     * each one back to Fragment, so every entry must also be a Fragment.
     */
    private final List<HomeLabelImpl> pages = new ArrayList<>();
    /**
     * Holds only the up to three labels built in initTopLabel. customTv is kept apart and cleared
     * on its own in selectLabel.
     */
    private final List<TextView> labelTvs = new ArrayList<>();
    /**
     * Id of the selected label. initTopLabel sets it to the first label's id, and it is passed to
     * each page as the previous label on the next change; with no labels it stays 0.
     */
    private int currentLabel;

    public static HomeFragment3 getInstance() {
        return new HomeFragment3();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home3;
    }

    @Override
    protected void initView() {
        // The background LaunchActivity picked, as RankActivity shows it.
        rootView.setBackgroundResource(application.currentHomeBg == -1 ? R.mipmap.home_bg1 : application.currentHomeBg);
        // Cleared before adding, so a second initView does not give the adapter four pages.
        pages.clear();
        pages.add(MsgFragment.getInstance());
        pages.add(RankingFragment.getInstance());
        homeVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        homeTab.setupWithViewPager(homeVp);
        // The labels are built before the pages get currentLabel, because initTopLabel is what
        // sets it.
        initTopLabel();
        for (HomeLabelImpl page : pages) {
            page.initCurrentLabel(currentLabel);
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The first three scenarios become labels; the last of the rest fills customTv.
     */
    private void initTopLabel() {
        // Local labels win over scenario labels. The preferences are read only when list is still
        // null here: either there is no loginEntry, or locallist is null or empty and
        // scenarioslist is null.
        List<LoginEntry.Scenarios> list = null;
        if (application.loginEntry != null) {
            list = application.loginEntry.locallist;
            if (list == null || list.isEmpty()) list = application.loginEntry.scenarioslist;
        }
        if (list == null) {
            SharedPreferences userEntry = context.getSharedPreferences("userEntry", Activity.MODE_PRIVATE);
            String json = userEntry.getString("localList", "");
            // An empty or literal "null" localList falls back to scenariosList, the same order
            // used for loginEntry.
            if (TextUtils.isEmpty(json) || json.equals("null")) json = userEntry.getString("scenariosList", "");
            // Gson returns null for an empty string, so when neither key is saved, list stays null
            // and the method returns below.
            list = new Gson().fromJson(json, new TypeToken<List<LoginEntry.Scenarios>>() {
            }.getType());
        }
        if (list == null) return;
        // With five scenarios, indexes 0 to 2 become labels, index 4 fills customTv and index 3 is
        // not shown. With four, index 3 fills customTv. With three or fewer, customTv gets no tag.
        for (int i = 0; i < list.size(); i++) {
            final LoginEntry.Scenarios scenarios = list.get(i);
            if (i < 3) {
                final QzTextView labelTv = new QzTextView(context);
                labelTv.setTextSize(15);
                labelTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                labelTv.setSingleLine();
                labelTv.setText(scenarios.txt);
                labelTv.setPadding(20, 6, 20, 6);
                labelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLabel(labelTv, scenarios.id, scenarios.txt);
                    }
                });
                homeLabelGp.addView(labelTv);
                labelTvs.add(labelTv);
                // The first label starts highlighted and selected without calling selectLabel. The
                // pages learn its id only from initView's initCurrentLabel loop.
                if (i == 0) {
                    labelTv.setBackground(ContextCompat.getDrawable(context, R.drawable.msg_label_bg));
                    currentLabel = scenarios.id;
                }
            } else if (i == list.size() - 1) {
                customTv.setText(scenarios.txt);
                customTv.setTag(scenarios.id);
            }
        }
        customTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A customTv without a tag holds no label yet, so the tap opens
                // CustomLabelActivity, as the custom_img button does.
                if (customTv.getTag() == null) {
                    onViewClicked(customImg);
                } else {
                    // The tag holds an Integer, set from a scenario id or a result id, and is
                    // unboxed here.
                    selectLabel(customTv, (int) customTv.getTag(), customTv.getText().toString());
                }
            }
        });
    }

    /**
     * Highlights the chosen label and hands it to every tab page.
     */
    private void selectLabel(TextView labelTv, int id, String name) {
        // Every highlight is removed, customTv's included, so exactly one label is highlighted
        // after the call.
        for (TextView tv : labelTvs) {
            tv.setBackground(null);
        }
        customTv.setBackground(null);
        labelTv.setBackground(ContextCompat.getDrawable(context, R.drawable.msg_label_bg));
        for (HomeLabelImpl page : pages) {
            // The old id is passed before setCurrentLabel and before currentLabel changes at the
            // end, so each page sees the old id, then the new one. Moving the assignment above the
            // loop would hand the pages the new id twice.
            page.setCurrentLabelPre(currentLabel);
            // Only a pick of customTv has each page clear its data for that id before the switch.
            if (labelTv == customTv) page.clearLabelData(id);
            page.setCurrentLabel(id, name);
        }
        currentLabel = id;
    }

    @OnClick({R.id.home_func, R.id.custom_img, R.id.home_mine, R.id.home_chatlist, R.id.msg_gp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_func:
                MsgFragment msg = MsgFragment.getInstance();
                // Runs the question page's own click handler with its funcImg, so the function
                // menu opens as it would from that page.
                msg.onViewClicked(msg.funcImg);
                break;
            case R.id.custom_img:
                // The result comes back in onActivityResult under CUSTOM_LABEL_CODE.
                startActivityForResult(new Intent(activity, CustomLabelActivity.class), CUSTOM_LABEL_CODE);
                break;
            case R.id.home_mine:
                EventBus.getDefault().post(new SelectPageEvent(0));
                break;
            case R.id.home_chatlist:
            case R.id.msg_gp:
                msgGp.setVisibility(View.GONE);
                EventBus.getDefault().post(new SelectPageEvent(2));
                break;
        }
    }

    /**
     * A custom label from CustomLabelActivity is saved on the server (ownsite) and then shown by
     * the pages; a map point also gives the ranking its coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, other request codes and a null Intent are ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != CUSTOM_LABEL_CODE || data == null) return;
        final String name = data.getStringExtra("name");
        final boolean map = TextUtils.equals(data.getStringExtra("type"), "map");
        // A missing id extra becomes 101 for a map pick and -1 otherwise.
        final int id = data.getIntExtra("id", map ? 101 : -1);
        // Coordinates are sent only for a map pick; other picks send empty strings.
        final String longitude = map ? data.getStringExtra("longitude") : "";
        final String latitude = map ? data.getStringExtra("latitude") : "";
        LabelModel.setOwnLabel(activity, id, name, longitude, latitude, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                // Nothing changes on screen until the server answers. The label is then stored on
                // customTv as text and tag and selected, so a later tap on customTv selects it
                // again.
                if (map) RankingFragment.getInstance().setLaAndLon(latitude, longitude);
                customTv.setText(name);
                customTv.setTag(id);
                selectLabel(customTv, id, name);
            }
        });
    }

    /**
     * The unread count over all conversations shows on the chat list button, and the new message
     * banner shows the latest sender.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent event) {
        // Sums msgNum over every stored conversation and keeps the one with the greatest
        // newMsgTime; on equal times the earlier one in query order stays. Counts of 2, 0 and 3
        // give a hint of 5.
        int unread = 0;
        MainInfoBean last = null;
        for (MainInfoBean bean : MainDBManager.getInstance(context).queryMainUserList()) {
            unread += bean.getMsgNum();
            if (last == null || bean.getNewMsgTime() > last.getNewMsgTime()) last = bean;
        }
        // The count text is set even while the hint is hidden. This method only ever shows the
        // banner, so a zero total leaves the banner as it was.
        homeChatlistHint.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        homeChatlistHintTv.setText(String.valueOf(unread));
        if (unread > 0 && last != null) {
            popMsgName.setText(last.getNick());
            popMsgTxt.setText(last.getMsg());
            msgGp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Location permission changed: the pages reload the nearby label.
     */
    public void resetLocaData() {
        // Each tab page reloads on its own; this fragment keeps no location data.
        MsgFragment.getInstance().resetLocaData();
        RankingFragment.getInstance().resetLocaData();
    }

    /**
     * Answers a question shown outside the question page's own lists, so no row of them is
     * removed (-1).
     */
    public void showAnswDialog(MsgEntry bean, int position) {
        AnswerDialog dialog = MsgFragment.getInstance().answerDialog;
        dialog.setData(bean, -1, false);
        dialog.show();
    }

    public void addStapleData(MultiMsgEntry entry) {
        MsgFragment msg = MsgFragment.getInstance();
        // The entry goes to the top of the question page's list, and isShowHint is called after
        // the insert.
        msg.adapter.addData(0, entry);
        msg.isShowHint();
    }
}
