// Stand-in for SmartRefreshLayout 1.x: wraps one content view, with a header above it and a footer below.
// When the content is scrolled, or dragged up, to its end, the layout calls its OnLoadMoreListener and shows
// the footer until finishLoadMore; finishLoadMoreWithNoMoreData stops further loads. Pulled down from its top,
// it calls its OnRefreshListener and shows the header until finishRefresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library's layout, which extends ViewGroup and moves the header and content by drag
 * offsets, this stub is a vertical LinearLayout that only shows or hides the header and footer, so
 * nothing is dragged or animated.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator = (context, layout) -> new ClassicsHeader(context);
    private static DefaultRefreshFooterCreator sFooterCreator = (context, layout) -> new ClassicsFooter(context);

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mRefreshContent;
    private OnLoadMoreListener mLoadMoreListener;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mEnableOverScrollDrag;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableFooterFollowWhenNoMoreData;
    private boolean mLoading;
    private boolean mNoMoreData;
    private float mHeaderMaxDragRate = 2.5f;
    private int mFooterHeight;
    private int[] mPrimaryColors;
    private float mTouchY;
    private final int mTouchSlop;
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::autoLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterHeight = dp2px(60);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && mRefreshContent == null; i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) mRefreshHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter) mRefreshFooter = (RefreshFooter) child;
            else mRefreshContent = child;
        }
        if (mRefreshContent != null) {
            mRefreshContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (mRefreshHeader == null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mRefreshHeader.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(60)));
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mRefreshFooter.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        }
        mRefreshHeader.getView().setVisibility(GONE);
        mRefreshFooter.getView().setVisibility(GONE);
        if (mPrimaryColors != null) applyPrimaryColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    /** True when the content shows its last part and may load more. */
    private boolean canLoadMore() {
        if (!mEnableLoadMore || mLoading || mNoMoreData || mLoadMoreListener == null || mRefreshContent == null) return false;
        if (mRefreshContent.canScrollVertically(1)) return false;
        return mEnableLoadMoreWhenContentNotFull || mRefreshContent.canScrollVertically(-1);
    }

    private void autoLoadMore() {
        if (canLoadMore()) startLoadMore();
    }

    private void startLoadMore() {
        mLoading = true;
        mRefreshFooter.setLoading(true);
        mRefreshFooter.getView().setVisibility(VISIBLE);
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The library refreshes only after the header is pulled past its trigger height
                // and released; here any downward move beyond the touch slop at the top starts it
                // at once, as an upward move at the end starts loading more.
                if (mTouchY - ev.getY() > mTouchSlop && canLoadMore()) {
                    startLoadMore();
                } else if (ev.getY() - mTouchY > mTouchSlop && canRefresh()) {
                    mRefreshing = true;
                    mRefreshHeader.getView().setVisibility(VISIBLE);
                    mRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        if (mRefreshHeader != null && mRefreshFooter != null) applyPrimaryColors();
        return this;
    }

    private void applyPrimaryColors() {
        mRefreshHeader.setPrimaryColors(mPrimaryColors);
        mRefreshFooter.setPrimaryColors(mPrimaryColors);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        // Stored but never read in this stub, whereas the library uses it to let the content be
        // dragged past its ends.
        mEnableOverScrollDrag = enabled;
        return this;
    }

    public RefreshLayout setHeaderMaxDragRate(float rate) {
        // Stored but never read in this stub, whereas the library caps the header's drag at this
        // multiple of its height.
        mHeaderMaxDragRate = rate;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** With true, the footer stays and says so once there is no more data. */
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mEnableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    public RefreshLayout setFooterHeight(float dp) {
        mFooterHeight = dp2px(dp);
        if (mRefreshFooter != null) mRefreshFooter.getView().getLayoutParams().height = mFooterHeight;
        return this;
    }

    /** True when the content shows its top and may be refreshed. */
    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && mRefreshListener != null && mRefreshContent != null && !mRefreshContent.canScrollVertically(-1);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        // Hides the header at once, where the library animates it back.
        mRefreshing = false;
        if (mRefreshHeader != null) mRefreshHeader.getView().setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        if (mRefreshFooter != null) {
            mRefreshFooter.setLoading(false);
            mRefreshFooter.getView().setVisibility(mNoMoreData && mEnableFooterFollowWhenNoMoreData ? VISIBLE : GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mRefreshFooter != null) mRefreshFooter.setNoMoreData(true);
        return finishLoadMore();
    }

    /** As finishLoadMore(); success only picks the footer's text in the library. */
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    /** Sets or clears the no-more-data state; after false the content's end loads more again. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) mRefreshFooter.setNoMoreData(noMoreData);
        return this;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
