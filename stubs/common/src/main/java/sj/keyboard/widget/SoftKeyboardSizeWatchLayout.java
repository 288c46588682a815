// Stand-in for XhsEmoticonsKeyboard (sj.keyboard): a vertical layout (input bar over panels) that watches its
// window shrink and grow, and so tells when the soft keyboard pops up (with its height) and when it closes.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends LinearLayout {
    protected Context mContext;
    protected boolean mIsSoftKeyboardPop = false;
    private int mScreenHeight = 0;
    private int mOldh = -1;
    private int mNowh = -1;
    private final List<OnResizeListener> mListenerList = new ArrayList<>();

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // A vertical LinearLayout here, whereas the library's layout is a RelativeLayout, so
        // children stack in order and relative-position attributes in XML have no effect.
        setOrientation(VERTICAL);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            if (mScreenHeight == 0) mScreenHeight = r.bottom;
            mNowh = mScreenHeight - r.bottom;
            if (mOldh != -1 && mNowh != mOldh) {
                if (mNowh > 0) {
                    mIsSoftKeyboardPop = true;
                    for (OnResizeListener l : mListenerList) l.OnSoftPop(mNowh);
                } else {
                    mIsSoftKeyboardPop = false;
                    for (OnResizeListener l : mListenerList) l.OnSoftClose();
                }
            }
            mOldh = mNowh;
        });
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void addOnResizeListener(OnResizeListener l) {
        mListenerList.add(l);
    }
}
