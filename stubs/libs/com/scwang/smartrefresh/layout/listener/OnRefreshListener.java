// Stand-in for SmartRefreshLayout 1.1.x OnRefreshListener (com.scwang.smartrefresh:SmartRefreshLayout), written from its callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
