/*
 * Attaches a long-press handler to one TextView that builds a new popup bar of three labelled
 * items and shows it just above the view. Each item's click first closes the popup through dismiss
 * and then runs its action. The menu field holds the popup from the latest long press, and dismiss
 * both closes and clears it.
 */
package com.dalritec.social.widget.selectabletxt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A long press on the text view opens a menu above it: 复制 copies the text, 多选 and 删除 go to the
 * listener. dismiss closes the menu.
 */
public class SelectableTextHelper {
    private final TextView textView;
    private final OnSelectTextClickListener listener;
    /**
     * Set by showMenu and set back to null by dismiss.
     */
    private PopupWindow menu;

    public SelectableTextHelper(TextView textView, OnSelectTextClickListener listener) {
        this.textView = textView;
        this.listener = listener;
        // Returning true consumes the long press, so no further long-click handling runs for it.
        textView.setOnLongClickListener(v -> {
            showMenu();
            return true;
        });
    }

    private void showMenu() {
        Context context = textView.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#CC000000"));
        addItem(bar, "复制", () -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        });
        addItem(bar, "多选", () -> listener.onMultSelectClick(textView.getText()));
        addItem(bar, "删除", listener::onDelClick);
        menu = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setOutsideTouchable(true);
        // measure(0, 0) passes UNSPECIFIED for both sides, so getMeasuredHeight below gives the
        // bar's natural height before it is on screen.
        bar.measure(0, 0);
        // showAsDropDown places the popup under the anchor, so shifting it up by the view height
        // plus the bar height puts the bar's bottom on the view's top edge; a 120 px view and a 60
        // px bar give a y offset of -180.
        menu.showAsDropDown(textView, 0, -textView.getHeight() - bar.getMeasuredHeight(), Gravity.START);
    }

    private void addItem(LinearLayout bar, String label, Runnable action) {
        TextView item = new TextView(bar.getContext());
        // 10 dp in pixels: at density 2.0 pad is 20, giving 20 px left and right and 10 px top and
        // bottom.
        int pad = (int) (10 * bar.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad / 2, pad, pad / 2);
        item.setTextColor(Color.WHITE);
        item.setText(label);
        item.setOnClickListener(v -> {
            // Closes the popup before the action runs.
            dismiss();
            action.run();
        });
        bar.addView(item);
    }

    public void dismiss() {
        if (menu != null && menu.isShowing()) menu.dismiss();
        menu = null;
    }
}
