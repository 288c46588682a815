// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): a keyboard layout that keeps the soft keyboard's height,
// so that its function panels can take the same place, and that is never taller than the height its
// host last gave it (updateMaxParentHeight).
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {
    protected int mSoftKeyboardHeight;
    private int maxParentHeight;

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

    /** The most height this layout may take (0 or less lifts the limit); the listener hears of it. */
    public void updateMaxParentHeight(int maxParentHeight) {
        this.maxParentHeight = maxParentHeight;
        requestLayout();
        if (maxParentHeightChangeListener != null) maxParentHeightChangeListener.onMaxParentHeightChange(maxParentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxParentHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == MeasureSpec.UNSPECIFIED ? maxParentHeight : Math.min(size, maxParentHeight), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    public interface OnMaxParentHeightChangeListener {
        void onMaxParentHeightChange(int height);
    }

    private OnMaxParentHeightChangeListener maxParentHeightChangeListener;

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        maxParentHeightChangeListener = listener;
    }
}
