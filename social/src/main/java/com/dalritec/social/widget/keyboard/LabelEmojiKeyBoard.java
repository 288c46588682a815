/*
 * Input bar for leaving a message on a tag: the user's avatar, a text box, an emoji toggle, an add
 * button with a media count badge, and a send button that appears only when there is something to
 * send. The constructor inflates the bar, wires its buttons, registers a three-page emoji pager as
 * function panel FUNC_TYPE_EMOJI and installs the text watcher. Keyboard pop and close callbacks,
 * back handling and reset keep the panel, keyboard and face icon consistent. Add and send clicks
 * go out through OnFuncClickListener, and the host reports attachments through setMediaSize.
 */
package com.dalritec.social.widget.keyboard;

import android.animation.AnimatorSet;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mabeijianxi.jianxiexpression.BaseInsideFragment;
import com.mabeijianxi.jianxiexpression.ExpressionInerFragment;
import com.mabeijianxi.jianxiexpression.ExpressionRecentsFragment;
import com.mabeijianxi.jianxiexpression.core.ExpressionCache;
import com.mabeijianxi.jianxiexpression.core.ExpressionTransformEngine;
import com.mabeijianxi.jianxiexpression.widget.ExpressionEditText;
import com.mabeijianxi.jianxiexpression.widget.PagerSlidingTabStrip;
import com.dalritec.social.QzApplication;
import com.dalritec.social.R;
import com.dalritec.social.entry.AiEntry;
import com.dalritec.social.model.API;
import com.dalritec.social.widget.image.CircleImageView;
import com.dalritec.social.widget.qz.QzTextView;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;

/**
 * 标签键盘：表情面板、添加按钮与发送
 */

public class LabelEmojiKeyBoard extends MyAutoHeightLayout implements FuncLayout.OnFuncChangeListener, View.OnClickListener,
        ExpressionEditText.OnBackKeyClickListener {
    /**
     * True after the soft keyboard popped with a positive height, reset to false on close.
     */
    public boolean softPop;
    protected LayoutInflater mInflater;
    protected FuncLayout mLyKvml;
    /**
     * Key of the emoji panel in the function layout; onFuncChange compares against it to switch
     * the face icon.
     */
    protected int FUNC_TYPE_EMOJI = 6;
    /**
     * Set in onBackKeyClick so the back event that then reaches dispatchKeyEvent is consumed once
     * rather than handled again.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;
    private CircleImageView emojiHead;
    private ImageView emojiFace;
    private TextView emojiSend;
    private ImageView emojiAdd;
    private QzTextView emojiAddNumb;
    private ExpressionEditText emojiContent;
    private ViewPager vp_expression;
    private PagerSlidingTabStrip psts_expression;
    private ExpressionRecentsFragment expressionRecentsFragment;
    OnFuncClickListener funcClickListener;
    private AnimatorSet showAnim;

    private boolean showing;
    private boolean isCancel = false;
    private final int TAG_ACTION_DOWN = 0x01;
    private final int TAG_ACTION_UP = 0x02;
    private int action_tag = TAG_ACTION_UP;

    private int initDelay = 0;

    private AnimatorSet hideAnim = null;
    private Runnable hideAiRunnable = null;
    private long currentAinmTime = 0;

    /**
     * Hint shown while the box is empty; when null or empty, a built-in default hint is used
     * instead.
     */
    private String extraHint;

    private long newShowTime = 0;

    private List<Runnable> addTxtRunnables = new ArrayList<>();

    private AiEntry currentAiEntry = null;
    private boolean hinting;

    public LabelEmojiKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateKeyboardBar();
        initView();
        // initView must run first, because initFuncView registers the emoji panel on mLyKvml and
        // attaches the watcher to emojiContent, both found there.
        initFuncView();
    }

    private void inflateKeyboardBar() {
        mInflater.inflate(R.layout.layout_emoji_panel_label, this);
    }

    private void initView() {
        mLyKvml = (FuncLayout) findViewById(R.id.ly_kvml);

        emojiHead = (CircleImageView) findViewById(R.id.emoji_audio);
        emojiContent = (ExpressionEditText) findViewById(R.id.emoji_content);
        emojiFace = (ImageView) findViewById(R.id.emoji_face);
        emojiAdd = (ImageView) findViewById(R.id.emoji_add);
        emojiAddNumb = (QzTextView) findViewById(R.id.emoji_add_numb);
        emojiSend = (TextView) findViewById(R.id.emoji_send);

        emojiAdd.setOnClickListener(this);
        emojiHead.setOnClickListener(this);
        emojiFace.setOnClickListener(this);
        emojiSend.setOnClickListener(this);

        emojiContent.setOnBackKeyClickListener(this);
        mLyKvml.setOnFuncChangeListener(this);


        // Loads the current user's avatar by prefixing the stored face path; this relies on the
        // application already holding a user entry.
        Glide.with(mContext).load(API.Companion.getPIC_PREFIX() + QzApplication.Companion.get().getUserEntry().face).into(emojiHead);
    }


    private void initFuncView() {
        initEmoticonFuncView();
        initEditView();
    }

    private void initEmoticonFuncView() {
        // Inflated with no parent because addFuncView attaches it to the function layout.
        View commentView = mInflater.inflate(R.layout.expression_fragment, null);
        mLyKvml.addFuncView(FUNC_TYPE_EMOJI, commentView);
        vp_expression = (ViewPager) commentView.findViewById(R.id.vp_expression);
        psts_expression = (PagerSlidingTabStrip) commentView.findViewById(R.id.psts_expression);

        ArrayList<BaseInsideFragment> expressionInerFragments = new ArrayList<>();
        // Page 0 is the recents page; its reference is kept so expressionaddRecent can update it.
        expressionInerFragments.add(
                expressionRecentsFragment = new ExpressionRecentsFragment());
        expressionInerFragments.add(
                ExpressionInerFragment.newInstance(
                        ExpressionCache.page_6,
                        ExpressionCache.page_7,
                        ExpressionCache.page_8,
                        ExpressionCache.page_9
                ));
        expressionInerFragments.add(
                ExpressionInerFragment.newInstance(
                        ExpressionCache.page_10,
                        ExpressionCache.page_11,
                        ExpressionCache.page_12
                ));
        // With three pages, a limit of two keeps all of them attached from whichever page is
        // current.
        vp_expression.setOffscreenPageLimit(2);
        // The context must be a FragmentActivity, because its support fragment manager hosts the
        // pages.
        vp_expression.setAdapter(new ExpressionShowApadater(((FragmentActivity) getContext()).getSupportFragmentManager(), expressionInerFragments));
        psts_expression.setViewPager(vp_expression);
        // Opens on the first emoji page rather than the recents page, without a scroll animation.
        vp_expression.setCurrentItem(1, false);
    }

    public void input(EditText et, String str) {
        // Both helpers delegate to ExpressionTransformEngine and act on whichever edit text is
        // passed, not only this bar's box.
        ExpressionTransformEngine.input(et, str);
    }

    public void delete(EditText et) {
        ExpressionTransformEngine.delete(et);
    }

    /**
     * Does nothing if the recents page is absent; it is created during construction.
     */
    public void expressionaddRecent(String key) {
        if (expressionRecentsFragment != null) {
            expressionRecentsFragment.expressionaddRecent(key);
        }
    }

    private static class ExpressionShowApadater extends FragmentStatePagerAdapter {
        private final ArrayList<BaseInsideFragment> expressionInerFragments;

        public ExpressionShowApadater(FragmentManager fm, ArrayList<BaseInsideFragment> expressionInerFragments) {
            super(fm);
            this.expressionInerFragments = expressionInerFragments;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from ExpressionCache by index, so that array needs at least as many
            // entries as the fragment list.
            return ExpressionCache.getPageTitle()[position];
        }

        @Override
        public Fragment getItem(int position) {
            return expressionInerFragments.get(position);
        }

        @Override
        public int getCount() {
            return expressionInerFragments == null ? 0 : expressionInerFragments.size();
        }
    }

    protected void initEditView() {
        emojiContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the box focusable on first touch; returning false leaves the touch to
                // normal handling so the cursor is placed.
                if (!emojiContent.isFocused()) {
                    emojiContent.setFocusable(true);
                    emojiContent.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        emojiContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is hidden only when the box is empty and no media badge is showing. For
                // example, with two attachments and no text the badge is visible, so send stays
                // visible and the hint is cleared.
                if (TextUtils.isEmpty(s) && emojiAddNumb.getVisibility() != View.VISIBLE) {
                    emojiSend.setVisibility(View.GONE);
                    // An unset or empty extraHint falls back to the default hint.
                    if (extraHint != null && !extraHint.isEmpty())
                        emojiContent.setHint(extraHint);
                    else
                        emojiContent.setHint("拥有此标签的人将会看到留言~");
                } else {
                    emojiContent.setHint("");
                    emojiSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }


    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        Log.i("emojikeyb", "onSoftKeyboardHeightChanged------" + height);
        // Matches the function panel height to the soft keyboard.
        mLyKvml.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        Log.i("emojikeyb", "OnSoftPop------" + height);
        super.OnSoftPop(height);
        // Opening the keyboard shows the function layout and sends Integer.MIN_VALUE, which
        // matches no panel, so the face icon returns to its default.
        mLyKvml.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
        if (height > 0) {
            softPop = true;
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // If only the keyboard was open, closing it collapses everything; otherwise the emoji
        // panel took its place and the icon follows the current panel key.
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            Log.i("emojikeyb", "OnSoftClose---------isOnlyShowSoftKeyboard");
            reset();
        } else {
            Log.i("emojikeyb", "OnSoftClose---------onFuncChange");
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
        softPop = false;
    }

    @Override
    public void onBackKeyClick() {
        // Acts only while the function layout is shown; the lock then swallows the matching back
        // event in dispatchKeyEvent.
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
     * edit box when it would show soft input, and false is returned so the caller continues.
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
                    // getShowSoftInputOnFocus needs API 21; older versions use focus instead.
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

    /**
     * Closes the soft keyboard and every function panel and restores the face icon.
     */
    public void reset() {
        Log.i("emojikeyb", "reset---------");
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        mLyKvml.hideAllFuncView();
        emojiFace.setImageResource(R.mipmap.emoji_face);
    }

    @Override
    public void onFuncChange(int key) {
        // Shows the keyboard icon while the emoji panel is the active key, and the face icon for
        // any other key.
        if (FUNC_TYPE_EMOJI == key) {
            emojiFace.setImageResource(R.mipmap.emoji_keyboard);
        } else {
            emojiFace.setImageResource(R.mipmap.emoji_face);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.emoji_add) {
            if (funcClickListener != null) {
                funcClickListener.onAddClick(v);
            }
        } else if (id == R.id.emoji_send) {
            // The text is read and the box cleared only when a listener is set. The text may be
            // empty here, because send can be visible for attached media alone.
            if (funcClickListener != null) {
                String text = emojiContent.getText().toString();
                funcClickListener.onSendClick(text);
                emojiContent.setText("");
            }
        } else if (id == R.id.emoji_face) {
            // Opens or closes the emoji panel depending on its current state and on whether the
            // soft keyboard is up.
            toggleFuncView(FUNC_TYPE_EMOJI);
        }
    }

    /**
     * 该事件回调主要负责底部增加功能面板,发送按钮用于发送事件
     */
    public interface OnFuncClickListener {
        void onAddClick(View v);

        void onSendClick(String text);
    }

    public void setOnFuncClickListener(OnFuncClickListener funcClickListener) {
        this.funcClickListener = funcClickListener;
    }

    public OnFuncClickListener getOnFuncClickListener() {
        return funcClickListener;
    }

    /** A keyboard that only sends text: the add button does nothing. */
    public interface OnSendClickListener {
        void onSendClick(String text);
    }

    /**
     * Adapts a send-only listener by wrapping it: add clicks become a no-op, and
     * getOnFuncClickListener then returns the wrapper, not the given listener.
     */
    public void setOnFuncClickListener(final OnSendClickListener sendClickListener) {
        setOnFuncClickListener(new OnFuncClickListener() {
            @Override
            public void onAddClick(View v) {
            }

            @Override
            public void onSendClick(String text) {
                sendClickListener.onSendClick(text);
            }
        });
    }

    protected void toggleFuncView(int key) {
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), emojiContent);
    }

    public EditText getEdit() {
        return emojiContent;
    }

    public String getExtraHint() {
        return extraHint;
    }

    public void setExtraHint(String extraHint) {
        // The hint applies at once; afterTextChanged later sets it to "" whenever there is text or
        // a media badge.
        this.extraHint = extraHint;
        if (emojiContent != null) {
            emojiContent.setHint(extraHint);
        }
    }

    public void setMediaSize(int size) {
        if (emojiAddNumb == null) {
            return;
        }
        // Example: setMediaSize(3) shows "3" on the badge and forces send visible. setMediaSize(0)
        // hides the badge, and send stays only if the box has text, matching the rule in the text
        // watcher.
        if (size > 0) {
            emojiAddNumb.setText(String.valueOf(size));
            emojiAddNumb.setVisibility(View.VISIBLE);
            emojiSend.setVisibility(View.VISIBLE);
        } else {
            if (emojiContent != null && emojiContent.getText() != null && !TextUtils.isEmpty(emojiContent.getText())) {
                emojiSend.setVisibility(View.VISIBLE);
            } else {
                emojiSend.setVisibility(View.GONE);
            }
            emojiAddNumb.setVisibility(View.GONE);
        }
    }

}
