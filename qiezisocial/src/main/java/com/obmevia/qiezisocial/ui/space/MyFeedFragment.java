/*
 * Shows the user's own feed in a list and opens a detail screen when a feed item is tapped.
 * getInstance returns one shared instance, and onDestroy drops it so the next call builds a new
 * one. A tap picks a colour from the adapter by position, then starts DynamicActivity for "single"
 * entries and GchatActivity for the rest. getMultiData flattens entries into list rows and puts a
 * date header before each run of entries from the same day.
 */
package com.obmevia.qiezisocial.ui.space;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.HomeEntry;
import com.obmevia.qiezisocial.entry.MultiSpaceEntry;
import com.obmevia.qiezisocial.entry.TimeEntry;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.dynamic.DynamicActivity;
import com.obmevia.qiezisocial.ui.gchat.GchatActivity;
import com.obmevia.qiezisocial.ui.main.MainLayoutManager;
import com.obmevia.qiezisocial.ui.space.adapter.SpaceAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFeedFragment extends BaseFragment {
    /**
     * Shared by every caller: getInstance() creates it when none is held and returns the same
     * fragment until that fragment is destroyed. This is not synchronized.
     */
    private static MyFeedFragment fragment;
    @BindView(R.id.mine_ry)
    RecyclerView mineRy;
    SpaceAdapter adapter;

    public static MyFeedFragment getInstance() {
        if (fragment == null) {
            fragment = new MyFeedFragment();

        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only while it still points at this fragment, so destroying
        // an older instance does not drop a newer one.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        adapter = new SpaceAdapter(null);

        mineRy.setLayoutManager(new MainLayoutManager(context));
        mineRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiSpaceEntry bean = (MultiSpaceEntry) adapter.getData().get(position);
                // only feed items (type 121) open a detail page
                if (bean.getItemType() != MultiSpaceEntry.SPACE_DATA)
                    return;

                // Colours cycle every five rows: position 7 uses colors[2]. Header rows also count
                // toward the position.
                int index = position % 5;
                int color = ((SpaceAdapter) adapter).colors[index];
                HomeEntry echo = bean.bean;
                // A null entry, or any type other than "single", goes to GchatActivity.
                if (echo !=null&& TextUtils.equals("single", echo.type)) {
                    startActivity(new Intent(context, DynamicActivity.class)
                            .putExtra("bean", echo)
                            .putExtra("color", color));
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                } else {
                    startActivity(new Intent(context, GchatActivity.class)
                            .putExtra("bean", echo)
                            .putExtra("color", color));
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                }
            }
        });
    }


    /**
     * Reads each created value as three dash-separated parts and skips entries whose created is
     * empty without changing the tracked date. Headers depend only on the previous kept entry, so
     * grouping follows the order given. A year change adds a header with year and month-day; a
     * month or day change adds one with month-day only. For Y1-M1-D1, Y1-M1-D1, Y1-M2-D1 the rows
     * are header(Y1, M1-D1), entry, entry, header(M2-D1), entry.
     */
    public List<MultiSpaceEntry> getMultiData(List<HomeEntry> entries) {
        List<MultiSpaceEntry> list = new ArrayList<>();
        // Empty starting values make the first dated entry open with a year header whenever its
        // year part is non-empty.
        String year = "", month = "", days = "";

        for (HomeEntry bean : entries) {
            String created = bean.created;
            if (TextUtils.isEmpty(created))
                continue;

            String[] split = created.split("-");
            String y = split[0];
            String m = split[1];
            String d = split[2];

            if (!TextUtils.equals(year, y)) {
                TimeEntry head = new TimeEntry();
                head.year = y;
                head.days = m + "-" + d;
                list.add(new MultiSpaceEntry(head));
            } else {
                if (!TextUtils.equals(month, m)) {
                    TimeEntry head = new TimeEntry();
                    head.days = m + "-" + d;
                    list.add(new MultiSpaceEntry(head));
                } else {
                    if (!TextUtils.equals(days, d)) {
                        TimeEntry head = new TimeEntry();
                        head.days = m + "-" + d;
                        list.add(new MultiSpaceEntry(head));
                    }

                }
            }


            list.add(new MultiSpaceEntry(bean));

            year = y;
            month = m;
            days = d;


        }
        return list;
    }
}
