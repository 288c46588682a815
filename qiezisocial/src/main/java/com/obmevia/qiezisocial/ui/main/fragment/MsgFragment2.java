/*
 * Shows a list of MsgEntry rows for one scenario, fetched from QsModel.getSiteQs using the
 * scenario's id, location and text. Signed-in users can answer or pin a row through the hosting
 * MainActivity. initData() fetches 2 entries and shows them as MSG_HEAD rows, and addData() lets
 * outside code push more entries onto the top of the list. Pinning removes the row locally, hands
 * it to MainActivity and then notifies the server.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAnimator2;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐
 */

public class MsgFragment2 extends BaseFragment {
    @BindView(R.id.ry)
    RecyclerView ry;
    MsgAdapter adapter;
    /**
     * Must be set before initData() runs, because getQuestion() reads its id, longitude, latitude
     * and txt directly. newInstance() sets it.
     */
    private LoginEntry.Scenarios scenarios;

    public void setScenarios(LoginEntry.Scenarios scenarios) {
        this.scenarios = scenarios;
    }

    public LoginEntry.Scenarios getScenarios() {
        return scenarios;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg2;
    }

    public static MsgFragment2 newInstance(LoginEntry.Scenarios scenarios) {
        MsgFragment2 fragment = new MsgFragment2();
        fragment.setScenarios(scenarios);
        return fragment;
    }

    @Override
    protected void initView() {
        // Replaces the base class's empty view with this list's own layout before the adapter uses
        // it.
        noData = LayoutInflater.from(context).inflate(R.layout.layout_msg_nodata, null, false);
        adapter = new MsgAdapter(activity, null);//搭讪页adapter
        ry.setLayoutManager(new LinearLayoutManager(context));
        ry.setItemAnimator(new MsgAnimator2());
        ry.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only logged-in users can answer, and MSG_PUB rows ignore taps. The host must be
                // MainActivity because of the cast.
                if (application.isLogin(context) && MsgFragment2.this.adapter.getData().get(position).getItemType() != MultiMsgEntry.MSG_PUB) {
                    MsgEntry bean = MsgFragment2.this.adapter.getData().get(position).bean;
                    ((MainActivity) MsgFragment2.this.activity).showAnswDialog(bean, position);//回复搭讪
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MultiMsgEntry item = MsgFragment2.this.adapter.getData().get(position);
                MsgEntry bean = item.bean;
                if (view.getId() == R.id.ap_ft_msg_fix) {
                    if (application.isLogin(context)) {
                        // The row is removed first so it leaves this list, while the same item
                        // object is passed on to MainActivity's pinned list.
                        adapter.remove(position);//移除原始item
                        if (item.getItemType() == MultiMsgEntry.MSG_HEAD) {//如果当前item时调信敦好友头像
                            item.setType(MultiMsgEntry.MSG_DATA);//则将类型改编为搭讪
                        }
                        ((MainActivity) activity).addStapleData(item);//添加到固定列表
                        // The server call comes after the local change and its result is ignored,
                        // so a failed request still leaves the row pinned locally.
                        staple(bean.id);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Requests 2 entries for the scenario when the fragment starts.
        getQuestion(2);
    }

    /**
     * Replaces the list with the received entries as MSG_HEAD rows (type 0). A null or empty set
     * shows the empty view but keeps any existing rows.
     */
    private void getQuestion(int count) {
        QsModel.getSiteQs(this, count, scenarios.id, scenarios.longitude, scenarios.latitude, scenarios.txt, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry body = response.body();
                    List<MsgEntry> set = body.set;
                    if (set != null && set.size() > 0) {
                        adapter.setNewData(converData(set, 0));
                    } else {
                        adapter.setEmptyView(noData);
                    }
                }
            }
        });
    }

    private void staple(final String id) {//固定搭讪分享
        QsModel.staple(this, id, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Null or empty data clears the whole list and shows the empty view. Otherwise, when more than
     * 3 rows exist the row at index 3 is removed, so 5 rows become 4 before the new rows are
     * inserted at the top. An empty list instead takes the rows as new data.
     */
    public void addData(List<MsgEntry> data, int type) {
        if (data == null || data.size() == 0) {
            adapter.setEmptyView(noData);
            adapter.setNewData(null);
            return;
        }
        List<MultiMsgEntry> multiData = converData(data, type);
        if (adapter.getData().size() > 3) {
            adapter.remove(3);
        }
        if (adapter.getData().size() == 0) {
            adapter.setNewData(multiData);
            if (multiData.size() != 2) {//没有调信敦数据时不出现动画
                runLayoutAnimation(ry);//整个recyclerview的动画,只有当adapter里面的数据什么都没有的时候才会实现
            }
        } else {
            adapter.addData(0, multiData);
        }
    }

    /**
     * type 0 makes every row MSG_HEAD. Any other value is used directly as each row's item type,
     * so callers must pass a valid MultiMsgEntry type.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> data, int type) {
        List<MultiMsgEntry> list = new ArrayList<>();
        for (MsgEntry bean : data) {
            if (type == 0) {
                list.add(new MultiMsgEntry(MultiMsgEntry.MSG_HEAD, bean));
            } else {
                list.add(new MultiMsgEntry(type, bean));
            }
        }
        return list;
    }

    //列表项入场的布局动画
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();

        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a full relayout so that the newly set layout animation plays
        // on every visible row once it is scheduled.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

}
