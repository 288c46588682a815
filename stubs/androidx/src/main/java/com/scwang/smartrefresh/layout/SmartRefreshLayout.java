// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served), social's flavour: wraps one
// content view. Pulling down while the content is at its top opens a header; released far enough, the
// header stays open and the OnRefreshListener is called until finishRefresh. A footer, when set, sits
// below the content and shows only while loading more is enabled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView header;
    private final int touchSlop, headerHeight;
    private View content;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private boolean enableRefresh = true, enableLoadMore = true, enableAutoLoadMore = true, refreshing, dragging;
    private float dragRate = 0.5f, downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content != null) content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public RefreshLayout setEnableRefresh(boolean enabled) { enableRefresh = enabled; return this; }
    /**
     * Kept but never read, since this stub never loads more, while the library loads more by
     * itself once the content is scrolled to its end.
     */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) { enableAutoLoadMore = enabled; return this; }
    public RefreshLayout setDragRate(float rate) { dragRate = rate; return this; }
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) { refreshListener = listener; return this; }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (footer != null) footer.getView().setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.getView().setVisibility(enableLoadMore ? VISIBLE : GONE);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The header closes at once, with no animation or finished text, whereas the library
        // animates it shut.
        refreshing = false;
        setHeaderHeight(0);
        header.setText("下拉刷新");
        return this;
    }

    private boolean canPull() {
        return enableRefresh && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return canPull();
        }
        // Untaken by the content, the touch comes here from its start.
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull()) dragging = true;
        if (!dragging) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int h = (int) Math.max(0, (ev.getY() - downY) * dragRate);
                setHeaderHeight(Math.min(h, headerHeight * 2));
                header.setText(h >= headerHeight ? "释放立即刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (header.getLayoutParams().height >= headerHeight && refreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    header.setText("正在刷新");
                    refreshListener.onRefresh(this);
                } else {
                    // Too short a pull snaps the header shut at once, while the library animates
                    // it back.
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
