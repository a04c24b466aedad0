/*
 * Shows a ranking of goods-sale income for one chosen month, loaded through HomePersonViewModel
 * into a RecyclerView. The selected date is kept in startYear, startMonth and startDay, which init
 * sets to today. onResume, pull-to-refresh and picking a date all go through refreshData, which
 * turns that date into both request bounds and calls goodsIncome. goodsIncome sends the request
 * with the shop details, then either fills the adapter or sets PageStatusManager to its empty or
 * error state. Tapping a row expands only that row, and any touch on the list collapses all rows.
 */
package com.ixvanor.ui.homeperson.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.common.entity.DataRankingBean
import com.ixvanor.ui.homeperson.adapter.GoodSaleIncomeAdapter
import com.ixvanor.ui.homeperson.entity.GoodsSaleIncomeBean
import com.ixvanor.ui.homeperson.viewmodel.HomePersonViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_goods_sale_income.*

import java.util.Calendar
import java.util.Date

/**
 * 商品销售人员收益排行
 */
class GoodsSaleIncomeActivity : BaseActivity() {

    /**
     * Read from the "type" extra; when it is 1, the user number also comes from the intent instead
     * of the logged-in user.
     */
    private var type: Int = 0
    private var startYear: Int = 0
    /**
     * Holds Calendar's zero-based month (0 is January), so every formatting call adds 1.
     */
    private var startMonth: Int = 0
    private var startDay: Int = 0
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0

    private val viewModel: HomePersonViewModel by lazy {
        HomePersonViewModel()
    }

    private val adapter: GoodSaleIncomeAdapter by lazy {
        GoodSaleIncomeAdapter()
    }
    private var isFirstLoad = true
    /**
     * Starts as the current user's number; init replaces it when type is 1.
     */
    private var userNo: String = UserInfoManager.getUserNo()
    override fun init() {
        type = intent.getIntExtra("type", 0)
        if(type == 1){
            userNo = intent.getStringExtra("userNo")
        }
        rev.layoutManager = LinearLayoutManager(this)
        rev.adapter = adapter
        adapter.setType("7")
        refresh.setEnableLoadMore(false)

        val calendar: Calendar = Calendar.getInstance()

        todayYear = calendar.get(Calendar.YEAR)
        todayMonth = calendar.get(Calendar.MONTH)
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)

        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay

        // The label shows only year and month; for example, Calendar MONTH 5 is formatted as month
        // 6.
        tv_date_start.text =
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")

    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }
        //下拉刷新
        refresh.setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        }
        tv_date_start.setOnClickListener {
            showDatePickerDialog(1)

        }
        tv_date_end.setOnClickListener {
            showDatePickerDialog(2)

        }

        // Clears every row, then marks only the tapped row as full, so at most one row is expanded
        // at a time.
        adapter.setOnItemChildClickListener { _, view, position ->
            for (item: DataRankingBean in adapter.data) {
                item.isFull = false
            }

            adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }

        // Any touch on the list collapses every row; returning false leaves the event unconsumed,
        // so scrolling and item clicks still work.
        rev.setOnTouchListener { v, event ->
            for (item: DataRankingBean in adapter.data) {
                item.isFull = false
            }
            adapter.notifyDataSetChanged()
            false
        }
    }

    /**
     * Reloads each time the screen comes to the foreground, including the first time it is shown
     * after init.
     */
    override fun onResume() {
        super.onResume()
        refreshData(PageStatusManager.LOADING_TYPE_LIST)
    }

    private fun refreshData(loadingType: Int) {
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {//加载动画
                getDialog().show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(this, adapter)
            }
        }
        // Both bounds are built from the same selected date and differ only in the last flag
        // passed to TimeUtils.getDateFormat.
        goodsIncome(
            userNo,
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", true),
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", false)
        )
    }


    /**
     *商品销售人员收益排行接口
     */
    private fun goodsIncome(userNo: String, startTime: String, endTime: String) {
        viewModel.goodsIncome(
            GoodsSaleIncomeBean(
                userNo,
                startTime, endTime,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
            )
        ).observe(this, Observer {
            try {
                // Only code "0000" counts as success; a null response goes to the else branch
                // through the safe calls.
                if (it?.code == "0000") {
                    if (it.data.result.isNotEmpty()) {
                        adapter.setNewData(it.data.result)
                    } else {
                        PageStatusManager.showEmpty(this, adapter)
                    }

                } else {
                    PageStatusManager.showEmpty(this, adapter)
                    // When the two bounds are equal and the server sent a message, a fixed message
                    // about equal start and end times is shown instead of the server text.
                    if (startTime == endTime) {
                        if (it?.msg != null) {
                            ToastUtils.showShort("开始时间和结束时间不能相同")
                        }
                    } else {
                        it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                    }
                }


                // Runs for both success and failure responses, so the pull-down spinner and the
                // page dialog are closed either way.
                refresh.finishRefresh()
                getDialog().cancel()
                isFirstLoad = false
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception while handling the response puts the list in the error state rather
                // than the empty state.
                PageStatusManager.showError(this, adapter)
                refresh.finishRefresh()
                getDialog().cancel()
            }
        })
    }


    /**
     * type 1 开始日期选择器
     * type 2 结束日期选择器
     */
    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog = DatePickerDialog(
            this,
            AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { view, year, month, day ->

                when (type) {
                    1 -> {
                        startYear = year
                        startMonth = month
                        startDay = day
                        tv_date_start.text =
                            TimeUtils.getDateFormat(
                                startYear,
                                startMonth + 1,
                                startDay,
                                "yyyy-MM"
                            )
                    }
                }
                refreshData(PageStatusManager.LOADING_TYPE_LIST)

            }, todayYear, todayMonth, todayDay
        )


        datePickerDialog.datePicker.minDate=TimeUtils.getDateTime(2020,8,1)
        // Caps the picker at the current moment, so future dates cannot be chosen.
        datePickerDialog.datePicker.maxDate=Date().time

        // 隐藏第三个滚轮列
        ((datePickerDialog.datePicker.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2).visibility = View.GONE
        // Shown only after the date limits are set and the extra column is hidden, so the dialog
        // offers the same two fields as the yyyy-MM label.
        datePickerDialog.show()
    }

    /**
     * Supplies the layout whose views init and setListener use.
     */
    override fun setContentView(): Int {
        return R.layout.activity_goods_sale_income
    }
}
