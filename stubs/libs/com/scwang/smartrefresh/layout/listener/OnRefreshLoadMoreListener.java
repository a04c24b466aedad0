// Stand-in for SmartRefreshLayout 1.1.x OnRefreshLoadMoreListener (com.scwang.smartrefresh:SmartRefreshLayout), written from its callers.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
