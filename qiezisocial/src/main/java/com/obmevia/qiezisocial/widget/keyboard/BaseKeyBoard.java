/*
 * Builds a keyboard area of two rows. The top row is a bar holding an EditText, and any buttons
 * that subclasses add through barButton go to its right. Below it is a FuncLayout panel that
 * starts at height 0. AutoHeightLayout reports the soft keyboard's height and its showing and
 * hiding; these overrides pass the height to the panel, show the panel when the keyboard pops up,
 * and reset when it closes and only the soft keyboard was in use. The back key closes an open
 * panel, both in the normal dispatch and through dispatchKeyEventInFullScreen, which a full-screen
 * activity must call itself.
 */
package com.obmevia.qiezisocial.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.FuncLayout;

/**
 * What the app's input keyboards share: a bar with the text field above a function panel that
 * takes the soft keyboard's place. Back or reset closes the soft keyboard and the panel.
 */
public abstract class BaseKeyBoard extends AutoHeightLayout {
    protected final LinearLayout bar;
    protected final EditText edit;
    protected final FuncLayout funcLayout;

    public BaseKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF7F7F7);
        // Pixel padding, truncated: at density 2.75, dp(6) is 16.
        int pad = dp(6);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        edit = new EditText(context);
        edit.setMaxLines(4);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Width 0 with weight 1 lets the field take whatever width the bar buttons leave.
        bar.addView(edit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        funcLayout = new FuncLayout(context, null);
        // The panel starts at height 0 and is sized through updateHeight when the keyboard's
        // height is reported.
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * A text button added to the bar.
     */
    protected TextView barButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(6), dp(8), dp(6));
        button.setOnClickListener(listener);
        // Buttons are appended after the field, so they line up to its right in the order they are
        // created; setTextSize(16) is in sp.
        bar.addView(button);
        return button;
    }

    public EditText getEdit() {
        return edit;
    }

    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // The panel's height follows the reported keyboard height, so it can take the keyboard's
        // place without the layout jumping.
        funcLayout.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // This resets only when the panel showed nothing but the soft keyboard.
        if (funcLayout.isOnlyShowSoftKeyboard()) {
            reset();
        }
    }

    /**
     * In full screen the activity hands key events here first: back closes an open panel (true),
     * other keys reach the text field.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event == null) return false;
        // getContext() must be an Activity, or the cast throws; a panel height above 0 is taken to
        // mean the panel is open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())
                && funcLayout.getHeight() > 0) {
            reset();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && edit.isFocused()) {
            // Only key-down events go to the field, and only while it has focus.
            edit.onKeyDown(event.getKeyCode(), event);
        }
        // Returning false lets the activity go on handling the event as usual.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This is the normal, non-full-screen path: back is consumed while the panel is open, and
        // every other key goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && funcLayout.getHeight() > 0) {
            reset();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
