/*
 * Shows a ranking list whose level (regional, area or shop, held in searchType) follows the user's
 * role and the selected tab, over a start/end date range the user picks. initData sets the default
 * range from the 1st of the current month to tomorrow and sets the role's default searchType and
 * tab labels. setListener wires the tabs, date pickers, pull-to-refresh and row expansion. Every
 * reload goes through refreshData, which shows a loading state and calls getPkRankList to send
 * searchType, the formatted dates and shop identifiers to the view model. The observed answer
 * lands in setData, which fills the adapter or shows an empty or error state.
 */
package com.ixvanor.ui.pk.fragment

import android.app.DatePickerDialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.pk.adapter.PKAdapter
import com.ixvanor.ui.pk.entity.PKRequestEntity
import com.ixvanor.ui.pk.entity.PKResponeEntity
import com.ixvanor.ui.pk.viewModel.PkViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.TimeUtils.isEarly
import com.ixvanor.utils.TimeUtils.isOverMonth
import kotlinx.android.synthetic.main.fragment_pk.view.*
import java.util.Calendar
import java.util.Date

class PkFragment : BaseFragment() {

    /**
     * Created on first access and kept for the fragment's lifetime, so every reload goes through
     * the same instance.
     */
    private val pkViewModel by lazy { PkViewModel() }

    private val adapter by lazy { PKAdapter() }

    //1.大区经理;2.小区经理;3.门店经理 默认请求1
    private var searchType = "1"

    /**
     * Tab labels in tab order; onTabSelected maps the same positions to searchType values, so for
     * each role this list and its when branches must stay aligned.
     */
    private var orderByNames = arrayListOf("大区排名", "小区排名", "门店排名")

    //跑分开始年月日
    private var startYear = 0
    /**
     * Start of the selected range; the month is 0-based like Calendar.MONTH, so both formatters
     * add 1 before passing it on.
     */
    private var startMonth = 0
    private var startDay = 0

    //跑分结束年月日
    private var endYear = 0
    /**
     * End of the selected range, with the same 0-based month as the start fields.
     */
    private var endMonth = 0
    private var endDay = 0

    //今天的年月日
    private var todayYear = 0
    /**
     * Filled in initData; the date picker is first built on this date before updateDate moves it
     * to the current selection.
     */
    private var todayMonth = 0
    private var todayDay = 0

    //达成的最近开始日期
    private var startPercentageYear = 0
    /**
     * Seeded to today in initData and only read by formatter types 3 and 4.
     */
    private var startPercentageMonth = 0
    private var starPercentagetDay = 0

    override fun setContentView(): Int {
        return R.layout.fragment_pk
    }

    override fun initData() {
        // view!! assumes the layout is already inflated when initData runs, and throws otherwise.
        val rev_home = view!!.rev_home
        rev_home.layoutManager = LinearLayoutManager(activity)
        rev_home.adapter = adapter

        val refresh = view!!.refresh
        // Load-more is off because the list is always replaced as a whole; only pull-down refresh
        // stays enabled.
        refresh.setEnableLoadMore(false)

        //初始化当前时间
        val toDay = Calendar.getInstance()
        todayYear = toDay[Calendar.YEAR]
        todayMonth = toDay[Calendar.MONTH] //本月第几个月从0开始，加1
        todayDay = toDay[Calendar.DATE]

        //初始化跑分时间
        startYear = todayYear
        startMonth = todayMonth
        // The default range starts on day 1 of the current month.
        startDay = 1

        //percentage
        startPercentageYear = startYear
        startPercentageMonth = startMonth
        starPercentagetDay = todayDay

        //结束时间为明天
        val todayAdd = Calendar.getInstance()
        // Calendar.add rolls over month and year, so on the last day of month index 11 the end
        // becomes day 1 of month index 0 in the following year.
        todayAdd.add(Calendar.DATE, 1)
        //终止时间
        endYear = todayAdd[Calendar.YEAR]
        endMonth = todayAdd[Calendar.MONTH] //本月第几个月从0开始，加1
        endDay = todayAdd[Calendar.DATE]

        // The role picks the default level and which tabs exist; a shop manager gets one tab and
        // an area manager gets two.
        if (UserInfoManager.isShopManager()) {
            searchType = "3"
            orderByNames = arrayListOf("门店排名")
            view!!.tvShopRank.text = "门店排名"
        } else if (UserInfoManager.isAreaManager()) {
            searchType = "2"
            orderByNames = arrayListOf("小区排名", "门店排名")
            view!!.tvShopRank.text = "小区排名"
        } else {
            //大区经理
            searchType = "1"
            orderByNames = arrayListOf("大区排名", "小区排名", "门店排名")
        }

        // The area panel is shown only at level "2", the same rule onTabSelected applies.
        if (searchType == "2") {
            view!!.ll_area_manage.visibility = View.VISIBLE
        } else {
            view!!.ll_area_manage.visibility = View.GONE
        }

        // The adapter is told the level before any data arrives.
        adapter.setType(searchType)

        //日期展示
        view!!.tv_date_start.text = getDateFormatDisplay(1)
        view!!.tv_date_end.text = getDateFormatDisplay(2)

        /**
         * 为tablayout动态创建标签
         */
        view!!.tablayout.removeAllTabs()
        // Tabs are cleared first, so running initData again does not duplicate them.
        for (i in orderByNames.indices) {
            view!!.tablayout.addTab(view!!.tablayout.newTab().setText(orderByNames[i]))
        }
    }

    /**
     * Reloads on return from another screen; onHiddenChanged covers show/hide transactions, where
     * onResume does not run again.
     */
    override fun onResume() {
        super.onResume()
        //每次从其它界面回来进行刷新
        refreshData(PageStatusManager.LOADING_TYPE_LIST)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            //每次跳转到这个界面进行刷新
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
    }

    override fun setListener() {
        super.setListener()

        //刷新
        val refresh = view!!.refresh
        // setData later calls finishRefresh to close this header, on both the success and the
        // failure path.
        refresh.setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        }

        //TabLayout监听
        view!!.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The shop-manager branch only sets the label and type for its single tab and
                // issues no request of its own.
                if (UserInfoManager.isShopManager()) {
                    when (tab!!.position) {
                        0 -> {
                            view!!.tvShopRank.text = "门店排名"
                            searchType = "3"
                        }
                    }
                } else if (UserInfoManager.isAreaManager()) {
                    // Positions 0 and 1 map to levels "2" and "3", matching this role's
                    // orderByNames.
                    when (tab!!.position) {
                        0 -> {
                            view!!.tvShopRank.text = "小区排名"
                            searchType = "2"
                        }
                        1 -> {
                            view!!.tvShopRank.text = "门店排名"
                            searchType = "3"
                        }
                    }
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                } else {
                    // Positions 0 to 2 map to levels "1" to "3", matching the full orderByNames
                    // list.
                    when (tab!!.position) {
                        0 -> {
                            view!!.tvShopRank.text = "大区排名"
                            searchType = "1"
                        }
                        1 -> {
                            view!!.tvShopRank.text = "小区排名"
                            searchType = "2"
                        }
                        2 -> {
                            view!!.tvShopRank.text = "门店排名"
                            searchType = "3"
                        }
                    }
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                }

                if (searchType == "2") {
                    view!!.ll_area_manage.visibility = View.VISIBLE
                } else {
                    view!!.ll_area_manage.visibility = View.GONE
                }

                adapter.setType(searchType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting runs the selection logic again, so tapping the current tab reloads
                // the list for the roles whose branch calls refreshData.
                onTabSelected(tab)
            }
        })

        //日期选择
        view!!.tv_date_start.setOnClickListener {
            showDatePickerDialog(1)
        }

        view!!.tv_date_end.setOnClickListener {
            showDatePickerDialog(2)
        }

        // isFull marks the one expanded row; clearing every flag first keeps at most one row open,
        // and notifyDataSetChanged redraws all rows.
        adapter.setOnItemChildClickListener { quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int ->
            //展开被点击条目的排名详情，收起其它条目
            for (entity in adapter.data) {
                entity.isFull = false
            }
            adapter.data[position].isFull = true
            quickAdapter?.notifyDataSetChanged()
        }

        //点击空白地方放下排名底部详情界面
        view!!.rev_home.setOnTouchListener { view, motionEvent ->
            for (entity in adapter.data) {
                entity.isFull = false
            }
            adapter.notifyDataSetChanged()
            false
        }
    }

    /**
     * 排名列表
     * srlType 1弹窗加载，2页面加载，3下拉刷新
     */
    private fun refreshData(srlType: Int) {
        // Only the page and list types show their own indicator; any other type relies on the
        // pull-down header.
        when (srlType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                dialog.show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, adapter)
            }
            else -> {

            }
        }
        // The request is sent whatever loading type was passed.
        getPkRankList()
    }

    //1大区2小区3门店4直营
    private fun getPkRankList() {
        // A shop whose name equals this literal is sent as type "4"; every other shop sends its
        // own HD id type.
        val hdType = if (ShopInfoManager.getShopName() == "直营吉辽") "4" else ShopInfoManager.getShopHdIdType()

        // Dates are sent as yyyy-MM-dd; observing with the fragment as lifecycle owner delivers
        // results to setData only while the fragment is active, and the observer is dropped on
        // destroy.
        pkViewModel.getPkList(
            PKRequestEntity(
                searchType,
                getDateFormatRequest(1),
                getDateFormatRequest(2),
                ShopInfoManager.getShopHdId(),
                hdType,
                ShopInfoManager.getShopOfficeTreeId()
            )
        ).observe(this, {
            setData(it)
        })
    }

    private fun setData(response: PKResponeEntity?) {
        try {
            // Only code "0000" counts as success; a failed or null response and an empty result
            // both show the empty state.
            if (response != null && response.code == "0000") {
                if (response.data.result.isNotEmpty()) {
                    adapter.setNewData(response.data.result)
                } else {
                    //显示空布局
                    PageStatusManager.showEmpty(activity, adapter)
                }
            } else {
                PageStatusManager.showEmpty(activity, adapter)
            }
            // The dialog and the refresh header are closed on every path, whichever indicator
            // refreshData opened.
            dialog.cancel()
            view!!.refresh.finishRefresh()

        } catch (e: Exception) {
            // Any exception, such as view!! throwing on a detached fragment, shows the error
            // state; view?. is used here so the cleanup cannot throw again.
            e.printStackTrace()
            PageStatusManager.showError(activity, adapter)
            dialog.cancel()
            view?.refresh?.finishRefresh()
        }
    }

    /**
     * DatePickerDialog带有确定按钮
     * type 开始时间·1，结束时间2
     */
    private fun showDatePickerDialog(type: Int) {
        // context?.let yields null when the fragment is detached, and every later call uses ?. so
        // nothing is shown then.
        val datePickerDialog =
            context?.let { it ->
                DatePickerDialog(it, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        if (type == 1) {
                            /**
                             * 开始年月日，并据此调整结束日期
                             */
                            Calendar.getInstance().apply {
                                set(Calendar.YEAR, year)
                                set(Calendar.MONTH, month)
                                set(Calendar.DATE, dayOfMonth)
                                // endYear is replaced before the checks, so they compare the
                                // picked start with the picked year combined with the old end
                                // month and day.
                                endYear = get(Calendar.YEAR)
                                // The end month becomes the picked month when both TimeUtils
                                // checks pass, and the month after the picked one otherwise.
                                endMonth =
                                    if (isOverMonth(year, month, dayOfMonth, endYear, endMonth, endDay) && isEarly(
                                            year, month, dayOfMonth, endYear, endMonth, endDay
                                        )
                                    ) get(Calendar.MONTH) else get(
                                        Calendar.MONTH
                                    ) + 1
                                // This check reads the endMonth value just computed above, so the
                                // order of these two assignments matters.
                                endDay = if (!isOverMonth(
                                        year, month, dayOfMonth, endYear, endMonth, endDay
                                    )
                                ) 1 else endDay
                            }
                            // The start fields are assigned after the end adjustment; the checks
                            // above read the picked values directly, not these fields.
                            startYear = year
                            startMonth = month
                            startDay = dayOfMonth

                            //日期展示
                            view!!.tv_date_start.text = getDateFormatDisplay(1)
                            view!!.tv_date_end.text = getDateFormatDisplay(2)
                        } else if (type == 2) {
                            /**
                             * 结束年月日，并据此调整开始日期
                             */
                            Calendar.getInstance().apply {
                                set(Calendar.YEAR, year)
                                set(Calendar.MONTH, month)
                                set(Calendar.DATE, dayOfMonth)
                                startYear = get(Calendar.YEAR)
                                // Picking the 1st moves the start back one month; for example, day
                                // 1 of month index 5 gives startMonth 4.
                                startMonth = if (dayOfMonth == 1) get(Calendar.MONTH) - 1 else get(Calendar.MONTH)
                                // The old startDay is kept only when both checks pass for the new
                                // start year and month against the picked end; otherwise the start
                                // resets to day 1.
                                startDay = if (isOverMonth(
                                        startYear,
                                        startMonth,
                                        startDay,
                                        year,
                                        month,
                                        dayOfMonth
                                    ) && isEarly(startYear, startMonth, startDay, year, month, dayOfMonth)
                                ) startDay else 1
                            }
                            endYear = year
                            endMonth = month//结束时间Picker 月系统从0开始计时
                            endDay = dayOfMonth

                            //日期展示
                            view!!.tv_date_start.text = getDateFormatDisplay(1)
                            view!!.tv_date_end.text = getDateFormatDisplay(2)
                        }
                        // Every confirmed pick, start or end, reloads the list with the updated
                        // range.
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    },
                    todayYear,
                    todayMonth,
                    todayDay
                )
            }
        //可选日期范围：一年前至明天
        val datePicker = datePickerDialog?.datePicker
        // The time is converted to seconds, 31,536,000 s (365 days) is subtracted, and the result
        // goes back to milliseconds, so the bound is cut to a whole second.
        datePicker?.minDate = (Date().time / 1000 - 365 * 24 * 60 * 60) * 1000
        // Adds 86,400,000 ms (24 hours), which matches the default end date of tomorrow.
        datePicker?.maxDate = Date().time + 24 * 60 * 60 * 1000

        //打开时定位到当前已选的日期
        if (type == 1) {
            // The dialog is built on today's date, so it is moved to the current start or end
            // before it is shown.
            datePicker?.updateDate(startYear, startMonth, startDay)
        } else if (type == 2) {
            datePicker?.updateDate(endYear, endMonth, endDay)
        }
        datePickerDialog?.show()
    }

    //日期格式化
    private fun getDateFormatRequest(type: Int): String {
        // Any type other than 1 to 4 returns an empty string.
        var dateFormat = ""
        when (type) {
            //开始时间
            1 -> {
                // Adds 1 to the stored 0-based month, so index 0 is passed as month 1.
                dateFormat = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            }
            //结束时间
            2 -> {
                dateFormat = TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            }
            //目前时间
            3 -> {
                // Types 3 and 4 differ only in the trailing flag passed to
                // TimeUtils.getDateFormat.
                dateFormat = TimeUtils.getDateFormat(
                    startPercentageYear,
                    startPercentageMonth + 1,
                    starPercentagetDay,
                    "yyyy-MM-dd",
                    true
                )
            }
            //目前时间
            4 -> {
                dateFormat =
                    TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", false)
            }
        }
        return dateFormat
    }

    //日期展示
    private fun getDateFormatDisplay(type: Int): String {
        // Display uses dotted dates; type 3 gives only year and month, and any other type returns
        // an empty string.
        var dateFormat = ""
        when (type) {
            //开始时间
            1 -> {
                dateFormat = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy.MM.dd")
            }
            //结束时间
            2 -> {
                dateFormat = TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy.MM.dd")
            }
            //目前时间
            3 -> {
                dateFormat =
                    TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM")
            }
        }
        return dateFormat
    }
}
