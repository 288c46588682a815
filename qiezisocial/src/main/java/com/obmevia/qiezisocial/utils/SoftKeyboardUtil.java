/*
 * Shows or hides the input method for one EditText through InputMethodManager.
 */
package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtil {

    public static void showSoftKeyboard(EditText editText) {
        // Focus comes first, because the input method shows only for the view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is tied to the window the field is attached to, through its window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
