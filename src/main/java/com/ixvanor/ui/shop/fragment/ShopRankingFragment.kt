/*
 * Shows a ranked list of shops for the current shop context, ordered by one of three tabs, with
 * the date range the ranking covers chosen by the user. initData sets up the list and fills the
 * date fields with today and tomorrow, and setListener wires search, pull-to-refresh, the date
 * pickers, the tabs and row taps. Every path ends in refreshData, which calls one of two
 * view-model requests depending on the selected tab. The replies go to setData or setData2, which
 * fill the adapter or show an empty state and close the loading indicators. The date fields are
 * shared state: the pickers write them and getDateFormatRequest and getDateFormatDisplay read
 * them.
 */
package com.ixvanor.ui.shop.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.goods.activity.SearchActivity
import com.ixvanor.ui.shop.activity.ShopGoodsAct
import com.ixvanor.ui.shop.adapter.ShopRankingAdapter
import com.ixvanor.ui.shop.entity.ShopRankingBean
import com.ixvanor.ui.shop.entity.ShopRankingEntity
import com.ixvanor.ui.shop.entity.ShopSalePercentageRankingBean
import com.ixvanor.ui.shop.viewmodel.ShopRankingViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import java.util.Calendar
import java.util.Date

class ShopRankingFragment : BaseFragment() {

    /**
     * Created on first use by calling the constructor directly; both request helpers go through
     * it.
     */
    private val shopViewModel: ShopRankingViewModel by lazy {
        ShopRankingViewModel()
    }
    /**
     * Shared by the RecyclerView, by PageStatusManager for its loading and empty states, and by
     * the click handlers; setType switches which column set it shows.
     */
    private val adapter: ShopRankingAdapter by lazy { ShopRankingAdapter() }
    /**
     * Set once in initData; used only as the initial value passed to the date dialogs.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    /**
     * Months are zero-based as Calendar returns them; the format helpers add one. The defaults are
     * today for start and tomorrow for end.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0

    /**
     * One month for the achievement-ratio tab. The day is stored, but the label shows only year
     * and month. Request types 3 and 4 both read these fields and differ only in the boolean
     * passed to TimeUtils.getDateFormat.
     */
    private var startPercentageYear = 0
    private var startPercentageMonth = 0
    private var starPercentagetDay = 0
    /**
     * The indexes line up with orderByNames and with the tab positions built in initData, so tab i
     * selects orderByIds[i]; index 2 routes refreshData to the percentage request.
     */
    private var orderByIds = arrayListOf("2", "1", "3") //2 毛利 1 销售额 3达成比
    /**
     * Sent in both request beans and replaced by the search result in onActivityResult; the empty
     * default applies no name filter from this screen.
     */
    private var shopName = ""
    private var orderByNames = arrayListOf("毛利", "销售额", "达成比")
    /**
     * Starts at "2", which matches the first tab that initData adds.
     */
    private var orderBy = orderByIds[0]
    /**
     * Cleared only at the end of setData or setData2. If that code throws first, the next onResume
     * still uses the list loading style.
     */
    private var isFirstLoad = true


    /**
     * Runs the one-time setup of the list, the default dates and the tabs. The dates must be set
     * before getDateFormatDisplay is called for the labels.
     */
    override fun initData() {

        requireView().findViewById<RecyclerView>(R.id.rev_home).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rev_home).adapter = adapter
        // Only pull-down refresh is used, because each request returns the whole list at once.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        val calendar = Calendar.getInstance()
        todayYear = calendar[Calendar.YEAR]
        todayMonth = calendar[Calendar.MONTH]
        todayDay = calendar[Calendar.DATE]
        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay
        startPercentageYear = startYear
        startPercentageMonth = startMonth
        starPercentagetDay = todayDay

        // Tomorrow comes from Calendar.add, so the month and year roll over correctly; for
        // example, day 31 of month 11 becomes day 1 of month 0 in the next year.
        val calendarEnd = Calendar.getInstance()
        calendarEnd.add(Calendar.DATE, 1)
        endYear = calendarEnd[Calendar.YEAR]
        endMonth = calendarEnd[Calendar.MONTH]
        endDay = calendarEnd[Calendar.DATE]

        requireView().findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
        requireView().findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)

        //设置tab顺序
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()
        // Rebuilding from orderByNames after removeAllTabs keeps tab positions equal to orderByIds
        // indexes and avoids duplicate tabs if this runs again.
        for (index in 0..orderByNames.size - 1) {
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(requireView().findViewById<TabLayout>(R.id.tablayout).newTab().setText(orderByNames[index]))
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume shows the loading view in the list; later resumes reload silently over
        // the old rows.
        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Coming back into view reloads silently with the current tab, dates and name filter.
            refreshData(PageStatusManager.LOADING_TYPE_BACKGROUND)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the SearchActivity launch in setListener; the returned
        // searchContent becomes the name filter.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            shopName = data!!.getStringExtra("searchContent")
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
    }


    override fun setListener() {
        super.setListener()
        // The search text view does not filter locally. It opens SearchActivity with searchBy 0,
        // and the result comes back through onActivityResult.
        requireView().findViewById<TextView>(R.id.search).setOnClickListener() {
            //搜索框
            startActivityForResult(Intent(activity, SearchActivity::class.java).putExtra("searchBy", 0), 0)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        }
        requireView().findViewById<TextView>(R.id.tv_date_start).setOnClickListener {
            showDatePickerDialog(1)
        }
        requireView().findViewById<TextView>(R.id.tv_date_end).setOnClickListener {
            showDatePickerDialog(2)
        }
        // Each selection updates orderBy and the adapter type, swaps the date rows and header
        // icons, and then reloads with the list loading style.
        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                orderBy = orderByIds[tab!!.position]
                adapter.setType(orderBy)
                // Ratio tab: the start/end range row is hidden and the single month picker row is
                // shown, with its label refreshed from the percentage fields.
                if (orderBy == orderByIds[2]) {
                    requireView().findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_date_percentaget).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_date_percentaget_start).text = getDateFormatDisplay(3)
                    requireView().findViewById<LinearLayout>(R.id.ll_data_title_5).visibility = View.VISIBLE

                    requireView().findViewById<ImageView>(R.id.iv_data_title_3).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_data_title_4).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_date).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_date_percentaget).visibility = View.GONE


                    // Profit shows iv_data_title_4 and sales shows iv_data_title_3; the ratio-only
                    // column ll_data_title_5 is hidden for both.
                    if (orderBy == orderByIds[0]) {
                        //毛利
                        requireView().findViewById<ImageView>(R.id.iv_data_title_3).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_data_title_4).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_data_title_3).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_data_title_4).visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_data_title_5).visibility = View.GONE
                }

                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Reselecting runs the full selection again, so tapping the current tab reloads the
            // data.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }

        })
        requireView().findViewById<TextView>(R.id.tv_date_percentaget_start).setOnClickListener {
            showDatePickerDialog()
        }
        // Ratio rows carry the shop code in field and the name in name, while the other tabs use
        // shopCode and shopName; both are passed to ShopGoodsAct under the same extra keys.
        adapter.setOnItemClickListener { _, _, position ->

            startActivity(Intent(activity, ShopGoodsAct::class.java)
                    .putExtra("shopCode", if (orderBy == orderByIds[2]) adapter.data[position].field
                    else adapter.data[position].shopCode)
                    .putExtra("shopName", if (orderBy == orderByIds[2]) adapter.data[position].name
                    else adapter.data[position].shopName))


        }
        // Expands only the tapped row: every isFull flag is cleared first, then the tapped row's
        // flag is set, and all rows are rebound.
        adapter.setOnItemChildClickListener { quickAdapter, _, position ->
            adapter.data.forEach {
                it.isFull = false

            }
            adapter.data[position].isFull = true
            quickAdapter.notifyDataSetChanged()
        }
        // Any touch on the list collapses all expanded rows. Returning false leaves the event
        // unconsumed, so scrolling and item clicks still work.
        requireView().findViewById<RecyclerView>(R.id.rev_home).setOnTouchListener { _, _ ->
            adapter.data.forEach {
                it.isFull = false

            }
            adapter.notifyDataSetChanged()
            false
        }
    }

    // loadingType: 1 dialog, 2 page loading, 3 pull to refresh, 4 silent
    private fun refreshData(loadingType: Int) {
        // Pull-down refresh relies on the SmartRefreshLayout header, and the background type shows
        // nothing; only LIST and PAGE add an indicator.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH -> {
            }
            PageStatusManager.LOADING_TYPE_BACKGROUND -> {
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, adapter)
            }
            PageStatusManager.LOADING_TYPE_PAGE -> {
                dialog.show()
            }
        }
        // Any tab except the ratio tab sends the start/end range and orderBy. The ratio tab sends
        // two strings built from the single chosen month.
        if (orderBy != orderByIds[2]) {
            //排名
            shopRanking(getDateFormatRequest(1), getDateFormatRequest(2), orderBy)
        } else {
            //达成用另一个接口
            shopSalePercentageRanking(getDateFormatRequest(3), getDateFormatRequest(4))
        }

    }


    /**
     * Builds the request with the fixed status "open" and the shop context from ShopInfoManager,
     * and observes the reply with this fragment as the lifecycle owner.
     */
    private fun shopRanking(startTime: String, endTime: String, orderBy: String) {
        shopViewModel.shopRanking(ShopRankingBean(startTime, endTime, orderBy, "open", ShopInfoManager.getShopHdId(), ShopInfoManager.getShopHdIdType(), shopName, ShopInfoManager.getShopOfficeTreeId())).observe(this, Observer {
            setData(it, startTime, endTime)
        })
    }

    /**
     * Same flow as shopRanking, but with no orderBy or status field; the reply goes to setData2.
     */
    private fun shopSalePercentageRanking(startTime: String, endTime: String) {
        shopViewModel.shopSalePercentageRanking(ShopSalePercentageRankingBean(startTime, endTime, ShopInfoManager.getShopHdId(), ShopInfoManager.getShopHdIdType(), shopName, ShopInfoManager.getShopOfficeTreeId())).observe(this, Observer {
            setData2(it, startTime, endTime)
        })
    }

    /**
     * "0000" is treated as success. Rows whose shopName contains 闭店 are dropped; for example,
     * three rows with one such name leave two. If the list is empty, before or after filtering,
     * the empty state is shown.
     */
    private fun setData(entity: ShopRankingEntity, startTime: String, endTime: String) {
        try {
            if (entity.code == "0000") {
                if (entity.data.result.isNotEmpty()) {
                    val list = arrayListOf<ShopRankingEntity.Data.Result>()
                    entity.data.result.forEach {
                        if (!(it.shopName.contains("闭店"))) {
                            list.add(it)
                        }
                    }
                    if (list.isNotEmpty()) {
                        adapter.setNewData(list)
                    } else {
                        PageStatusManager.showEmpty(activity, adapter)
                    }
                } else {
                    PageStatusManager.showEmpty(activity, adapter)
                }
            } else {
                PageStatusManager.showEmpty(activity, adapter)
                // When the request fails and both dates are equal, the fixed message is shown
                // instead of the server's msg.
                if (startTime == endTime) {
                    ToastUtils.showShort("开始时间和结束时间不能相同")
                } else {
                    ToastUtils.showShort(entity.msg)
                }
            }
            // Reached on every path that does not throw, so the refresh header, the dialog and the
            // first-load flag are all settled here.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            dialog.cancel()
            isFirstLoad = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors setData for the ratio reply, but filters on name because ratio rows carry the shop
     * name there.
     */
    private fun setData2(entity: ShopRankingEntity, startTime: String, endTime: String) {
        try {
            if (entity.code == "0000") {
                if (entity.data.result.isNotEmpty()) {
                    val list = arrayListOf<ShopRankingEntity.Data.Result>()
                    entity.data.result.forEach {
                        if (!(it.name.contains("闭店"))) {
                            list.add(it)
                        }
                    }
                    if (list.isNotEmpty()) {
                        adapter.setNewData(list)
                    } else {
                        PageStatusManager.showEmpty(activity, adapter)
                    }
                } else {
                    PageStatusManager.showEmpty(activity, adapter)
                }
            } else {
                PageStatusManager.showEmpty(activity, adapter)
                if (startTime == endTime) {
                    ToastUtils.showShort("开始时间和结束时间不能相同")
                } else {
                    ToastUtils.showShort(entity.msg)
                }
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            dialog.cancel()
            isFirstLoad = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Type 1 edits the start date and type 2 the end date. The dialog is built at today's date and
     * then moved to the current value with updateDate, and any pick reloads the list.
     */
    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog = context?.let {
            DatePickerDialog(it, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    // Start picked: endYear is assigned before the TimeUtils checks run, so they
                    // compare the picked date against the new end year with the old end month and
                    // day. endMonth becomes the picked month or the one after it, and endDay is
                    // reset to 1 unless isOverMonth holds.
                    if (type == 1) {

                        val calendarEnd = Calendar.getInstance()
                        calendarEnd.set(year, month, dayOfMonth)
                        endYear = calendarEnd[Calendar.YEAR]
                        endMonth = if (TimeUtils.isOverMonth(year, month, dayOfMonth, endYear, endMonth, endDay) && TimeUtils.isEarly(year, month, dayOfMonth, endYear, endMonth, endDay)) {
                            calendarEnd[Calendar.MONTH]
                        } else {
                            calendarEnd[Calendar.MONTH] + 1
                        }

                        endDay = if (!(TimeUtils.isOverMonth(year, month, dayOfMonth, endYear, endMonth, endDay))) {
                            1
                        } else {
                            endDay
                        }
                        startYear = year
                        startMonth = month
                        startDay = dayOfMonth
                        requireView().findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
                        requireView().findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)

                    } else if (type == 2) {
                        // End picked: picking the 1st moves the start to the previous month; for
                        // example, day 1 of month 2 gives startMonth 1 in the same year. The
                        // checks then use the new startYear and startMonth with the old startDay,
                        // and keep that day only if both pass; otherwise the start day becomes 1.
                        val calendarEnd = Calendar.getInstance()
                        calendarEnd.set(year, month, dayOfMonth)
                        startYear = calendarEnd[Calendar.YEAR]
                        startMonth = if (dayOfMonth == 1) {
                            calendarEnd[Calendar.MONTH] - 1
                        } else {
                            calendarEnd[Calendar.MONTH]
                        }
                        startDay = if (TimeUtils.isOverMonth(startYear, startMonth, startDay, year, month, dayOfMonth) && TimeUtils.isEarly(startYear, startMonth, startDay, year, month, dayOfMonth)) {
                            startDay
                        } else {
                            1
                        }
                        endYear = year
                        endMonth = month
                        endDay = dayOfMonth
                        requireView().findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
                        requireView().findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)

                    }
                    // Both branches reload with the list loading style; any other type reloads
                    // without changing a field.
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                }
            }, todayYear, todayMonth, todayDay)

        }
        // earliest selectable date: one year back
        datePickerDialog?.datePicker?.minDate = (Date().time / 1000 - 31536000) * 1000
        // The latest selectable date is one day past now, so tomorrow (the default end date) can
        // be picked.
        datePickerDialog?.datePicker?.maxDate = Date().time + DateUtils.DAY_IN_MILLIS
        if (type == 1) {
            // Opens the picker on the date being edited rather than on today.
            datePickerDialog?.datePicker?.updateDate(startYear, startMonth, startDay)
        } else if (type == 2) {
            datePickerDialog?.datePicker?.updateDate(endYear, endMonth, endDay)

        }
        datePickerDialog?.show()
    }

    /**
     * Month picker for the ratio tab. It needs an attached context: without one the dialog is
     * null, and the !! below throws.
     */
    private fun showDatePickerDialog() {
        val datePickerDialog = context?.let {
            DatePickerDialog(it, DatePickerDialog.THEME_HOLO_LIGHT, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    // The day comes from the picker's stored value even though its spinner is
                    // hidden.
                    startPercentageYear = year
                    startPercentageMonth = month
                    starPercentagetDay = dayOfMonth
                    requireView().findViewById<TextView>(R.id.tv_date_percentaget_start).text = getDateFormatDisplay(3)
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                }
            }, todayYear, todayMonth, todayDay)

        }
        datePickerDialog?.datePicker?.minDate = TimeUtils.getDateTime(2020, 8, 1)
        datePickerDialog?.datePicker?.maxDate = Date().time
        // hide the day spinner so only year and month can be picked
        val mDatePicker = datePickerDialog?.datePicker!!
        // The child-index lookup depends on the spinner layout produced by THEME_HOLO_LIGHT;
        // position 2 inside the first inner group is taken as the day spinner.
        val mSpinners = mDatePicker.getChildAt(0) as ViewGroup
        val daySpinner = (mSpinners.getChildAt(0) as ViewGroup).getChildAt(2)
        daySpinner.visibility = View.GONE

        datePickerDialog?.show()
    }

    /**
     * The month is shifted to one-based before formatting; for example, startMonth 0 with startDay
     * 5 is passed as month 1, day 5. Types 3 and 4 read the same month and pass true or false to
     * TimeUtils.getDateFormat. Any other type returns an empty string.
     */
    private fun getDateFormatRequest(type: Int): String {
        return when (type) {
            1 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            2 -> TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            3 -> TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", true)
            4 -> TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", false)

            else -> ""
        }
    }

    /**
     * Uses dots for the range labels and year-month only for the ratio label; for example,
     * startPercentageMonth 2 is shown as month 03.
     */
    private fun getDateFormatDisplay(type: Int): String {
        return when (type) {
            1 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy.MM.dd")
            2 -> TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy.MM.dd")
            3 -> TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM")

            else -> ""
        }
    }

    /**
     * Returns the layout that requireView looks up all of its views in.
     */
    override fun setContentView(): Int {
        return R.layout.fragment_shop
    }


}
