/*
 * Comment input bar that sits above the soft keyboard and can swap the keyboard for a panel
 * listing preset comment strings. The constructor inflates the bar and wires the edit box, then
 * registers the list as function panel FUNC_TYPE_COMMENT. The inherited soft-keyboard callbacks
 * and the back-key handlers keep that panel, the keyboard and the toggle icon in step through
 * reset and onFuncChange. Text leaves the widget only through SendCommentListener when the IME
 * send action fires, and setCommentRyData fills the preset list.
 */
package com.dalritec.social.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mabeijianxi.jianxiexpression.widget.ExpressionEditText;
import com.dalritec.social.R;

import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.FuncLayout;

/**
 * 留言字段
 */

public class CommentKeyBoard extends AutoHeightLayout implements FuncLayout.OnFuncChangeListener, View.OnClickListener, ExpressionEditText.OnBackKeyClickListener {
    protected LayoutInflater mInflater;
    protected FuncLayout mLyKvml;
    /**
     * Key under which the preset-comment list is registered in the function layout; onFuncChange
     * compares against it to choose the toggle icon.
     */
    protected int FUNC_TYPE_COMMENT = 6;
    /**
     * Set by onBackKeyClick so that the back event which then reaches dispatchKeyEvent is
     * swallowed once instead of being handled a second time.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    private ImageView addView;
    private ExpressionEditText emojiContent;
    private CommentMbAdapter adapter;
    private RecyclerView commentRy;
    private SendCommentListener listener;

    /**
     * True after the soft keyboard popped with a positive height, cleared when it closes.
     */
    public boolean softPop;

    public CommentKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateKeyboardBar();
        // Order matters: initView and initFuncView look up views that exist only after the layout
        // is inflated, and initFuncView needs the mLyKvml found by initView.
        initView();
        initFuncView();
    }

    private void inflateKeyboardBar() {
        mInflater.inflate(R.layout.layout_comment_panel, this);
    }

    private void initView() {
        mLyKvml = (FuncLayout) findViewById(R.id.ly_kvml);
        emojiContent = (ExpressionEditText) findViewById(R.id.comment_content);
        addView = (ImageView) findViewById(R.id.comment_face);
        emojiContent.setOnBackKeyClickListener(this);
        addView.setOnClickListener(this);
        mLyKvml.setOnFuncChangeListener(this);

        emojiContent.setHorizontallyScrolling(false);
        emojiContent.setMaxLines(Integer.MAX_VALUE);
        emojiContent.setCursorVisible(true);
        // Makes the box focusable on first touch; returning false lets normal touch handling place
        // the cursor.
        emojiContent.setOnTouchListener((v, event) -> {
            if (!emojiContent.isFocused()) {
                emojiContent.setFocusable(true);
                emojiContent.setFocusableInTouchMode(true);
            }
            return false;
        });
        emojiContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留 6 行
                if (emojiContent.getLineCount() > 6) {
                    CharSequence str = s.subSequence(0, emojiContent.getLayout().getLineEnd(5));
                    // The watcher is detached around setText so the truncation does not re-enter
                    // afterTextChanged.
                    emojiContent.removeTextChangedListener(this);
                    emojiContent.setText(str);
                    emojiContent.setSelection(str.length());
                    emojiContent.addTextChangedListener(this);
                }
            }
        });

        // Only the IME send action is consumed; the box is cleared even when the text was empty or
        // no listener is set.
        emojiContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                final String text = v.getText().toString();
                if (!TextUtils.isEmpty(text) && null != listener) {
                    listener.OnCommentSend(text);
                }
                emojiContent.setText("");
                return true;
            }
            return false;
        });
    }

    private void initFuncView() {
        // Inflated without a parent because addFuncView attaches it to the function layout.
        View commentView = mInflater.inflate(R.layout.layout_comment_ry, null);
        mLyKvml.addFuncView(FUNC_TYPE_COMMENT, commentView);
        commentRy = (RecyclerView) commentView.findViewById(R.id.layout_comment_rview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        commentRy.setLayoutManager(layoutManager);
        // Starts empty; setCommentRyData supplies the strings later.
        adapter = new CommentMbAdapter(null);
        commentRy.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replaces the whole edit text with the chosen preset, then toggles the comment
                // panel again based on the current keyboard state.
                if (emojiContent != null)
                    emojiContent.setText(CommentKeyBoard.this.adapter.getData().get(position));
                mLyKvml.toggleFuncView(FUNC_TYPE_COMMENT, isSoftKeyboardPop(), emojiContent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_face) {
            mLyKvml.toggleFuncView(FUNC_TYPE_COMMENT, isSoftKeyboardPop(), emojiContent);
        }
    }

    @Override
    public void onBackKeyClick() {
        // Acts only while the function layout is shown; otherwise the back key is left to
        // dispatchKeyEvent.
        if (mLyKvml.isShown()) {
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mDispatchKeyEventPreImeLock) {
                mDispatchKeyEventPreImeLock = false;
                return true;
            }
            if (mLyKvml.isShown()) {
                reset();
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true only when back closes a visible function layout in a full-screen activity, and
     * getContext() must be an Activity for that check. Other key-down events are passed to the
     * edit box when it would take soft input, and false is returned so the caller keeps
     * processing.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event == null) {
            return false;
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && mLyKvml.isShown()) {
                reset();
                return true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    boolean result;
                    // getShowSoftInputOnFocus needs API 21; older versions fall back to whether
                    // the box has focus.
                    if (Build.VERSION.SDK_INT >= 21) {
                        result = emojiContent.getShowSoftInputOnFocus();
                    } else {
                        result = emojiContent.isFocused();
                    }
                    if (result) {
                        emojiContent.onKeyDown(event.getKeyCode(), event);
                    }
                }
                return false;
            }
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the function panel the same height as the soft keyboard.
        mLyKvml.updateHeight(height);
    }


    @Override
    public void onFuncChange(int key) {
        // Any other key, including the Integer.MIN_VALUE sent from OnSoftPop, restores the add
        // icon.
        if (FUNC_TYPE_COMMENT == key) {
            addView.setImageResource(R.mipmap.ic_comment_keyboard);
        } else {
            addView.setImageResource(R.mipmap.ic_comment_add);
        }
    }

    @Override
    public void OnSoftPop(int height) {
        Log.i("emojikeyb", "OnSoftPop------" + height);
        super.OnSoftPop(height);
        // Opening the keyboard shows the function layout and sends a key that matches no panel, so
        // the icon returns to add.
        mLyKvml.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
        if (height > 0) {
            softPop = true;
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // If only the keyboard was showing, closing it collapses everything; otherwise a panel
        // took its place and the icon follows that panel's key.
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            Log.i("emojikeyb", "OnSoftClose---------isOnlyShowSoftKeyboard");
            reset();
        } else {
            Log.i("emojikeyb", "OnSoftClose---------onFuncChange");
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
        softPop = false;
    }

    /**
     * Closes the soft keyboard and every function panel and restores the add icon; used by back
     * handling and keyboard close.
     */
    public void reset() {
        Log.i("emojikeyb", "reset---------");
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        mLyKvml.hideAllFuncView();
        addView.setImageResource(R.mipmap.ic_comment_add);
    }

    public EditText getEidtText() {
        return emojiContent;
    }


    public void setCommentRyData(List<String> data) {
        // A null list is ignored, so the previous rows stay.
        if (data != null && adapter != null) {
            adapter.setNewData(data);
        }
    }

    public void setOnSendCommentListener(SendCommentListener listener) {
        this.listener = listener;
    }


    public interface SendCommentListener {
        void OnCommentSend(String str);
    }

}
