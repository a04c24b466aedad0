/*
 * Shows a ranked list of sales figures for the current shop, chosen by data type, ranking
 * dimension and month, and reloads it whenever any of these change. The picked values live in
 * fields (searchType, queryType, orderType and the start date parts), and every path (resume,
 * un-hide, pull-down, tab change, date pick, type pick) ends in refreshData. refreshData reads
 * those fields and asks the view model for the ranking; the observer fills the adapter or shows
 * the empty state and stops the loading indicators. The tab set depends on the data type, so
 * changing the type rebuilds the tabs before reloading.
 */
package com.ixvanor.ui.shoppingguide.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.shoppingguide.activity.RecommendGoodsActivity
import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter
import com.ixvanor.ui.shoppingguide.adapter.ShoppingGuideTypeAdapter
import com.ixvanor.ui.shoppingguide.entity.PersonSaleRankingBean
import com.ixvanor.ui.shoppingguide.entity.PersonSaleRankingEntity
import com.ixvanor.ui.shoppingguide.viewmodel.ShoppingGuideViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_shopping_guide.view.*
import java.util.Calendar
import java.util.Date

/**
 *
 * 描述：导购
 *
 */
class ShoppingGuideFragment : BaseFragment() {

    private val goodsViewModel: ShoppingGuideViewModel by lazy(ShoppingGuideViewModelProvider)

    //导购列表适配器
    private val adapter: PersonSaleRankingAdapter by lazy(PersonSaleRankingAdapterProvider)

    //咨询分类适配器
    private val typeAdapter: ShoppingGuideTypeAdapter by lazy(ShoppingGuideTypeAdapterProvider)

    //统计数据类型：1销售数据2毛利数据3毛利达成数据4收入数据5全公司收入数据
    private var searchTypeNames = arrayListOf("销售数据", "毛利数据", "毛利达成数据", "收入数据", "全公司收入数据","主推商品数据")
    private var searchTypeTitles = arrayListOf("销售金额", "毛利金额", "毛利金额", "收入金额", "收入金额")
    private var searchTypeIds = arrayListOf("1", "2", "3", "4", "5")
    /**
     * Starts as "1" (sales data), matching the first popup entry.
     */
    private var searchType = searchTypeIds[0]

    //查询维度：1门店排名2店长排名3销售顾问排名
    private var queryTypeNames = arrayListOf("店长排名", "销售顾问排名")
    /**
     * Used only for income data (popup position 3), where a third tab for store ranking is added.
     */
    private var queryTypeNames1 = arrayListOf("店长排名", "销售顾问排名", "门店排名")
    private var queryTypeTitles = arrayListOf("店长姓名", "销售顾问姓名", "门店名称")
    /**
     * Tab position indexes this list, so tab 0 sends "2", tab 1 sends "3" and the extra third tab
     * sends "1"; queryTypeTitles follows the same order.
     */
    private var queryTypeIds = arrayListOf("2", "3", "1")
    /**
     * Starts as "2", matching the first tab.
     */
    private var queryType = queryTypeIds[0]

    //排序类型
    private var orderTypeIds = arrayListOf("1", "2", "3")
    /**
     * Nothing in this class reassigns it, so every request sends "1".
     */
    private var orderType = orderTypeIds[0]

    override fun setContentView(): Int {
        return R.layout.fragment_shopping_guide
    }

    override fun initData() {
        view!!.rev_home.layoutManager = LinearLayoutManager(activity)
        view!!.rev_home.adapter = adapter
        view!!.refresh.setEnableLoadMore(false)

        // The start date begins at today; Calendar months are 0-based, hence the +1 whenever a
        // month is formatted.
        val ca = Calendar.getInstance()
        startYear = ca.get(Calendar.YEAR)
        startMonth = ca.get(Calendar.MONTH)
        startDay = ca.get(Calendar.DAY_OF_MONTH)

        todayYear = startYear
        todayMonth = startMonth
        todayDay = startDay

        view!!.tv_date_start.text = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")

        initTablayout(queryTypeNames)
    }

    /**
     * Adding the first tab to an emptied TabLayout selects it, so once the listener is registered,
     * a rebuild resets queryType to the first id through onTabSelected.
     */
    fun initTablayout(list: ArrayList<String>) {
        view!!.tablayout.removeAllTabs()
        for (i in 0..list.size - 1) {
            view!!.tablayout.addTab(view!!.tablayout.newTab().setText(list[i]))
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first load shows the list loading state; later resumes reload quietly because
        // isFirstLoad is cleared after each response.
        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
    }

    private var isFirstLoad = true

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData(PageStatusManager.LOADING_TYPE_BACKGROUND)
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.refresh.setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        }
        view!!.tv_date_start.setOnClickListener {
            showDatePickerDialog(1)
        }
        view!!.tv_date_end.setOnClickListener {
            showDatePickerDialog(2)
        }
        view!!.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Re-tapping the current tab runs the full selection logic, which also reloads the
                // list.
                onTabSelected(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                queryType = queryTypeIds[tab!!.position]
                view!!.tv_data_name_0.text = queryTypeTitles[tab.position]

                // With income data ("4") and store ranking ("1") the fourth column header is
                // hidden; any other pair shows it again.
                if (searchType == searchTypeIds[3] && queryType == queryTypeIds[2]) {
                    view!!.tv_data_name_3.visibility = View.GONE
                } else {
                    view!!.tv_data_name_3.visibility = View.VISIBLE
                }

                adapter.setQueryType(queryType)

                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }
        })
        view!!.tv_type.setOnClickListener {
            showTypePopupWindow(it)
        }

        // Only the tapped row is marked full and every other row is cleared.
        adapter.setOnItemChildClickListener { adapter, _, position ->
            for (bean in this.adapter.data) {
                bean.isFull = false
            }
            this.adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }
        // Any touch on the list clears the full state of all rows; returning false lets the
        // RecyclerView still handle the touch and scroll.
        view!!.rev_home.setOnTouchListener { v, event ->
            for (bean in adapter.data) {
                bean.isFull = false
            }
            adapter.notifyDataSetChanged()
            false
        }
    }

    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0

    private fun getPersonSaleRanking(
        searchType: String,
        queryType: String,
        startTime: String,
        endTime: String,
        orderType: String
    ) {
        goodsViewModel.queryTabPersonSaleRanking(
            PersonSaleRankingBean(
                searchType,
                queryType,
                startTime,
                endTime,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId(),
                orderType
            )
        ).observe(this, Observer<PersonSaleRankingEntity> {
            try {
                // "0000" is the success code; a success with an empty result still shows the empty
                // page state.
                if (it?.code == "0000") {
                    if (it.data.result.isNotEmpty()) {
                        adapter.setNewData(it.data.result)
                    } else {
                        PageStatusManager.showEmpty(activity, adapter)
                    }
                } else {
                    PageStatusManager.showEmpty(activity, adapter)

                    // On failure with equal start and end strings, a fixed message replaces the
                    // server text, but only when the server sent a message at all.
                    if (startTime == endTime) {
                        it?.msg?.let {
                            ToastUtils.showShort("开始时间和结束时间不能相同")
                        }
                    } else {
                        it?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                }

                // Runs after every response, success or failure, so the pull-down spinner and the
                // dialog both stop and later resumes use background loading.
                view!!.refresh.finishRefresh()
                dialog.cancel()
                isFirstLoad = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 加载数据：1显示加载框，2显示加载页面，其余不显示加载
     */
    private fun refreshData(loadingType: Int) {
        // LOADING_TYPE_BACKGROUND and LOADING_TYPE_PULL_DOWN_REFRESH match neither branch, so they
        // add no indicator of their own.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> dialog.show()
            PageStatusManager.LOADING_TYPE_LIST -> PageStatusManager.showLoading(activity, adapter)
        }

        // Both ends come from the same selected date and differ only in the last flag passed to
        // TimeUtils.getDateFormat.
        getPersonSaleRanking(
            searchType,
            queryType,
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", true),
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", false),
            orderType
        )
    }

    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog = context?.let {
            DatePickerDialog(
                it,
                AlertDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    when {
                        // Picking a start date only replaces it; the text shows year and month
                        // because the day column is hidden.
                        type == 1 -> {
                            startYear = year
                            startMonth = month
                            startDay = day
                            view!!.tv_date_start.text =
                                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")
                        }
                        type == 2 -> {
                            // When TimeUtils.isAtInterval returns false for the start date and the
                            // picked date, the start is moved to the picked date minus the length
                            // of the picked month; for example the 15th of a 31-day month moves
                            // back 31 days into the month before.
                            if (!TimeUtils.isAtInterval(startYear, startMonth, startDay, year, month, day)) {
                                val c = Calendar.getInstance()
                                c.set(Calendar.YEAR, year)
                                c.set(Calendar.MONTH, month)
                                c.set(Calendar.DAY_OF_MONTH, day)

                                c.add(Calendar.DAY_OF_MONTH, -c.getActualMaximum(Calendar.DAY_OF_MONTH))
                                startYear = c.get(Calendar.YEAR)
                                startMonth = c.get(Calendar.MONTH)
                                startDay = c.get(Calendar.DAY_OF_MONTH)
                            }

                            // The start text is refreshed after an end pick because the start date
                            // may have been moved above.
                            view!!.tv_date_start.text =
                                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")
                        }
                    }
                    // Every confirmed pick, of either kind, reloads the list with the list loading
                    // state.
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                },
                startYear, startMonth, startDay
            )
        }
        datePickerDialog?.datePicker?.minDate = TimeUtils.getDateTime(2020, 8, 1)
        datePickerDialog?.datePicker?.maxDate = Date().time
        // 隐藏日期选择器中的“日”列
        (((datePickerDialog?.datePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2)).visibility =
            View.GONE
        datePickerDialog?.show()
    }

    private fun showTypePopupWindow(targetView: View) {
        val view = View.inflate(activity, R.layout.popwindow_shopping, null)
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Outside touches with a transparent background let a tap beyond the popup close it, and
        // the popup does not take focus.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        popupWindow.isTouchable = true
        popupWindow.showAsDropDown(targetView)
        val rv_type = view.findViewById(R.id.rev_type) as RecyclerView
        rv_type.layoutManager = LinearLayoutManager(activity)
        rv_type.adapter = typeAdapter
        // The same typeAdapter is reused for every popup, and its click listener is set again each
        // time one opens.
        typeAdapter.setNewData(searchTypeNames)
        typeAdapter.setOnItemClickListener { _, _, position ->
            if(position == 5){
                startActivity(Intent(activity,RecommendGoodsActivity::class.java)
                    .putExtra("startDate",TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", true))
                    .putExtra("endDate",TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", false)))
            } else {
                searchType = searchTypeIds[position]
                adapter.setType(searchType)
                this@ShoppingGuideFragment.view!!.tv_type.text = searchTypeNames[position]

                // Income data gets the three-tab set that includes store ranking; every other type
                // gets the two-tab set.
                if (position == 3) {
                    initTablayout(queryTypeNames1)
                } else {
                    initTablayout(queryTypeNames)
                }

                // The gross-profit-achievement type shows two value columns (amount and ratio);
                // the others hide the first column and title the second from searchTypeTitles.
                if (position == 2) {
                    this@ShoppingGuideFragment.view!!.tv_data_name_1.text = "毛利金额"
                    this@ShoppingGuideFragment.view!!.tv_data_name_2.text = "达成比例"
                    this@ShoppingGuideFragment.view!!.tv_data_name_1.visibility = View.VISIBLE
                } else {
                    this@ShoppingGuideFragment.view!!.tv_data_name_1.text = ""
                    this@ShoppingGuideFragment.view!!.tv_data_name_2.text = searchTypeTitles[position]
                    this@ShoppingGuideFragment.view!!.tv_data_name_1.visibility = View.GONE
                }

                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }
            // The popup closes after any item click, including the one that opens another screen.
            popupWindow.dismiss()
        }
    }
}
