/*
 * Shows franchisee statistics for a chosen period. Five tabs pick a preset or custom date type,
 * two date pickers edit a custom start and end, and a search button and two sort headers change
 * the station-name filter and the order. Every such change, plus each onResume and each
 * pull-to-refresh, goes through refreshData, which picks a loading indicator and then calls
 * getFranchiseeList. That call builds a request from the shared fields (dateType, the start/end
 * date parts, the search text and orderBy) and observes the result to fill three totals and the
 * list. Months are kept zero-based, as Calendar gives them, and are shifted by one only when
 * formatted.
 */
package com.ixvanor.ui.home.activity

import android.app.DatePickerDialog
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.ui.home.adapter.FranchsieeAdapter
import com.ixvanor.ui.home.entity.FranchiseeRequsetBean
import com.ixvanor.ui.home.viewmodel.HomeViewModel
import com.ixvanor.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_franchisee.*
import java.util.Calendar
import java.util.Date

/**
 * 加盟商统计
 */
class FranchiseeActivity : BaseActivity() {

    /**
     * Built by direct construction the first time it is read, not obtained from a provider.
     */
    private val homeViewModel: HomeViewModel by lazy {
        HomeViewModel()
    }


    /**
     * Start and end parts hold Calendar-style values: the month is zero-based, and
     * getDateFormatRequest and getDateFormatDisplay add one before formatting.
     */
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0
    /**
     * Set once in init; todayDay is today's day of month plus one, and these three seed the date
     * picker before updateDate moves it.
     */
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0
    /**
     * Parallel to dateTypeIds by tab position; the empty last name is the custom-range tab.
     */
    private var dateTypeNames: ArrayList<String> = arrayListOf("今日", "昨日", "本周", "本月", "")
    /**
     * Order matters: onTabSelected treats index 4 as the custom range, and refreshData sends dates
     * only when the id equals "5", so both must stay at the same slot.
     */
    internal var dateTypeIds: ArrayList<String> = arrayListOf("1", "4", "2", "3", "5")
    /**
     * Cleared only after a response is handled without an exception, so until then each onResume
     * shows the list loading state.
     */
    internal var isFirstLoad = true
    /**
     * Starts as "1", matching the first tab, which is selected automatically when it is added.
     */
    private var dateType: String = dateTypeIds[0]
    private val adapter: FranchsieeAdapter by lazy {
        FranchsieeAdapter()
    }

    /**
     * Sent with each request; "2" matches the default highlighted sort header llMargenMoney, and
     * "1" is set by llMoney.
     */
    internal var orderBy = "2"

    override fun onResume() {
        super.onResume()
        // Runs on every resume. After the first successful load it uses the background type, which
        // refreshData has no branch for, so data reloads with no loading indicator.
        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
    }

    override fun init() {
        // Tabs are added before the selection listener is registered, so selecting the first tab
        // here does not trigger a refresh.
        tablayout.removeAllTabs()
        tb.setOnBackClickListener { finish() }
        dateTypeNames.indices.forEach {
            tablayout.addTab(
                tablayout.newTab().setText(dateTypeNames[it])
            )
        }
        // Default custom start is day 1 of the current month, or of the previous month when today
        // is the 1st; for example, on the 1st of month index 2 this gives month index 1, day 1.
        val instance = Calendar.getInstance()
        startYear = instance.get(Calendar.YEAR)
        startMonth = instance.get(Calendar.MONTH)
        if (instance.get(Calendar.DAY_OF_MONTH) == 1)
            startMonth--
        startDay = 1

        val instanceEnd = Calendar.getInstance()
        todayYear = instanceEnd.get(Calendar.YEAR)
        todayMonth = instanceEnd.get(Calendar.MONTH)
        // Default custom end is one day past today; on the 15th, endDay is 16.
        todayDay = instanceEnd.get(Calendar.DAY_OF_MONTH) + 1

        endYear = todayYear
        endMonth = todayMonth
        endDay = todayDay
        rev_franchisee.layoutManager = LinearLayoutManager(this)
        rev_franchisee.adapter = adapter
        // Only pull-down refresh is used; the whole list arrives in one response.
        refresh.setEnableLoadMore(false)
        tv_date_start.text = getDateFormatDisplay(1)
        tv_date_end.text = getDateFormatDisplay(2)
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position indexes dateTypeIds directly, so the tab count must match that
                // list.
                dateType = dateTypeIds[tab!!.position]
                // The custom tab reveals the start/end row and hides the indicator by making it
                // transparent; preset tabs show tv_date_define instead.
                if (dateType == dateTypeIds[4]) {
                    tv_date_define.visibility = View.GONE
                    ll_date.visibility = View.VISIBLE
                    tablayout.setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))
                } else {
                    tv_date_define.visibility = View.VISIBLE
                    ll_date.visibility = View.GONE
                    tablayout.setSelectedTabIndicatorColor(resources.getColor(R.color.color_333333))
                }
                // Reselecting a tab does nothing; only a change of tab reloads.
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        tv_date_start.setOnClickListener {
            showDatePickerDialog(1)
        }

        tv_date_end.setOnClickListener {
            showDatePickerDialog(2)
        }

        refresh.setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        }

        tv_date_define.setOnClickListener(
            CustomDateClickListener(this)
        )
        // Reloads with the current station-name text, which getFranchiseeList reads at request
        // time.
        search.setOnClickListener {
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
        // Keeps at most one row expanded. The lambda parameter shadows the field, so the field is
        // reached through this.adapter.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            this.adapter.data.forEach {
                it.isFull = false
            }
            this.adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }

        // The two headers are mutually exclusive: each shows its own sort marker, hides the other,
        // sets orderBy and reloads.
        llMoney.setOnClickListener {
            tv_data_sort_3.visibility = View.GONE
            tv_data_sort_2.visibility = View.VISIBLE
            orderBy = "1"
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
        llMargenMoney.setOnClickListener {
            tv_data_sort_3.visibility = View.VISIBLE
            tv_data_sort_2.visibility = View.GONE
            orderBy = "2"
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
    }


    /**
     * type:1,选择开始,2,选择结束
     */
    private fun showDatePickerDialog(type: Int) {
        // The type argument decides which end of the range the listener rewrites and which stored
        // date the picker opens on.
        val dialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                when (type) {
                    1 -> {
                        val instance = Calendar.getInstance()
                        instance.set(Calendar.YEAR, year)//先设置年月日
                        instance.set(Calendar.MONTH, monthOfYear)
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        // Picking a start also rewrites the end. endYear takes the picked year
                        // first, and the month and day checks below then compare the picked date
                        // against that partly updated end, so the order of these assignments
                        // changes the result.
                        endYear = instance.get(Calendar.YEAR)
                        // The end month becomes the picked month when both TimeUtils checks pass,
                        // otherwise the picked month plus one.
                        endMonth = if (TimeUtils.isOverMonth(
                                year,
                                monthOfYear,
                                dayOfMonth,
                                endYear,
                                endMonth,
                                endDay
                            )
                            && TimeUtils.isEarly(
                                year,
                                monthOfYear,
                                dayOfMonth,
                                endYear,
                                endMonth,
                                endDay
                            )
                        ) instance.get(Calendar.MONTH) else instance.get(Calendar.MONTH) + 1
                        // The old end day is kept when isOverMonth passes for the picked date
                        // against the already updated endYear and endMonth; otherwise the end is
                        // reset to day 1.
                        endDay =
                            if (TimeUtils.isOverMonth(
                                    year,
                                    monthOfYear,
                                    dayOfMonth,
                                    endYear,
                                    endMonth,
                                    endDay
                                )
                            ) endDay else 1


                        startYear = year
                        startMonth = monthOfYear
                        startDay = dayOfMonth
                        tv_date_start.text = getDateFormatDisplay(1)
                        tv_date_end.text = getDateFormatDisplay(2)
                    }
                    2 -> {
                        val instance = Calendar.getInstance()
                        instance.set(Calendar.YEAR, year)//先设置年月日
                        instance.set(Calendar.MONTH, monthOfYear)
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                        // Picking an end also rewrites the start. Its month is the picked month,
                        // or the one before it when the picked day is the 1st, just as in init.
                        startYear = instance.get(Calendar.YEAR)
                        startMonth = instance.get(Calendar.MONTH)
                        if (instance.get(Calendar.DAY_OF_MONTH) == 1)
                            startMonth--
                        startDay =
                            if (TimeUtils.isOverMonth(
                                    startYear,
                                    startMonth,
                                    startDay,
                                    year,
                                    monthOfYear,
                                    dayOfMonth
                                )
                                && TimeUtils.isEarly(
                                    startYear,
                                    startMonth,
                                    startDay,
                                    year,
                                    monthOfYear,
                                    dayOfMonth
                                )
                            ) startDay else 1

                        endYear = year
                        endMonth = monthOfYear
                        endDay = dayOfMonth
                        tv_date_start.text = getDateFormatDisplay(1)
                        tv_date_end.text = getDateFormatDisplay(2)
                    }
                }

                // Any pick reloads at once, even when nothing was changed.
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            },
            todayYear,
            todayMonth,
            todayDay
        )
        val datePicker = dialog.datePicker
        // Computed in whole seconds and multiplied back to milliseconds below, so the lower limit
        // is 365 days ago truncated to a second.
        val oneYearAgo = Date(
            Date().time / 1000 - 31536000//365天
        )
        datePicker?.minDate = oneYearAgo.time * 1000 //1年内
        // The upper limit is now plus one day, so the default end of today plus one can still be
        // picked.
        datePicker?.maxDate = Date().time + (24 * 60 * 60 * 1000) //当前时间后一天
        when (type) {
            1 -> {
                // Overrides the today-based initial value so the picker opens on the stored start
                // or end.
                datePicker?.updateDate(startYear, startMonth, startDay)
            }
            2 -> {
                datePicker?.updateDate(endYear, endMonth, endDay)
            }
        }
        dialog.show()
    }

    private fun refreshData(loadingType: Int) {
        when (loadingType) {
            // Only the list and pull-down types have handling here; the pull-down branch is left
            // empty and the background type from onResume matches no branch, so the fetch still
            // runs with no indicator from this method.
            PageStatusManager.LOADING_TYPE_PAGE -> {//loading显示在界面最中央
                dialog.show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {//切换日期刷新，loading显示在列表中
                PageStatusManager.showLoading(this, adapter)
            }
            PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH -> {//下拉刷新，loading显示在下拉布局中
            }
        }
        // Preset types send empty date strings; only the custom type "5" sends the formatted start
        // and end.
        getFranchiseeList(
            dateType,
            if (dateType == "5") getDateFormatRequest(1) else "",
            if (dateType == "5") getDateFormatRequest(2) else ""
        )
    }

    private fun getFranchiseeList(dateType: String, startDate: String, endDate: String) {
        homeViewModel.getFranchisee(
            FranchiseeRequsetBean(
                dateType,
                startDate,
                endDate,
                etStationName.text.toString().trim(),
                orderBy
            )
        ).observe(this, Observer {
            // An exception while applying the response shows the error state instead; isFirstLoad
            // stays true in that case.
            try {
                if (it != null && it.code == "0000") {
                    // Totals are updated only for a non-empty result, so on an empty result or a
                    // non-"0000" code the previous totals stay on screen while the list shows
                    // empty.
                    if (it.data.result.isNotEmpty()) {
                        tv_left.text = it.data.aggregateResult.saleTaskQty
                        tv_center.text = it.data.aggregateResult.saleAmount
                        tv_right.text = it.data.aggregateResult.marginAmount
                        adapter.setNewData(it.data.result)
                    } else {
                        PageStatusManager.showEmpty(this, adapter)
                    }
                } else {
                    PageStatusManager.showEmpty(this, adapter)
                }
                // Both indicators are closed on every handled response, whichever loading type
                // started it.
                dialog.cancel()
                refresh.finishRefresh()
                isFirstLoad = false
            } catch (e: Exception) {
                e.printStackTrace()
                PageStatusManager.showError(this, adapter)
                dialog.cancel()
                refresh.finishRefresh()
            }
        })
    }

    /**
     * type 1 开始,2 结束
     */
    private fun getDateFormatRequest(type: Int): String {
        // Request format; for example, startMonth 2 is passed as 3 and formats as "-03-". Any type
        // other than 1 or 2 gives an empty string.
        return when (type) {
            1 -> {
                "${TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")}"
            }
            2 -> {
                "${TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")}"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Same conversion as getDateFormatRequest but with dots, used only for the two date labels.
     */
    private fun getDateFormatDisplay(type: Int): String {
        return when (type) {
            1 -> {
                "${TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy.MM.dd")}"
            }
            2 -> {
                "${TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy.MM.dd")}"
            }
            else -> {
                ""
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_franchisee
    }
}
