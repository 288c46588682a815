// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): soft keyboard helpers.
package sj.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EmoticonsKeyboardUtils {
    private static final String PREFS = "EmoticonsKeyboard";
    private static final String KEY_HEIGHT = "sDefKeyboardHeight";

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void openSoftKeyboard(EditText et) {
        if (et == null) return;
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        imm(et.getContext()).showSoftInput(et, 0);
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null || view.getWindowToken() == null) return;
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The last soft keyboard height seen, in px, or a third of the screen before any. */
    public static int getDefKeyboardHeight(Context context) {
        // Before any height is stored, this falls back to a third of the screen height, whereas
        // the library falls back to a fixed height in dp.
        int fallback = context.getResources().getDisplayMetrics().heightPixels / 3;
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, fallback);
    }

    public static void setDefKeyboardHeight(Context context, int height) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).apply();
    }
}
