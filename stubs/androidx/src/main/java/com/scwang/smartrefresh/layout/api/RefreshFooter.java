// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the view below the content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
