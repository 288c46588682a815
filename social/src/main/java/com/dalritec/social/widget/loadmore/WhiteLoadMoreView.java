/*
 * Gives the load-more library a layout and the ids of its loading, failed and ended views. Each id
 * must name a view inside R.layout.view_load_more_white.
 */
package com.dalritec.social.widget.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalritec.social.R;

/** The list footer for loading more, in white text for dark screens. */
public class WhiteLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_white;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
