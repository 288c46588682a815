/*
 * Builds a chat input bar on top of BaseKeyBoard: the constructor adds a voice/keyboard switch at
 * the front, an emoji panel, a "+" and a send button, and wires a hold-to-talk view. The emoji
 * cells are rebuilt from the "emoji" preferences each time the panel opens, with the stored recent
 * string ahead of the fixed EMOJI set. Each tap on a cell inserts the emoji and moves it to the
 * front of that string. Recording runs through Mp3RecorderUtils: touch events on the talk view
 * start, stop and cancel it, and progress is forwarded to the RecorderListener.
 */
package com.obmevia.qiezisocial.widget.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.obmevia.qiezisocial.utils.mp3.Mp3RecorderUtils;
import com.obmevia.qiezisocial.utils.mp3.RecorderListener;

/**
 * The chat input: voice or text (the first button switches), an emoji panel, "+" for more
 * (onAddClick) and "发送" (onSendClick). In voice mode the user holds the talk button to record;
 * sliding up out of it and letting go cancels. Recently used emoji come first in the panel.
 */
public class EmojiEmoticonsKeyBoard extends BaseKeyBoard {
    /**
     * Key under which the emoji grid is registered in funcLayout and toggled.
     */
    private static final int FUNC_EMOJI = 1;
    /**
     * Emoji are read from this string one at a time with nextEmoji, so its order is the panel
     * order after the recent ones.
     */
    private static final String EMOJI = "😀😁😂😊😍😘😜😎😭😡👍👏🙏💪🌹❤️🎉😴😱🤔";
    private final TextView talk;
    private final GridLayout emojiGrid;
    private OnFuncClickListener funcClickListener;
    private RecorderListener recorderListener;
    /**
     * Set while the finger is above the talk view, or when the gesture was cancelled; the
     * recorder's onStop checks it to drop the recording.
     */
    private boolean cancelRecord;

    public interface OnFuncClickListener {
        void onAddClick(View view);

        void onSendClick(String content);
    }

    public EmojiEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The button barButton returns is taken out of bar and put back at index 0, so the voice
        // switch sits first.
        final TextView voice = barButton("语音", null);
        bar.removeView(voice);
        bar.addView(voice, 0);
        talk = new TextView(context);
        talk.setText("按住 说话");
        talk.setGravity(Gravity.CENTER);
        talk.setPadding(0, dp(8), 0, dp(8));
        talk.setBackgroundColor(0xFFE5E5E5);
        talk.setVisibility(GONE);
        // Width 0 with weight 1 lets the talk view take the free width of the bar, the space the
        // field has in text mode.
        bar.addView(talk, 2, new android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch toggles on talk's visibility: if talk is already visible, a click
                // goes back to the text field.
                boolean toVoice = talk.getVisibility() != VISIBLE;
                talk.setVisibility(toVoice ? VISIBLE : GONE);
                edit.setVisibility(toVoice ? GONE : VISIBLE);
                voice.setText(toVoice ? "键盘" : "语音");
                reset();
            }
        });
        barButton("表情", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is rebuilt on every open so that the recent order saved by the last tap
                // is shown.
                fillEmoji();
                funcLayout.toggleFuncView(FUNC_EMOJI, isSoftKeyboardPop(), edit);
            }
        });
        barButton("+", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcClickListener != null) funcClickListener.onAddClick(v);
            }
        });
        barButton("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emptiness test uses the trimmed text. The content sent keeps its
                // spaces, and the field is cleared only when a listener took it.
                String content = edit.getText().toString();
                if (!TextUtils.isEmpty(content.trim()) && funcClickListener != null) {
                    funcClickListener.onSendClick(content);
                    edit.setText("");
                }
            }
        });
        emojiGrid = new GridLayout(context);
        emojiGrid.setColumnCount(7);
        funcLayout.addFuncView(FUNC_EMOJI, emojiGrid);
        talk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTalkTouch(event);
            }
        });
    }

    private void fillEmoji() {
        // Old cells are dropped first, so repeated opens do not stack duplicates.
        emojiGrid.removeAllViews();
        String recent = prefs().getString("recent", "");
        StringBuilder all = new StringBuilder(recent);
        // Example: with recent "😂👍" the loop appends each EMOJI entry except those two, giving 😂 👍
        // 😀 😁 😊 😍 and so on; the check is a substring test on the whole recent string.
        for (int i = 0; i < EMOJI.length(); i = nextEmoji(EMOJI, i)) {
            String e = EMOJI.substring(i, nextEmoji(EMOJI, i));
            if (!recent.contains(e)) all.append(e);
        }
        String emojis = all.toString();
        for (int i = 0; i < emojis.length(); i = nextEmoji(emojis, i)) {
            final String e = emojis.substring(i, nextEmoji(emojis, i));
            TextView cell = new TextView(getContext());
            cell.setText(e);
            cell.setTextSize(24);
            cell.setPadding(dp(8), dp(8), dp(8), dp(8));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji is inserted at the cursor and then moved to the front of the
                    // stored recent list; the open grid keeps its order until the next open.
                    input(edit, e);
                    expressionaddRecent(e);
                }
            });
            emojiGrid.addView(cell);
        }
    }

    private boolean onTalkTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts as a recording that is not cancelled.
                cancelRecord = false;
                talk.setText("松开 结束");
                if (recorderListener != null) {
                    recorderListener.onShowVoice();
                }
                Mp3RecorderUtils.startRecording(getContext(), new Mp3RecorderUtils.RecorderCallback() {
                    @Override
                    public void onStart() {
                        if (recorderListener != null) recorderListener.onRecorderStart();
                    }

                    @Override
                    public void onRecording(double volume) {
                        if (recorderListener != null) recorderListener.onRecording(volume);
                    }

                    @Override
                    public void onStop(String path, double duration) {
                        if (recorderListener != null && !cancelRecord) recorderListener.onStop(path, duration);
                    }

                    @Override
                    public void onReset() {
                    }
                });
                // Returning true on the down event keeps the following move and up events coming
                // to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger has left the talk view across its top edge.
                boolean out = event.getY() < 0;
                // The text and onShoCancle change only when the finger crosses the edge, not on
                // every move; moving back in clears the cancel without a callback.
                if (out != cancelRecord) {
                    cancelRecord = out;
                    talk.setText(out ? "松开 取消" : "松开 结束");
                    if (out && recorderListener != null) recorderListener.onShoCancle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system cancel always counts as cancelled, while an up keeps what the last move
                // set. The flag is set before stopRecording so that onStop, which reads
                // cancelRecord, sees it.
                cancelRecord |= event.getAction() == MotionEvent.ACTION_CANCEL;
                talk.setText("按住 说话");
                Mp3RecorderUtils.stopRecording();
                if (recorderListener != null) recorderListener.onHideVoiceGp();
                return true;
            default:
                return false;
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("emoji", Context.MODE_PRIVATE);
    }

    private static int nextEmoji(String s, int i) {
        // offsetByCodePoints steps over a surrogate pair as one character, so 😀 (two chars) moves
        // i by 2.
        int next = s.offsetByCodePoints(i, 1);
        // A following U+FE0F variation selector joins the same emoji, so ❤️ stays one cell and is
        // not split into a heart and a lone selector.
        if (next < s.length() && s.charAt(next) == '\uFE0F') next++;
        return next;
    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        funcClickListener = listener;
    }

    public void setRecorderListener(RecorderListener listener) {
        recorderListener = listener;
    }

    /**
     * Puts the emoji first among the recently used (up to 7 kept).
     */
    public void expressionaddRecent(String emoji) {
        // Every earlier copy is removed before prepending, so each emoji appears in the list once.
        String recent = prefs().getString("recent", "").replace(emoji, "");
        String updated = emoji + recent;
        int keep = 0;
        // Walks at most 7 emoji, and keep ends where the last one walked ends. Example: recent
        // "😂👍" and a tap on 👍 give "👍😂", and both are kept; an eighth distinct emoji is cut off
        // the end.
        for (int i = 0, n = 0; i < updated.length() && n < 7; i = nextEmoji(updated, i), n++) {
            keep = nextEmoji(updated, i);
        }
        prefs().edit().putString("recent", updated.substring(0, keep)).apply();
    }

    /**
     * Inserts text at the cursor (replacing a selection).
     */
    public static void input(EditText editText, String text) {
        // With no selection the field reports -1, which is clamped to 0 so the text goes at the
        // start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // min and max put the bounds in order, so a selection made backwards (start 5, end 2)
        // replaces chars 2 to 5.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    /**
     * Deletes the character before the cursor, as the keyboard's delete key.
     */
    public static void delete(EditText editText) {
        // Only a key-down is dispatched; the field handles it as one delete.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
