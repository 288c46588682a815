/*
 * Shows the user's own questions in a list, loading the first page once with offset 0 and
 * appending later pages as load-more fires, using the current item count as the offset. Each
 * MsgEntry from the server is wrapped as a QUESTION_MINE MultiMsgEntry before it goes into the
 * adapter. Tapping an item's ap_ft_msg_fix child stores that question's qid and list position,
 * then opens a delete-confirmation dialog. Confirming runs deleteQs, which asks the server to
 * delete the question and removes the row when the reply's stat is "ok". The qid and qPsition
 * fields carry the chosen item from the tap to the dialog callback.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问界面：
 */

public class QsActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.visitor_ry)
    RecyclerView visitorRy;
    @BindView(R.id.visitor_refresh)
    SmartRefreshLayout visitorRefresh;
    /**
     * The adapter's data size is also the paging offset for loadMoreData.
     */
    MsgAdapter adapter;
    /**
     * Built once in initView and reused for every delete confirmation.
     */
    HintDialog dialog;
    private String qid = null;  //提问的qid


    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor;
    }

    @Override
    protected void initView() {
        bar.setReturnDrawable(ContextCompat.getDrawable(mContext, R.mipmap.tb_left_return));
        bar.showReturn(false);
        bar.setTitle("提问");

        // Starts with no data; refresh fills it after the first response.
        adapter = new MsgAdapter(activity, null);
        visitorRy.setAdapter(adapter);
        visitorRy.setLayoutManager(new LinearLayoutManager(mContext));
        visitorRefresh.setEnableLoadMore(true);
        // Pull-to-refresh is off, so the first page is loaded only once, from initData.
        visitorRefresh.setEnableRefresh(false);
        dialog = new HintDialog(mContext);
        dialog.setTyle(HintDialog.HINT_DELETE_QUESTION);
    }

    @Override
    protected void initData() {
        //初始化数据
        refresh();
    }


    /**
     * Adapter index of the question awaiting deletion; set to -1 after a successful delete.
     */
    private int qPsition;

    /**
     * Replaces the whole list with page 0. A failed response or a null body leaves the list as it
     * is.
     */
    private void refresh() {

        SpaceModel.myQuestion(this, 0, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry body = response.body();
                    if (body == null)
                        return;
                    List<MsgEntry> set = body.set;
                    if (set != null && set.size() > 0) {
                        adapter.setNewData(converData(set));
                        return;
                    }
                    // Reached when set is null or empty, so an empty first page shows the empty
                    // view.
                    adapter.setEmptyView(noData);
                }
            }
        });
    }

    /**
     * Keeps the input order and makes one wrapper per entry; an empty input gives an empty list.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> set) {
        List<MultiMsgEntry> data = new ArrayList<>();
        for (MsgEntry entry : set) {
            data.add(new MultiMsgEntry(MultiMsgEntry.QUESTION_MINE, entry));
        }
        return data;
    }


    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                activity.finish();
            }
        });
        visitorRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadMoreData();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses QsActivity.this.adapter because the parameter named adapter hides the
                // field; position indexes the adapter's data list.
                MsgEntry msgEntry = QsActivity.this.adapter.getData().get(position).bean;
                // Only the fix child starts a delete. The dialog callback gets no item, so qid and
                // position are saved here for deleteQs to read.
                if (view.getId() == R.id.ap_ft_msg_fix) {
                    qid = msgEntry.id;
                    qPsition = position;
                    dialog.show();
                }
            }
        });
        dialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog basedialog, View view) {
                // Any item click that the dialog reports triggers the delete, and the dialog is
                // dismissed right after the request is sent.
                deleteQs();
                basedialog.dismiss();
            }
        });
    }

    public void deleteQs() {
        // Stops without a request when qid was never set or was cleared by an earlier delete.
        if (TextUtils.isEmpty(qid)) {
            TipsUtil.showToast(mContext, "qid is empty");
            return;
        }
        SpaceModel.deleteQs(activity, qid, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if (response.isSuccessful()) {
                    // The server's message is shown whether or not the delete succeeded.
                    TipsUtil.showToast(mContext, response.body().msg);
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        // The row is removed only if the stored position is still inside the list.
                        // For example, qPsition 3 needs at least 4 items.
                        if (adapter.getData() != null && adapter.getData().size() > qPsition) {
                            adapter.remove(qPsition);
                            qPsition = -1;
                            // Clearing qid makes a repeated confirmation stop at the empty check
                            // instead of deleting again.
                            qid = null;
                        }
                    }

                }
            }
        });
    }

    /**
     * Requests the page after the rows already shown. For example, with 20 rows the offset is 20.
     * Every path ends the load-more state: a new page or a failure ends it normally, while an
     * empty list, a null body or an empty page marks that there is no more data.
     */
    private void loadMoreData() {
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            visitorRefresh.finishLoadMoreWithNoMoreData();
            return;
        }
        SpaceModel.myQuestion(activity, adapter.getData().size() , new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry body = response.body();
                    if (body == null) {
                        visitorRefresh.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    List<MsgEntry> set = body.set;
                    if (set != null && set.size() > 0) {
                        adapter.addData(converData(set));
                        visitorRefresh.finishLoadMore();
                        return;
                    }
                    visitorRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    // A non-successful reply only stops the spinner, so the user can pull to load
                    // again.
                    visitorRefresh.finishLoadMore();
                }
            }

            @Override
            public void onError(Response<NewQsEntry> response) {
                super.onError(response);
                // Network or parse errors also stop the spinner, after the callback's own error
                // handling runs.
                visitorRefresh.finishLoadMore();
            }
        });
    }
}
