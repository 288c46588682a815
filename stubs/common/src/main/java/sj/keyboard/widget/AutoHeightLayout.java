// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): a keyboard layout that keeps the soft keyboard's height,
// so that its function panels can take the same place.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {
    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(mContext);
        addOnResizeListener(this);
    }

    @Override
    public void OnSoftPop(int height) {
        if (mSoftKeyboardHeight != height) {
            mSoftKeyboardHeight = height;
            EmoticonsKeyboardUtils.setDefKeyboardHeight(mContext, mSoftKeyboardHeight);
            onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
        }
    }

    @Override
    public void OnSoftClose() {
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    public interface OnMaxParentHeightChangeListener {
        void onMaxParentHeightChange(int height);
    }

    private OnMaxParentHeightChangeListener maxParentHeightChangeListener;

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        maxParentHeightChangeListener = listener;
    }

    /** The height of the space the keyboard layout may take changed (its parent moved or resized). */
    public void updateMaxParentHeight(int maxParentHeight) {
        if (maxParentHeightChangeListener != null) maxParentHeightChangeListener.onMaxParentHeightChange(maxParentHeight);
    }
}
