/*
 * Shows a list of answer entries loaded from the server, and lets the user open an answer screen
 * or a user's space from a row. initView creates an empty adapter, initData fills it
 * asynchronously through VerifyModel.getAnswerList, and initEvent wires the row taps. A row tap
 * records the row's position and starts AnswerActivity for a result; if that returns result code
 * 111, the recorded row is removed from the list.
 */
package com.obmevia.qiezisocial.ui.verify;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.AnswerListEntry;
import com.obmevia.qiezisocial.model.VerifyModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.ui.verify.adapter.AnswerUserAdapter;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

public class AnswerUserActivity extends BaseActivity {
    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.fl_ry)
    RecyclerView flRy;

    /**
     * Created in initView; initData and initEvent dereference it, so both must run after initView.
     */
    AnswerUserAdapter adapter;

    /**
     * Request code that onActivityResult matches to recognise a return from AnswerActivity.
     */
    public static final int REQUEST_ANSWER = 110;

    /**
     * Position of the row whose answer screen is open, or -1 when none. For example, tapping row 2
     * sets it to 2, and a 111 result then removes row 2.
     */
    int needDelete = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friendlist;
    }

    @Override
    protected void initView() {
        bar.setTitle("互动消息");

        // Passing null starts the adapter with no rows until the request below answers.
        adapter = new AnswerUserAdapter(null);
        flRy.setLayoutManager(new LinearLayoutManager(mContext));
        flRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        VerifyModel.getAnswerList(activity, new JsonCallback<AnswerListEntry>() {
            @Override
            public void onSuccess(Response<AnswerListEntry> response) {
                // A failed response or a null body leaves the list unchanged; no error is shown to
                // the user.
                if (response.isSuccessful()) {
                    AnswerListEntry entry = response.body();
                    if (entry != null) {
                        adapter.setNewData(entry.answerlist);
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter only holds AnswerlistBean items; rows without
                // userinfor are ignored.
                AnswerListEntry.AnswerlistBean answerlistBean = (AnswerListEntry.AnswerlistBean) adapter.getData().get(position);
                if (answerlistBean != null && answerlistBean.userinfor != null) {
                    // The uid is turned into a String by concatenation and passed under the key
                    // "uid".
                    startActivityForResult(new Intent(mContext, AnswerActivity.class).putExtra("uid", answerlistBean.userinfor.uid + ""), REQUEST_ANSWER);
                    needDelete = position;
                }
            }
        });

        // Tapping a child view inside a row opens the user's space without setting needDelete, so
        // no removal follows from that path.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AnswerListEntry.AnswerlistBean answerlistBean = (AnswerListEntry.AnswerlistBean) adapter.getData().get(position);
                if (answerlistBean != null && answerlistBean.userinfor != null) {
                    startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", answerlistBean.userinfor.uid + ""));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes only for this request, result 111, and a recorded position still inside the
        // list. The size check covers the list being replaced with fewer rows, for example by a
        // late response in initData.
        if (requestCode == REQUEST_ANSWER && resultCode == 111 && needDelete != -1 && needDelete < adapter.getData().size()) {
            adapter.getData().remove(needDelete);
            // Redraws the whole list, because the row was removed from the data directly.
            adapter.notifyDataSetChanged();
            // Reset so that a later result cannot remove a different row.
            needDelete = -1;
        }
    }
}
