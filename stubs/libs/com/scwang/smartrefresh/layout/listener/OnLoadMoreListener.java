// Stand-in for SmartRefreshLayout 1.1.x OnLoadMoreListener (com.scwang.smartrefresh:SmartRefreshLayout), written from its callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
