/*
 * Shows a comment input screen and posts its text as a comment. initData requires an id extra and
 * ends the activity without one. The send button posts non-empty text through
 * DtModel.pubKnowComment, and an "ok" reply hands the text back to the caller as a result before
 * closing. Tapping the background closes the screen with no result set.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommentBean;
import com.obmevia.qiezisocial.model.DtModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.CommentUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.lzy.okgo.model.Response;
import com.mabeijianxi.jianxiexpression.widget.ExpressionEditText;

import sj.keyboard.widget.FuncLayout;

public class CommentDetailActivity extends BaseActivity {
    @BindView(R.id.editview_bg)
    FrameLayout editviewBg;
    @BindView(R.id.content)
    ExpressionEditText content;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.ly_kvml)
    FuncLayout lyKvml;
    @BindView(R.id.comment_layout)
    FrameLayout commentLayout;

    /**
     * Both hold the id extra. did is copied from id, so the request sends the same value twice.
     */
    private String id, did;

    @Override
    protected int getLayoutId() {
        isUseBaseUi = false;
        ScreenUtil.transluteStateBarAndNavBar(this);
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            activity.finish();
            return;
        }
        did = id;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        editviewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentUtils.hideSoftInput(content.getContext(), content);
                finish();
                // A pair of zero animation ids closes the screen without an exit animation.
                overridePendingTransition(0, 0);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = content.getText().toString();
                // Empty text sends nothing, but whitespace-only text is still sent, since only the
                // length is checked.
                if (!TextUtils.isEmpty(msg)) {
                    pubComment(msg);
                }
            }
        });
    }

    private void pubComment(final String msg) {
        DtModel.pubKnowComment(activity, id, did, msg, new JsonCallback<BaseEntry<CommentBean>>() {
            @Override
            public void onSuccess(Response<BaseEntry<CommentBean>> response) {
                if (response.isSuccessful()) {
                    // The server message is shown for any HTTP success, even when stat is not "ok"
                    // and the screen stays open.
                    TipsUtil.showToast(mContext, response.body().msg);
                    if (TextUtils.equals(response.body().stat, "ok")) {
                        Intent intent=new Intent();
                        // The caller reads the posted text from the "text" extra of the RESULT_OK
                        // intent.
                        intent.putExtra("text",msg);
                        setResult(RESULT_OK,intent);
                        CommentUtils.hideSoftInput(content.getContext(), content);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else {
                    // A failed HTTP response shows its status code and message joined by a space,
                    // and keeps the typed text.
                    TipsUtil.showToast(mContext, response.code() + " " + response.message());
                }
            }
        });
    }
}
