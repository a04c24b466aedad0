/*
 * Shows a sales ranking for one item over a date range, switchable by tabs between three ranking
 * scopes. init reads commId and the dates from the launching intent, builds the tabs and starts
 * the first load. Tab selection, reselection and pull-to-refresh all go through refreshData, which
 * picks a loading indicator and then calls getPersonSaleRanking. That method sends the dates, item
 * id, current queryType and shop values from ShopInfoManager to the view model, and its observer
 * fills the adapter or switches the page state. Row clicks and list touches share the per-row
 * isFull flag, so at most one row holds it.
 */
package com.ixvanor.ui.shoppingguide.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter
import com.ixvanor.ui.shoppingguide.entity.GoodsPersonSaleRankingBean
import com.ixvanor.ui.shoppingguide.viewmodel.ShoppingGuideViewModel
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_recommend_goods_sell_ranking.*

/**
 * 推荐商品销售排行榜
 * */
class RecommendGoodsSellRankingActivity : BaseActivity() {

    private val viewModel by lazy {
        ShoppingGuideViewModel()
    }

    private val adapter by lazy {
        PersonSaleRankingAdapter()
    }

    // The three lists are parallel and indexed by tab position. For example, tab 1 shows
    // queryTypeNames[1], sets the column header to queryTypeTitles[1] and sends queryTypeIds[1],
    // which is "2". A new scope must be added to all three lists.
    private var queryTypeNames: ArrayList<String> = arrayListOf("门店排名", "店长排名", "销售顾问排名")
    private var queryTypeTitles: ArrayList<String> = arrayListOf("门店名称", "店长姓名", "销售顾问姓名")
    private var queryTypeIds: ArrayList<String> = arrayListOf("1", "2", "3")
    // Starts at "1" to match the first tab, which is selected when init runs.
    private var queryType = queryTypeIds[0]


    // Set once from intent extras in init, so every reload repeats the same item and date range.
    private var commId = ""
    private var startDate = ""
    private var endDate = ""

    override fun setContentView() = R.layout.activity_recommend_goods_sell_ranking

    override fun init() {
        commId = intent.getStringExtra("commId")
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")

        rev.layoutManager = LinearLayoutManager(this)
        rev.adapter = adapter
        adapter.setType("6")
        // Only pull-down refresh is offered, since the whole ranking arrives in one response
        // without paging.
        refresh.setEnableLoadMore(false)

        tablayout.removeAllTabs()
        for (i in queryTypeNames.indices) {
            tablayout.addTab(tablayout.newTab().setText(queryTypeNames[i]))
        }

        refreshData(PageStatusManager.LOADING_TYPE_LIST)
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        refresh.setOnRefreshListener { refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH) }

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting the current tab runs its query again, so tapping it a second time
                // reloads the list.
                onTabSelected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position indexes the parallel lists, so the tab count must not exceed
                // their size.
                queryType = queryTypeIds[tab!!.position]
                tv_data_2.text = queryTypeTitles[tab!!.position]
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // Clears isFull on every row, sets it only on the tapped row, and then redraws all rows.
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { baseAdapter, view, position ->
            adapter.data.forEach {
                it.isFull = false
            }
            adapter.data[position].isFull = true
            baseAdapter.notifyDataSetChanged()

        })

        // Any touch on the list clears isFull on every row. Returning false leaves the event
        // unconsumed, so scrolling and child clicks still work.
        rev.setOnTouchListener { view, motionEvent ->
            adapter.data.forEach {
                it.isFull = false
            }
            adapter.notifyDataSetChanged()
            false
        }
    }

    /** 1: dialog, 2: page loading state, other values: no indicator (pull to refresh). */
    private fun refreshData(loadingType: Int) {
        // LOADING_TYPE_PULL_DOWN_REFRESH matches neither branch, so the refresh header is the only
        // progress shown.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                getDialog().show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(this, adapter)
            }
        }
        getPersonSaleRanking(commId, queryType)
    }

    private fun getPersonSaleRanking(commId: String, queryType: String) {
        viewModel.queryPushCommRanking(
            GoodsPersonSaleRankingBean(
                startDate,
                endDate,
                commId,
                queryType,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
            )
        )
            .observe(this, androidx.lifecycle.Observer {
                try {
                    if (it != null) {
                        if (it.code == "0000") {
                            // An empty result, a non-"0000" code and a null response all lead to
                            // the empty state. Only a non-"0000" code also shows a toast, and only
                            // when msg is present.
                            if (it.data.result.isNotEmpty()) {
                                adapter.setNewData(it.data.result)
                            } else {
                                PageStatusManager.showEmpty(this, adapter)
                            }
                        } else {
                            PageStatusManager.showEmpty(this, adapter)
                            it.msg?.let { msg -> ToastUtils.showShort(msg) }
                        }
                    } else {
                        PageStatusManager.showEmpty(this, adapter)
                    }
                    // The refresh header and the dialog are closed on every outcome, including the
                    // catch path, so whichever indicator refreshData started is stopped.
                    refresh.finishRefresh()
                    getDialog().cancel()
                } catch (e: Exception) {
                    e.printStackTrace()
                    PageStatusManager.showError(this, adapter)
                    refresh.finishRefresh()
                    getDialog().cancel()
                }
            })
    }

}
