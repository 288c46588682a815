package com.dalritec.social.widget.selectabletxt;

/** The actions of the menu a long-pressed chat text shows besides copying. */
public interface OnSelectTextClickListener {
    void onMultSelectClick(CharSequence txt);

    void onDelClick();
}
