/*
 * Builds a vertical list with one TextView per comment and rebuilds it on every setDatas call.
 * Each line is assembled in a SpannableStringBuilder. It holds the author's nick, then for a reply
 * the literal " 回复 " and the nick of the person replied to, then ": " and the text. nick colours
 * each nick as it is appended. A tap reports the comment's index in the list that was given.
 */
package com.obmevia.qiezisocial.widget.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.qiezisocial.entry.CommentBean;

import java.util.List;

/**
 * The comments under a post, one line each: "nick: text", or "nick 回复 nick: text" for a reply.
 */
public class CommentListView extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<CommentBean> datas) {
        // Old rows are removed first, so each call replaces the list; a null list leaves it empty.
        removeAllViews();
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            CommentBean bean = datas.get(i);
            SpannableStringBuilder text = new SpannableStringBuilder();
            nick(text, bean.userinfor == null ? "" : bean.userinfor.nick);
            if (bean.anseruser != null) {
                text.append(" 回复 ");
                nick(text, bean.anseruser.nick);
            }
            // For nick "A" replying to "B" with text "hi", the line reads "A 回复 B: hi" and only A
            // and B are coloured.
            text.append(": ").append(bean.text == null ? "" : bean.text);
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setTextColor(0xFF333333);
            // A final copy is needed so each row's anonymous listener captures its own index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position);
                }
            });
            addView(tv);
        }
    }

    private static void nick(SpannableStringBuilder text, String nick) {
        // The span starts at the old length, so it covers only the nick just appended.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it from taking the colour.
        int start = text.length();
        text.append(nick == null ? "" : nick);
        text.setSpan(new ForegroundColorSpan(Color.rgb(0x4A, 0x90, 0xE2)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
