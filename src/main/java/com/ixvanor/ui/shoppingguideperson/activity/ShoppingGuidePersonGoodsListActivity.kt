/*
 * Shows one shopping guide's goods in a list, with three goods-type tabs, two sortable column
 * headers and pull-to-refresh. init sets up the list and the tabs and starts the first load.
 * setListener wires the tab, header and refresh handlers; each one updates the shared commType or
 * orderBy field and then calls refreshData, which shows a loading state and sends the query. The
 * query's observer fills the adapter or shows an empty page, then stops the refresh header and
 * closes the dialog. Rows expand and collapse through each item's isFull flag.
 */
package com.ixvanor.ui.shoppingguideperson.activity

import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.shoppingguideperson.adapter.ShoppingGuidePersonGoodsAdapter
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonGoodsBean
import com.ixvanor.ui.shoppingguideperson.viewmodel.ShoppingGuidePersonViewModel
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_shopping_guide_person_goods_list.*

class ShoppingGuidePersonGoodsListActivity : BaseActivity() {
    private val viewModel by lazy { ShoppingGuidePersonViewModel() }
    private val adapter by lazy { ShoppingGuidePersonGoodsAdapter() }
    // Kept parallel to commTypeIds by index: tab 0 sends id "3", tab 1 sends "1" and tab 2 sends
    // "2".
    private var commTypeNames = arrayListOf("提成商品", "主推商品", "尾货商品")
    private var commTypeIds = arrayListOf("3", "1", "2")
    // Starts at the first tab's id, so the first load in init matches the first tab.
    private var commType = commTypeIds[0]
    private var orderByIds = arrayListOf("1", "2")
    // Starts at "1". The second header also sets "1" and the first header sets "2".
    private var orderBy = orderByIds[0]


    override fun setContentView(): Int {
        return R.layout.activity_shopping_guide_person_goods_list
    }

    override fun init() {
        rev.layoutManager = LinearLayoutManager(this)
        rev.adapter = adapter
        // The query has no paging fields, so one response fills the whole list and load-more stays
        // off.
        refresh.setEnableLoadMore(false)
        // Clearing first keeps each tab's position equal to its index in commTypeIds, which
        // onTabSelected relies on.
        tablayout.removeAllTabs()
        for (i in 0..commTypeNames.size - 1) {
            tablayout.addTab(tablayout.newTab().setText(commTypeNames[i]))
        }
        refreshData(PageStatusManager.LOADING_TYPE_LIST);
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        refresh.setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH);
        }
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the current tab again reloads the same type.
                onTabSelected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab!! throws if the tab is null, and the tab position indexes straight into
                // commTypeIds.
                this@ShoppingGuidePersonGoodsListActivity.commType = commTypeIds[tab!!.position]
                // Only the third tab, id "2", shows the extra header column.
                ll_data_title_3.visibility = if (tab?.position == 2) View.VISIBLE else View.GONE
                // The adapter gets the new type before the reload, so new rows bind for that type.
                adapter.setCommType(commType);
                refreshData(PageStatusManager.LOADING_TYPE_LIST);
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // Clears every item's isFull flag and sets only the clicked row's, so at most one row ends
        // up expanded.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            for (data in this.adapter.data) {
                data.isFull = false
            }
            this.adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }
        // Any touch on the list collapses all rows. Returning false lets the RecyclerView still
        // handle the touch and scroll.
        rev.setOnTouchListener { view, motionEvent ->
            for (data in adapter.data) {
                data.isFull = false
            }
            adapter.notifyDataSetChanged()
            false
        }
        ll_data_title_1.setOnClickListener {
            iv_data_title_1.visibility = View.VISIBLE
            iv_data_title_2.visibility = View.GONE
            orderBy = orderByIds[1]
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
        ll_data_title_2.setOnClickListener {
            iv_data_title_1.visibility = View.GONE
            iv_data_title_2.visibility = View.VISIBLE
            orderBy = orderByIds[0]
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
    }

    private fun refreshData(loadingType: Int) {
        // LOADING_TYPE_PULL_DOWN_REFRESH matches neither branch, because the refresh header
        // already shows progress.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                dialog.show()
            }

            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(this@ShoppingGuidePersonGoodsListActivity, adapter)
            }
        }
        // Always queries with the current commType and orderBy fields, not with values passed in.
        getQueryRoyaltyCommSyqty(commType, orderBy)
    }

    private fun getQueryRoyaltyCommSyqty(queryType: String, orderBy: String) {
        // Each refresh observes a new LiveData tied to the activity's lifecycle.
        viewModel.queryRoyaltyCommSyqty(
            ShoppingGuidePersonGoodsBean(
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId(),
                queryType,
                orderBy
            )
        ).observe(this, Observer {
            try {
                // "0000" means success. Only a non-empty result replaces the list; an empty one
                // shows the empty page.
                if (it?.code == "0000") {
                    if (!it!!.data.result.isEmpty()) {
                        adapter.setNewData(it!!.data.result)
                    } else {
                        PageStatusManager.showEmpty(
                            this@ShoppingGuidePersonGoodsListActivity,
                            adapter
                        )
                    }
                } else {
                    // On any other code the empty page is shown, and the server message is toasted
                    // if there is one.
                    PageStatusManager.showEmpty(this@ShoppingGuidePersonGoodsListActivity, adapter)
                    it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                }
                // This runs after each branch, but an exception thrown earlier skips it and the
                // error is only printed.
                refresh.finishRefresh()
                dialog.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

    }
}
