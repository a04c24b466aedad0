/*
 * Lists recommended goods for a date range that the launching intent supplies, optionally filtered
 * by a search term. init reads the dates, sets up the list and runs the first query. The search
 * button and the keyboard search key both reject empty input, store the term and query again.
 * Tapping a row opens the sales ranking screen with that row's commId and the same dates. Each
 * query's LiveData is observed with this activity as lifecycle owner.
 */
package com.ixvanor.ui.shoppingguide.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsAdapter
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsBean
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsEntity
import com.ixvanor.ui.shoppingguide.viewmodel.ShoppingGuideViewModel
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_recommend_goods.*

/**
 * 推荐商品
 */
class RecommendGoodsActivity : BaseActivity() {
    private val viewModel by lazy { ShoppingGuideViewModel() }
    private val adapter by lazy { RecommendGoodsAdapter() }
    // Holds the last accepted search term and is reused on every query.
    private var searchContent:String = ""//搜索内容
    private var startDate:String= ""//开始时间
    private var endDate:String= ""//结束时间

    override fun setContentView(): Int {
        return R.layout.activity_recommend_goods
    }

    override fun init() {
        //跳转传
        startDate = intent.getStringExtra("startDate")
        // These dates go into every query and are forwarded on item clicks.
        endDate = intent.getStringExtra("endDate")
        rev_Recommend_goods.layoutManager = LinearLayoutManager(this)
        rev_Recommend_goods.adapter = adapter
        // No page value goes into the request, so only pull-to-refresh stays enabled.
        refresh.setEnableLoadMore(false)
        // The first load sends the search term while it is still empty.
        getRecommendGoods(searchContent)


    }

    override fun setListener() {
        super.setListener()

        toolbar.setOnBackClickListener {
            finish()
        }
        search.setOnClickListener {
            //商品搜索
            if (et.text.toString().isEmpty()){
                ToastUtils.showShort("请输入搜索内容");
                return@setOnClickListener
            }
            searchContent=et.text.toString()
            getRecommendGoods(searchContent)
        }
        //监听软键盘上的键盘事件
        et.setOnEditorActionListener { v, actionId, event ->
            var isOk = false
            // Returning true consumes the event, while other actions return false so default
            // handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//键盘上的搜索键
                hideKeyboard(et) //隐藏软件盘盘
                if(et.text.toString().isEmpty()){
                    ToastUtils.showShort("请输入搜索内容")
                    // Empty input still returns true, so the search action counts as handled.
                    return@setOnEditorActionListener true
                }
                searchContent=et.text.toString()
                //商品搜索
                getRecommendGoods(searchContent)
                isOk = true
            }
            isOk
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            //商品销量排行页
            startActivity(Intent(this,RecommendGoodsSellRankingActivity::class.java)
                .putExtra("commId",(adapter.data[position] as RecommendGoodsEntity.Data.Result).commId)
                .putExtra("startDate",startDate)
                .putExtra("endDate",endDate)
            )
        }
    }
    /**
     * 商品搜索：也是推荐商品
     */
    private fun getRecommendGoods(Content:String){
       // The request combines the dates and the search term with three shop identifiers from
       // ShopInfoManager.
       viewModel.queryPushComm(RecommendGoodsBean(startDate,endDate,Content,ShopInfoManager.getShopHdId(),ShopInfoManager.getShopHdIdType(),ShopInfoManager.getShopOfficeTreeId()))
            .observe(this, Observer {
                try {
                    // The response may be null, so a null response falls to the else branch.
                    if (it?.code == "0000") {
                        // An empty result shows the empty state instead of calling setNewData.
                        if(it.data.result.isNotEmpty()){
                            adapter.setNewData(it.data.result)
                        }else{
                            PageStatusManager.showEmpty(this, adapter)
                        }
                    } else {
                        PageStatusManager.showEmpty(this, adapter)
                        it?.msg?.let { it1 -> ToastUtils.showShort(it1) }
                    }
                    // This runs on success and on error codes, but it is skipped if an exception
                    // is thrown earlier in the try block.
                    refresh.finishRefresh()
                    dialog.cancel()
                }catch (e :Exception){
                    e.printStackTrace()
                }
            })
    }

    private fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // Flag 0 hides the keyboard for the window that holds the view.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
