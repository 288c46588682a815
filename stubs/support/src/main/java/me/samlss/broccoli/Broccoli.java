// Stand-in for Broccoli (me.samlss.broccoli, loading placeholders): show() covers each view with its placeholder shape
// (text and images hidden); clearAllPlaceholders() gives every view back what it had.
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * show saves each view's background and its text colors or image only once until
 * clearAllPlaceholders; clearAllPlaceholders restores them and also forgets every parameter, so
 * the views must be added again before the next show.
 */
public class Broccoli {
    private final Map<View, PlaceholderParameter> mParameters = new LinkedHashMap<>();
    private final Map<View, Object[]> mSaved = new LinkedHashMap<>();

    public Broccoli addPlaceholders(PlaceholderParameter... parameters) {
        for (PlaceholderParameter parameter : parameters) {
            if (parameter != null && parameter.view != null) mParameters.put(parameter.view, parameter);
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : mParameters.values()) {
            View view = parameter.view;
            if (mSaved.containsKey(view)) continue;
            Object content = null;
            if (view instanceof TextView) {
                content = ((TextView) view).getTextColors();
                ((TextView) view).setTextColor(0);
            } else if (view instanceof ImageView) {
                content = ((ImageView) view).getDrawable();
                ((ImageView) view).setImageDrawable(null);
            }
            mSaved.put(view, new Object[]{view.getBackground(), content});
            view.setBackground(parameter.drawable);
        }
    }

    public void clearAllPlaceholders() {
        for (Map.Entry<View, Object[]> entry : mSaved.entrySet()) {
            View view = entry.getKey();
            Object[] saved = entry.getValue();
            view.setBackground((Drawable) saved[0]);
            if (view instanceof TextView && saved[1] != null) ((TextView) view).setTextColor((ColorStateList) saved[1]);
            else if (view instanceof ImageView) restoreImage((ImageView) view, (Drawable) saved[1]);
        }
        mSaved.clear();
        mParameters.clear();
    }

    /** An image set while the placeholder showed is kept; else the old one comes back. */
    private static void restoreImage(ImageView view, Drawable old) {
        if (view.getDrawable() == null) view.setImageDrawable(old);
    }
}
