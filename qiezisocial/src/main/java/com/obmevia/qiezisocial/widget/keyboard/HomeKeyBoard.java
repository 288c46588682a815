package com.obmevia.qiezisocial.widget.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The comment input: a text field and "发送". Sending hands the text on and clears the field;
 * reset also tells the listener, which then comments on the item again instead of replying.
 */
public class HomeKeyBoard extends BaseKeyBoard {
    private onHomeKeyboardListener listener;

    public interface onHomeKeyboardListener {
        void onSendClick(String content);

        void onReset();
    }

    public HomeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit.setHint("说点什么...");
        barButton("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edit.getText().toString().trim();
                // The reply target stays until the answer is in (the screen reads it then); closing
                // the keyboard (reset) clears it.
                if (!TextUtils.isEmpty(content) && listener != null) {
                    listener.onSendClick(content);
                    edit.setText("");
                }
            }
        });
    }

    public void setHomeKeyboardListener(onHomeKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        super.reset();
        edit.setHint("说点什么...");
        if (listener != null) listener.onReset();
    }
}
