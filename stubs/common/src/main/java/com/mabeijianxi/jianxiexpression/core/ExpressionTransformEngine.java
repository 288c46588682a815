// Stand-in for jianxiexpression (com.mabeijianxi, not served): puts expressions into an edit field, deletes
// them, and turns them into text where no picture can be shown.
package com.mabeijianxi.jianxiexpression.core;

import android.text.Editable;
import android.widget.EditText;

public final class ExpressionTransformEngine {
    private ExpressionTransformEngine() {
    }

    /** Inserts str at the cursor (replacing the selection) and puts the cursor after it. */
    public static void input(EditText et, String str) {
        if (et == null || str == null) return;
        int start = Math.max(et.getSelectionStart(), 0), end = Math.max(et.getSelectionEnd(), 0);
        et.getText().replace(Math.min(start, end), Math.max(start, end), str);
    }

    /** Deletes the selection, else the one character or expression before the cursor. */
    public static void delete(EditText et) {
        if (et == null) return;
        Editable text = et.getText();
        int start = Math.max(et.getSelectionStart(), 0), end = Math.max(et.getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }

    /** The text with each expression written as "[表情]". */
    public static String transformExoressionToTxt(String str) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder();
        str.codePoints().forEach(cp -> {
            if (ExpressionCache.isExpression(cp)) sb.append("[表情]");
            else sb.appendCodePoint(cp);
        });
        return sb.toString();
    }
}
