/*
 * Shows a sales dashboard for one shop over a chosen date range. onResume starts loading only once
 * a shop id is cached in ShopInfoManager; otherwise officeTtree fetches and caches the shop first,
 * then loads. Tab switches, pull-down refresh, date picks and un-hiding all go through
 * refreshData, which calls getHomeInfo and then fills the summary text views and the adapter rows
 * built by dataHandle. The start, end and today dates are shared as year, zero-based month and day
 * ints, and they are formatted with the month plus one.
 */
package com.ixvanor.ui.home.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.administrator.activity.AdministratorsActivtiy
import com.ixvanor.ui.home.activity.FranchiseeActivity
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.home.adapter.HomeAdapter
import com.ixvanor.ui.home.entity.HomeBean
import com.ixvanor.ui.home.entity.HomeInfoEntity
import com.ixvanor.ui.home.viewmodel.HomeViewModel
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import com.ixvanor.utils.DataFormatUtil
import com.ixvanor.utils.TimeUtils
import kotlinx.android.synthetic.main.fragment_home.*
import java.util.Calendar
import java.util.Date

class HomeFragment : BaseFragment() {

    /**
     * 年 月 日
     */
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0
    /**
     * The today fields are the date the picker dialog is built with. todayDay is the current day
     * of month plus one, and at setup the end date is copied from these fields.
     */
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0


    /**
     * Both view models are created lazily on first access through the given initializers.
     */
    private val homeViewModel: HomeViewModel by lazy(HomeViewModelProvider)
    private val shopSelectViewModel: ShopSelectViewModel by lazy(ShopSelectViewModelProvider)

    private val homeAdapter: HomeAdapter by lazy(HomeAdapterProvider)
    /**
     * 是否是首次加载
     */
    private var isFirstLoad = true

    /**
     * （1-今日、2-本周、3-本月、4-昨天，5-自定义时间，默认为今天）
     */
    private var dateType: String

    /**
     * icons and titles are parallel lists with nine entries each. dataHandle pairs icons[i] with
     * titles[i] by index, so both lists must keep the same length and order.
     */
    private var icons = arrayListOf<Int>(
        R.mipmap.icon_main_list_type_1,
        R.mipmap.icon_main_list_type_2,
        R.mipmap.icon_main_list_type_4,
        R.mipmap.icon_main_list_type_3,
        R.mipmap.icon_main_list_type_tianmao,
        R.mipmap.icon_main_list_type_6,
        R.mipmap.icon_main_list_type_5,
        R.mipmap.icon_main_list_type_7,
        R.mipmap.icon_main_list_type_8
    )
    private var titles = arrayListOf(
        "线下门店",
        "线上商城",
        "美团",
        "饿了么",
        "天猫超市",
        "京东超市",
        "淘宝",
        "京东",
        "拼多多"
    )

    /**
     * Tab names and dateTypeIds are parallel by tab position. The fifth tab has empty text and
     * maps to "5", the custom range. For example, tab 1 "昨日" maps to "4".
     */
    private var dateTypeNames = arrayListOf("今日", "昨日", "本周", "本月", "")

    internal var dateTypeIds = arrayListOf("1", "4", "2", "3", "5")

    /**
     * The default range is "1", the first tab.
     */
    init {
        dateType = dateTypeIds[0]
    }

    override fun setContentView(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
        //页面标题
        tv_title.text = "示例总部"

        //列表
        rev_home.layoutManager = LinearLayoutManager(activity)
        rev_home.adapter = homeAdapter

        //下拉刷新
        refresh.setEnableLoadMore(false)

        //tabs
        tablayout.removeAllTabs()
        // Each tab's position is the index later used to look up dateTypeIds in onTabSelected.
        for (i in 0..dateTypeNames.size - 1) {
            tablayout.addTab(tablayout.newTab().setText(dateTypeNames[i]))
        }

        //时间
        // 获取日历对象
        val calendar = Calendar.getInstance()
        //获取当前日期
        startYear = calendar.get(Calendar.YEAR)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val currentMonth = calendar.get(Calendar.MONTH)
        // The default start is the first day of the current month. On the 1st of the month it is
        // the first day of the previous month instead. For example, on day 1 with month index 4,
        // startMonth becomes 3 and startDay becomes 1.
        startMonth = if (currentDay == 1) (currentMonth - 1) else currentMonth
        startDay = 1
        // 获取日历对象
        val todayCalendar = Calendar.getInstance()
        todayYear = todayCalendar.get(Calendar.YEAR)
        todayMonth = todayCalendar.get(Calendar.MONTH)
        // The end date defaults to today's day of month plus one. For example, on the 10th, endDay
        // is 11.
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH) + 1
        endYear = todayYear
        endMonth = todayMonth
        endDay = todayDay

        // Type 1 formats the start fields and type 2 formats the end fields.
        tv_date_start.text = getDateFormatDisplay(1)
        tv_date_end.text = getDateFormatDisplay(2)

    }

    /**
     * The first successful load uses the list loading view. Later resumes reload in the
     * background. Without a cached shop id, officeTtree loads the shop and triggers the refresh
     * itself.
     */
    override fun onResume() {
        super.onResume()
        if (ShopInfoManager.getShopHdId().isNotEmpty()) {
            //获取店铺信息之后可以开始请求数据了
            refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
        } else {
            officeTtree(UserInfoManager.getUserId())
        }
        if (ShopInfoManager.getShopName().isNotEmpty()) {
        }
    }

    /**
     * This only reloads after a first load has finished. Before that, onResume is responsible for
     * the first request.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (!isFirstLoad) {
                refreshData(PageStatusManager.LOADING_TYPE_BACKGROUND)
            }
        }
    }

    override fun setListener() {
        super.setListener()

        iv_left.setOnClickListener(
            MessageEventClickListener
        )

        //搜索价格
         tv_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchPriceActivity::class.java))
            }
        })
        //管理员
        tv_monitor.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, AdministratorsActivtiy::class.java))
            }
        })
        //加盟申请
        tv_franchisee.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, FranchiseeActivity::class.java))
            }
        })

        lltitle.setOnClickListener(EmptyClickListener)

        //tabs切换
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // The tab position indexes dateTypeIds, so tab order must match that list. The custom
            // tab swaps tv_date_define for the date row and hides the indicator by making it
            // transparent.
            override fun onTabSelected(tab: TabLayout.Tab?) {

                dateType = dateTypeIds[tab!!.position]

                if (dateType == dateTypeIds[4]) {
                    tv_date_define.visibility = View.GONE
                    ll_date.visibility = View.VISIBLE
                    tablayout.setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))
                } else {
                    tv_date_define.visibility = View.VISIBLE
                    ll_date.visibility = View.GONE
                    tablayout.setSelectedTabIndicatorColor(resources.getColor(R.color.white))
                }

                // The monthly target row is hidden for every type except "3". For "3" it is only
                // shown after the response arrives in getHomeInfo.
                if (dateType != dateTypeIds[3]) {
                    ll_month_target.visibility = View.GONE
                }

                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }

        })

        //下拉刷新
        refresh.setOnRefreshListener(object : OnRefreshListener {
            // A pull-down reload uses its own loading type, which refreshData does not map to any
            // extra loading view.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //加载数据
                refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
            }
        })


        // Type 1 edits the start date and type 2 edits the end date.
        tv_date_start.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDatePickerDialog(1)
            }
        })

        tv_date_end.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDatePickerDialog(2)
            }
        })

        //item展开收起功能
        homeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // This flips the expanded flag of the tapped row and redraws the whole list.
                homeAdapter.data!![position].isOpen = !homeAdapter!!.data[position].isOpen
                homeAdapter.notifyDataSetChanged()
            }
        })

        tv_date_define.setOnClickListener(CustomDateClickListener(this@HomeFragment))

    }

    /**
     * Only LOADING_TYPE_PAGE and LOADING_TYPE_LIST show a loading indicator here. Background and
     * pull-down types go straight to the request.
     */
    private fun refreshData(loadingType: Int) {
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                dialog.show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, homeAdapter)
            }
        }

        //自定义时间
        var startTime = ""
        var endTime = ""
        // Explicit dates are sent only for the custom type "5". Every other type sends empty
        // strings and leaves the range to dateType.
        if (dateType == "5") {
            startTime = getDateFormatRequest(1)
            endTime = getDateFormatRequest(2)
        }

        //首页信息
        getHomeInfo(dateType, startTime, endTime)
    }

    /**
     * The request carries the range type, the dates and the shop fields cached in ShopInfoManager.
     * The fragment observes the returned LiveData as its lifecycle owner.
     */
    private fun getHomeInfo(dateType: String, startTime: String, endTime: String) {
        homeViewModel.getHomeInfo(
            HomeBean(
                dateType,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId(),
                startTime,
                endTime
            )
        )
            .observe(this, object :Observer<HomeInfoEntity>{
                override fun onChanged(entity: HomeInfoEntity?) {
                    try {
                        // "0000" is the success code. A null entity or any other code shows the
                        // empty state instead.
                        if (entity?.code == "0000") {
                            if (entity.data.result.isNotEmpty()) {
                                //数据
                                tv_amount.text = entity.data.result[0].sale
                                tv_profit.text = entity.data.result[0].margin
                                tv_user_order_count.text = entity.data.result[0].ordersNum
                                tv_user_profit.text = entity.data.result[0].per_customer_transaction
                                //处理数据
                                homeAdapter.setNewData(dataHandle(entity.data.result))
                            } else {
                                PageStatusManager.showEmpty(activity, homeAdapter)
                            }
                            // This checks the dateType parameter of the request, so it matches the
                            // range that was requested. "3" is the current month.
                            if (dateType == "3") {
                                //本月显示进度条
                                ll_month_target.visibility = View.VISIBLE
                                tv_target.text = "本月目标" + entity.data.salesTasks
                                tv_status.text = entity.data.salesLabel
                                try {
                                        // salesPercentage is read as a fraction and multiplied by
                                        // 100. For example, "0.456" gives progressbar 45,
                                        // truncated. If parsing fails, it is caught here and both
                                        // bars keep their previous values.
                                        progressbar.progress =
                                            (entity.data.salesPercentage.toFloat() * 100).toInt()
                                        numberprogressBar.progress =
                                            DataFormatUtil.formatData(entity.data.salesPercentage.toDouble() * 100).toInt()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The label uses the theme color once the fraction reaches 1 and
                                // red below that. An unparseable value counts as 0, so it shows
                                // red.
                                tv_status.setTextColor(
                                    if ((entity.data.salesPercentage.toFloatOrNull() ?: 0f) >= 1) resources.getColor(
                                        R.color.app_theme
                                    ) else resources.getColor(R.color.color_E80000)
                                )
                            } else {
                                ll_month_target.visibility = View.GONE
                            }
                        } else {
                            PageStatusManager.showEmpty(activity, homeAdapter)
                        }
                        // This runs after both the success and the failure branches, so the
                        // refresh spinner and dialog stop either way. isFirstLoad also becomes
                        // false even when the code was not "0000".
                        try {
                            refresh.finishRefresh()
                            dialog.cancel()
                            isFirstLoad = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * 获取店铺
     */

    private fun officeTtree(userId: String){
        // The dialog shown here is dismissed after the callback in every case. Only a "0000"
        // response with a non-null officeTree caches the shop and starts the data refresh. Any
        // other response leaves the page without a data request.
        dialog.show()
        shopSelectViewModel.officeTtree(ShopListBean(userId)).observe(this, object : Observer<ShopSelectEntity>{
            override fun onChanged(entity: ShopSelectEntity?) {
                try {
                    if(entity!=null && entity?.code=="0000"){
                        if(entity?.data!=null){
                            if(entity?.data?.officeTree!=null){
                                //缓存门店信息
                                ShopInfoManager.saveShopInfo(entity?.data?.officeTree)
                                if (ShopInfoManager.getShopName().isNotEmpty()) {
                                }

                                refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
                            }
                        }
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * 显示日期选择弹窗
     */
    private fun showDatePickerDialog(type: Int) {
        // When context is null, no dialog is built. All later calls go through ?. so nothing is
        // shown.
        var datePickerDialog: DatePickerDialog? = null
        if (context != null) {
            datePickerDialog = DatePickerDialog(
                context!!, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePicker?,
                        year: Int,
                        month: Int,
                        dayOfMonth: Int
                    ) {
                        // Picking a start date moves the end date to the picked year. The end
                        // month becomes the picked month when both TimeUtils checks hold against
                        // the current end, and the following month otherwise. The end day resets
                        // to 1 unless isOverMonth holds. endYear and endMonth are overwritten
                        // before the later checks read them, so each check sees the values already
                        // updated above it.
                        if (type == 1) {
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, year)
                            calendar.set(Calendar.MONTH, month)
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                            //end
                            endYear = calendar.get(Calendar.YEAR)
                            endMonth = if (TimeUtils.isOverMonth(
                                    year, month, dayOfMonth,
                                    endYear, endMonth, endDay
                                ) && TimeUtils.isEarly(
                                    year,
                                    month,
                                    dayOfMonth,
                                    endYear,
                                    endMonth,
                                    endDay
                                )
                            ) calendar.get(
                                Calendar.MONTH
                            ) else calendar.get(
                                Calendar.MONTH
                            ) + 1
                            endDay =
                                if (!TimeUtils.isOverMonth(
                                        year, month, dayOfMonth,
                                        endYear, endMonth, endDay
                                    )
                                ) 1 else endDay
                            //start
                            startYear = year
                            startMonth = month
                            startDay = dayOfMonth

                            tv_date_start.text = getDateFormatDisplay(1)
                            tv_date_end.text = getDateFormatDisplay(2)
                        } else if (type == 2) {
                            // Picking an end date puts the start in the picked year. The start
                            // month is the picked month, or the one before it when the picked day
                            // is 1. The start day is kept only when both TimeUtils checks hold
                            // against the start fields just updated, and is reset to 1 otherwise.
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.YEAR, year)
                            calendar.set(Calendar.MONTH, month)
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                            //start
                            startYear = calendar.get(Calendar.YEAR)
                            startMonth = if (dayOfMonth == 1) calendar.get(Calendar.MONTH) - 1 else calendar.get(Calendar.MONTH)
                            startDay = if (TimeUtils.isOverMonth(
                                    startYear, startMonth, startDay,
                                    year, month, dayOfMonth
                                ) && TimeUtils.isEarly(
                                    startYear,
                                    startMonth,
                                    startDay,
                                    year,
                                    month,
                                    dayOfMonth
                                )
                            ) startDay else 1
                            //end
                            endYear = year
                            endMonth = month
                            endDay = dayOfMonth

                            tv_date_start.text = getDateFormatDisplay(1)
                            tv_date_end.text = getDateFormatDisplay(2)
                        }
                        // Every pick reloads with the list loading view. dateType is not changed
                        // here, so the new dates are only sent while the custom tab "5" is
                        // selected.
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    }
                }, todayYear, todayMonth, todayDay
            )
        }
        val datePicker = datePickerDialog?.datePicker
        // The integer division drops the milliseconds before the value is scaled back to
        // milliseconds.
        datePicker?.minDate =
            (Date().time / 1000 - 31536000) * 1000 //最小可选日期是31536000秒(365天)之前
        datePicker?.maxDate = Date().time + 24 * 3600000  //最大可选日期是一天之后
        // The dialog is built at the today fields. This moves the picker to the current start or
        // end date, depending on which side is being edited.
        when (type) {
            1 -> datePicker?.updateDate(startYear, startMonth, startDay)
            2 -> datePicker?.updateDate(endYear, endMonth, endDay)
        }

        datePickerDialog?.show()
    }

    /**
     * 数据处理
     */
    private fun dataHandle(dataList: ArrayList<HomeInfoEntity.Data.Result>): ArrayList<HomeInfoEntity.Data.Result> {
        // First, this builds one default row per title, with its icon and expanded. Next, it
        // copies the figures from every response row whose saleTypeName equals that title. Titles
        // with no match keep the default values of Result(). Response rows with other names are
        // dropped, and when names repeat, the last match wins.
        val list = ArrayList<HomeInfoEntity.Data.Result>()
        for (i in 0..titles.size - 1) {
            list.add(HomeInfoEntity.Data.Result())
            list[i].iconResId = icons[i]
            list[i].isOpen = true
            list[i].saleTypeName = titles[i]
        }
        //按类型名称填入接口数据
        for (j in 0..list.size - 1) {
            for (k in 0..dataList.size - 1) {
                if (dataList[k].saleTypeName == list[j].saleTypeName) {
                    list[j].sale = dataList[k].sale
                    list[j].margin = dataList[k].margin
                    list[j].ordersNum = dataList[k].ordersNum
                    list[j].per_customer_transaction =
                        dataList[k].per_customer_transaction
                }
            }
        }
        return list
    }

    /**
     * 获取时间
     */
    private fun getDateFormatRequest(type: Int): String {
        // The request form adds 1 to the zero-based month and uses the "yyyy-MM-dd" pattern. For
        // example, startMonth 4 is sent as month 5. Any type other than 1 or 2 yields an empty
        // string.
        when (type) {
            1 -> return TimeUtils.getDateFormat(startYear, startMonth+1, startDay, "yyyy-MM-dd")
            2 -> return TimeUtils.getDateFormat(endYear, endMonth+1, endDay, "yyyy-MM-dd")
        }
        return ""
    }

    /**
     * 获取显示用的时间
     */
    private fun getDateFormatDisplay(type: Int): String {
        // The display form uses the same fields and the same month shift, with the "yyyy.MM.dd"
        // pattern, for the two date text views.
        when (type) {
            1 -> return TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy.MM.dd")
            2 -> return TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy.MM.dd")
        }
        return ""
    }

}
