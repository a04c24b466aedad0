/*
 * Swaps what a BaseQuickAdapter list shows for a state placeholder: an error message, an
 * empty-data message, or an animated loading indicator. Each static method clears the adapter's
 * data, installs a newly built empty view and then notifies the adapter, so any items the list
 * held are dropped whenever one of these states is shown.
 */
package com.ixvanor.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvanor.R;
import com.ixvanor.views.EmptyView;

/**
 * 页面状态管理类
 */

public class PageStatusManager {

    /**
     * 页面加载
     */
    public static final int LOADING_TYPE_PAGE = 1;
    /**
     * list加载
     */
    public static final int LOADING_TYPE_LIST = 2;
    /**
     * 下拉刷新
     */
    public static final int LOADING_TYPE_PULL_DOWN_REFRESH = 3;
    /**
     * 后台加载
     */
    public static final int LOADING_TYPE_BACKGROUND = 4;

    public static void showError(Context context, BaseQuickAdapter adapter) {
        // Clearing first leaves the list with no rows, so the empty view set next is what the list
        // displays.
        adapter.getData().clear();
        adapter.setEmptyView(new EmptyView(context)
                .setEmptyText("数据错误，请重试")
                .setImage(R.mipmap.image_empty));
        adapter.notifyDataSetChanged();
    }

    public static void showEmpty(Context context, BaseQuickAdapter adapter) {
        adapter.getData().clear();
        adapter.setEmptyView(new EmptyView(context)
                .setEmptyText("暂无数据")
                .setImage(R.mipmap.image_empty));
        adapter.notifyDataSetChanged();
    }

    public static void showLoading(Context context, BaseQuickAdapter adapter) {
        adapter.getData().clear();
        View loadView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        ImageView ivLoading = loadView.findViewById(R.id.iv_loading);
        adapter.setEmptyView(loadView);
        // Glide plays the GIF resource in the inflated image view, with the request tied to the
        // given context.
        Glide.with(context).asGif()
                .load(R.mipmap.loading)
                .into(ivLoading);
        adapter.notifyDataSetChanged();
    }
}
