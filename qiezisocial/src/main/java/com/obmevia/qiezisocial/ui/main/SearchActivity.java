/*
 * Looks up a user from the text in searchContent and shows the result as a card with a picture, a
 * name and an optional add button. search sends the trimmed text through FriendModel.searchUser,
 * and on a hit it stores the found uid in a field that the picture click and the add button both
 * read. initEvent sets the input's clear-icon behaviour: afterTextChanged shows the icon only
 * while text exists, and the touch listener clears the text on a tap over it. The keyboard search
 * action and the search_sure button start the same search.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.SearchEntry;
import com.obmevia.qiezisocial.model.FriendModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.SoftKeyboardUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;

public class SearchActivity extends BaseActivity {


    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.searchContent)
    EditText searchContent;
    @BindView(R.id.search_sure)
    ImageView searchSure;
    @BindView(R.id.search_head)
    CircleImageView searchHead;
    @BindView(R.id.search_name)
    TextView searchName;
    @BindView(R.id.search_add)
    TextView searchAdd;
    @BindView(R.id.search_user)
    LinearLayout searchUser;
    /**
     * Holds the uid of the last found user and stays 0 until a search finds one. Both the picture
     * click and the add button send it as a string, so before any hit they send "0".
     */
    private int uid = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The right slot holds the clear icon only while the text is non-empty, and the
                // touch listener decides whether to act from whether that slot is filled.
                if (s.length() > 0) {
                    searchContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap
                            .search_left, 0, R.mipmap.search_clear, 0);
                } else {
                    searchContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap
                            .search_left, 0, 0, 0);
                }
            }
        });

        //输入框触摸事件
        searchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-side drawable, which
                // afterTextChanged leaves null whenever the text is empty.
                Drawable drawable = searchContent.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A tap counts as hitting the icon when x is past the width minus the right
                // padding minus the icon width; for example, width 600, padding 20 and icon 40
                // clear the text for x > 540.
                if (event.getX() > searchContent.getWidth()
                        - searchContent.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    searchContent.setText("");
                }
                // It returns false even after clearing, so the EditText still handles the touch in
                // its usual way.
                return false;
            }
        });

        //键盘隐藏按键事件
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here, and other actions return false for
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // The keyboard is hidden after the request has been sent.
                    SoftKeyboardUtil.hideSoftKeyboard(searchContent);
                    return true;
                }
                return false;
            }
        });


        searchHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid",
                        "" + uid));
            }
        });
    }

    @OnClick({R.id.search_sure, R.id.search_add, R.id.search_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_sure:
                search();
                break;
            case R.id.search_add:
                // The request is only sent when isLogin passes; on success the server's message is
                // shown, and a failed response shows nothing here.
                if (application.isLogin(mContext)) {
                    FriendModel.applyFriend(activity, "" + uid, new JsonCallback<BaseEntry>() {
                        @Override
                        public void onSuccess(Response<BaseEntry> response) {
                            if (response.isSuccessful()) {
                                BaseEntry body = response.body();
                                TipsUtil.showToast(mContext, body.msg);
                            }
                        }
                    });
                }
                break;
            // Clicks on the result card are used up with no action, while the picture inside it
            // has its own listener from initEvent.
            case R.id.search_user:
                break;
        }
    }

    private void search() {
        // The text is trimmed, so outer spaces are not sent, but empty input is still sent.
        String phone = searchContent.getText().toString().trim();
        // The DialogCallback shows this progress text while the request runs.
        FriendModel.searchUser(activity, phone, new DialogCallback<SearchEntry>(activity, "正在搜索...") {
            @Override
            public void onSuccess(Response<SearchEntry> response) {
                if (response.isSuccessful()) {
                    SearchEntry body = response.body();
                    if (body == null) {
                        return;
                    }
                    // The server message is shown for every non-null body, even when no user was
                    // found.
                    TipsUtil.showToast(mContext, body.msg);
                    // A uid of 0 means no user was found, so the card keeps its state: either
                    // still hidden or showing the previous result.
                    if (body == null || body.uid == 0) {
                        return;
                    }
                    // Once shown, the card stays visible for later searches that find nobody.
                    searchUser.setVisibility(View.VISIBLE);
                    String picurl = body.face;
                    String name = body.nick;
                    String fris = body.friend;
                    // uid is replaced before the check below, so the self-comparison uses the
                    // newly found user.
                    uid = body.uid;
                    // Hides the add button for existing friends and for the current user, and
                    // shows it for anyone else.
                    if (TextUtils.equals(fris, "yes") || uid == application.infoBean.uid) {
                        searchAdd.setVisibility(View.GONE);
                    } else {
                        searchAdd.setVisibility(View.VISIBLE);
                    }
                    // A missing picture or name clears the previous result's value.
                    if (!TextUtils.isEmpty(picurl))
                        Glide.with(mContext).load("http://oss.example/pic/" + picurl).into(searchHead);
                    else
                        searchHead.setImageDrawable(null);
                    if (!TextUtils.isEmpty(name))
                        searchName.setText(name);
                    else
                        searchName.setText("");
                } else {
                    // For an unsuccessful response the code and message are joined with no space;
                    // for example, 404 and "Not Found" give "404Not Found".
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }
        });

    }

}
