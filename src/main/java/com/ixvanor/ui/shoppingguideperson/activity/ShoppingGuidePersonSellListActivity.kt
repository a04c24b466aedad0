/*
 * Shows the current shop's goods sales as a list filtered by one of three goods-type tabs and by a
 * date range from the starting Intent. Every load goes through refreshData, which picks a loading
 * indicator and then builds a ShoppingGuidePersonSellBean from the selected type, the dates and
 * ShopInfoManager's shop values. The view model returns a LiveData, and its observer either fills
 * the adapter or shows the empty state. Child taps and list touches reset the rows' isFull flags,
 * so at most one row has isFull set to true.
 */
package com.ixvanor.ui.shoppingguideperson.activity

import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.shoppingguideperson.adapter.ShoppingGuidePersonSellAdapter
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonEntity
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonSellBean
import com.ixvanor.ui.shoppingguideperson.viewmodel.ShoppingGuidePersonViewModel
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_shopping_guide_person_sell_list.*

class ShoppingGuidePersonSellListActivity: BaseActivity() {
    private val viewModel:ShoppingGuidePersonViewModel by lazy { ShoppingGuidePersonViewModel() }
    private val adapter: ShoppingGuidePersonSellAdapter by lazy { ShoppingGuidePersonSellAdapter() }

    // 商品类型名字
    private val commTypeNames =  arrayListOf("提成商品" , "主推商品" ,"尾货商品")
    // 商品类型ID
    private var commTypeIds =  arrayListOf("3"  , "1"  ,"2")
    // 商品类型
    private var commType = commTypeIds[0]
    // 开始时间
    private var startDate = ""
    // 结束时间
    private var endDate = ""

    override fun setContentView(): Int {
        return R.layout.activity_shopping_guide_person_sell_list
    }

    override fun init() {
        // Both dates come from the Intent extras "startDate" and "endDate" and are sent unchanged
        // with every query.
        startDate  = intent.getStringExtra("startDate")
        endDate  = intent.getStringExtra("endDate")

        rev.layoutManager = LinearLayoutManager(this)
        rev.adapter = adapter
        // Only pull-down refresh is enabled because the request carries no paging values and the
        // whole result replaces the adapter data.
        refresh.setEnableLoadMore(false)
        // 清空Tab
        tablayout.removeAllTabs()
        // 动态创建Tab
        for (index in 0..commTypeNames.size-1) tablayout.addTab(tablayout.newTab().setText(commTypeNames[index]))
        // 请求数据
        refreshData(PageStatusManager.LOADING_TYPE_LIST)
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        refresh.setOnRefreshListener { refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH) }
        // 商品类型筛选
        tablayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting the active tab reruns the full selection logic, so tapping it again
                // reloads the list.
                onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position indexes commTypeIds, so the tab count must match the size of
                // that list.
                commType = commTypeIds[tab!!.position]
                // 是否显示时间
                tv_data_2.visibility = if(commType == commTypeIds[1]) View.VISIBLE else View.GONE
                // 通知适配器当前商品类型
                adapter.setCommType(commType)
                // The rows are redrawn with the new type before the request, so the old data is
                // re-rendered under the new type until the response arrives.
                adapter.notifyDataSetChanged()
                // 刷新列表
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }
        })
        // 点击item上的textview
        adapter.setOnItemChildClickListener{ baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            adapter.data.forEach { it.isFull = false }
            // All flags are cleared first, so only the row at the tapped position is left with
            // isFull true.
            adapter.data[position].isFull = true
            baseQuickAdapter.notifyDataSetChanged()
        }
        // 点击列表非textview区域
        rev.setOnTouchListener{_: View, motionEvent: MotionEvent ->
            adapter.data.forEach { it.isFull = false }
            adapter.notifyDataSetChanged()
            // Returning false leaves the touch unconsumed, so the RecyclerView's own touch
            // handling continues after the flags are cleared.
            return@setOnTouchListener false
        }
    }

    //刷新页面
    private fun refreshData(loadingType: Int) {
        // The pull-down case adds no indicator here, and every loading type, including unlisted
        // ones, still runs the query.
        when (loadingType) {
            //下拉刷新
            PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH -> {
            }
            //页面加载状态
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(this, adapter)
            }
            //网络请求对话框
            PageStatusManager.LOADING_TYPE_PAGE -> {
                getDialog().show()
            }
        }
        getQueryRoyaltyCommSale(commType,startDate,endDate)

    }

    /*
        商品销售信息，参数依次为：
        查询类型	1主推商品2尾货商品3提成商品
        查询开始时间
        查询结束时间
        店铺id（服务网点ID）
        店铺类型
        登录用户官方树节点ID
     */
    private fun getQueryRoyaltyCommSale(commType: String,startDate:String,endDate:String) {
        viewModel.queryRoyaltyCommSale(ShoppingGuidePersonSellBean(
                commType,
                startDate,
                endDate,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
        )).observe(this, object : Observer<ShoppingGuidePersonEntity> {
            override fun onChanged(entity: ShoppingGuidePersonEntity?) {
                try {
                    // A code of "0000" means success. A null entity or any other code takes the
                    // else branch, which shows the empty state and toasts msg only when it is
                    // present.
                    if (entity?.code == "0000") {
                        if (entity.data.result.isNotEmpty()) {
                            adapter.setNewData(entity.data.result)
                        } else PageStatusManager.showEmpty(this@ShoppingGuidePersonSellListActivity, adapter)
                    } else {
                        PageStatusManager.showEmpty(this@ShoppingGuidePersonSellListActivity, adapter)
                        if(entity?.msg != null) ToastUtils.showShort(entity.msg)
                    }
                    // The refresh header and the dialog are both closed on every outcome,
                    // whichever loading type started the request.
                    refresh.finishRefresh()
                    getDialog().cancel()
                } catch (e: Exception) {
                    // Exceptions are only printed, so a throw before finishRefresh leaves the
                    // refresh header and the dialog still showing.
                    e.printStackTrace()
                }
            }
        })
    }

}
