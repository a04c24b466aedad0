/*
 * Shows a paged, ranked list of orders for the selected shop or office over a date range, and
 * opens a detail screen when a row is tapped. onResume picks the scope: it takes stationId and
 * officeId from MonitorManager when a shop is saved, and otherwise getOfficeTree fetches the
 * organisation tree, saves it and then calls getList. getList sends the current filters as JSON,
 * then replaces or appends adapter rows and advances pageNumber. The date fields are shared by the
 * picker dialog, the header labels and the request, and every date change or ranking toggle
 * reloads from page 1.
 */
package com.ixvanor.ui.administrator.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.MonitorManager
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.administrator.adapter.AdministratorAdapter
import com.ixvanor.ui.administrator.entity.AdministratorsEntity
import com.ixvanor.ui.administrator.entity.AdministratorsOrder
import com.ixvanor.ui.administrator.entity.BaseResult
import com.ixvanor.ui.administrator.entity.RequestAdministratorsEntity
import com.ixvanor.ui.shopselect.activity.ShopSelectActivity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import com.ixvanor.utils.clickDelay
import kotlinx.android.synthetic.main.activity_administrator.*
import java.util.Calendar
import java.util.Date

/**
 * 监察平台
 */
class AdministratorsActivtiy : BaseActivity() {
    private val adminViewModel by lazy(AdministratorsViewModelProvider)
    private var adapter: AdministratorAdapter = AdministratorAdapter()
    /**
     * Today's date from Calendar; the month is zero-based (March is 2), like every month field
     * here.
     */
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0


    /**
     * Start of the query range, which defaults to the first day of the current month.
     */
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0

    /**
     * End of the query range, which defaults to tomorrow.
     */
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var endDay: Int = 0


    /**
     * Set to today in init and read only by request formats 3 and 4 and display format 3.
     */
    private var startPercentageYear: Int = 0
    private var startPercentageMonth: Int = 0
    private var starPercentagetDay: Int = 0


    /**
     * 列表参数
     */
    var pageNumber = 1
    var pageSize = "10"
    /**
     * Left empty when the shop id has fewer than 8 characters, so the query then filters by
     * officeId alone.
     */
    var stationId=""
    var officeId=""
    var orderId=""
    /**
     * Either "1" or "2", kept in step with adapter.rangeType and the tvRight label.
     */
    var orderBy = "1"


    override fun setContentView(): Int {
        return R.layout.activity_administrator
    }

    override fun init() {
        headTitleTv.text = "监察平台"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        headBackLL.setOnClickListener { finish() }

        // A refresh restarts at page 1, while load-more reuses pageNumber, which the previous
        // success already advanced.
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getList()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()
            }
        })
        // When the row has no stationId, the screen-level stationId is used, and the row's id is
        // passed on as officeId.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item=(adapter.data[position] as AdministratorsOrder)
            var itemStationId=item.stationId
            if( item.stationId==null){
                itemStationId=stationId
            }
            startActivity(Intent(this@AdministratorsActivtiy, AdministratorsOrderActivity::class.java)
                .putExtra("stationId",itemStationId)
                .putExtra("officeId",item.id)
                .putExtra("orderBy",orderBy))
        }


        findViewById<TextView>(R.id.tvStartTime).setOnClickListener { showDatePickerDialog(1) }
        findViewById<TextView>(R.id.tvEndTime).setOnClickListener { showDatePickerDialog(2) }


        var ll_right = findViewById<LinearLayout>(R.id.ll_right)
        clickDelay(ll_right) {
            // The label shows the mode a tap switches to: while it reads "劣排名" the order is "1",
            // and a tap sets it to "2". resetNoMoreData lets load-more run again after an earlier
            // end of list.
            if (findViewById<TextView>(R.id.tvRight).text == "劣排名") {
                adapter.rangeType = "2"
                orderBy = "2"
                findViewById<TextView>(R.id.tvRight).text = "优排名"
                getDialog().show()
                smartRefreshLayout.resetNoMoreData()
                pageNumber = 1
                getList()
            } else {
                adapter.rangeType = "1"
                orderBy = "1"
                findViewById<TextView>(R.id.tvRight).text = "劣排名"
                smartRefreshLayout.resetNoMoreData()
                getDialog().show()
                pageNumber = 1
                getList()
            }
        }

        /**
         * 默认时间
         */
        Calendar.getInstance().let {
            todayYear = it.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based; the date formatters add 1 before formatting.
            todayMonth = it.get(Calendar.MONTH)
            todayDay = it.get(Calendar.DATE)
        }
        //开始时间  每个月的第一天
        startYear = todayYear
        startMonth = todayMonth
        startDay = 1


        startPercentageYear = todayYear
        startPercentageMonth = todayMonth
        starPercentagetDay = todayDay


        Calendar.getInstance().let {
            // Adding one day can roll over the month or year: from the last day of January it
            // gives February 1, so endMonth is 1 and endDay is 1.
            it.add(Calendar.DAY_OF_MONTH,1)
            endYear = it.get(Calendar.YEAR)
            endMonth = it.get(Calendar.MONTH)
            endDay = it.get(Calendar.DATE)
        }

        findViewById<TextView>(R.id.tvStartTime).text=getDateFormatDisplay(1)
        findViewById<TextView>(R.id.tvEndTime).text=getDateFormatDisplay(2)


        findViewById<TextView>(R.id.tvAllshop).setOnClickListener{
            startActivity( Intent(this,ShopSelectActivity::class.java).putExtra("type",2))
        }
    }

    /**
     * Runs on every return to the screen, including from ShopSelectActivity, so a newly chosen
     * shop takes effect at once.
     */
    override fun onResume() {
        super.onResume()
        smartRefreshLayout.resetNoMoreData()

        if(MonitorManager.getShopHdId().isNotEmpty()){
            findViewById<TextView>(R.id.tvAllshop).text=MonitorManager.getShopName()
            if (MonitorManager.getShopHdId().length<8){
                stationId=""
            }else{
                stationId=MonitorManager.getShopHdId()
            }
            officeId=MonitorManager.getShopOfficeTreeId()
            getDialog().show()
            pageNumber=1
            getList()
        }else{
            getOfficeTree()
        }
    }

    /**
     * When getUserId returns null, requestEntity is null and Gson writes the JSON text "null" as
     * the request.
     */
    fun getList() {
        val userId = UserInfoManager.getUserId()
        val createDateStart = getDateFormatRequest(1)
        val createDateEnd = getDateFormatRequest(2)

        val requestEntity = userId?.let {
            RequestAdministratorsEntity(
                orderBy,
                "1",
                it,
                officeId,
                pageNumber.toString(),
                pageSize,
                stationId,
                "",
                createDateStart,
                createDateEnd
            )
        }

        // Each call observes a new LiveData bound to this activity's lifecycle, and the observer
        // first hides the loading dialog.
        adminViewModel.getAdminList(Gson().toJson(requestEntity)).observe(this, Observer<BaseResult<AdministratorsEntity>> {
            getDialog().cancel()

            // A code of "0000" marks success; any other code keeps the current rows and
            // pageNumber.
            if (it?.code == "0000") {
                val dataList = it.data.orderList

                if (pageNumber == 1) {

                    // An empty first page shows the empty view, marks no more data and returns
                    // without advancing pageNumber.
                    if (dataList.isNullOrEmpty()) {
                        PageStatusManager.showEmpty(this, adapter)
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    }
                    smartRefreshLayout.finishRefresh()
                    adapter.setNewData(dataList)
                } else {
                    // Past the last page, for example pageNumber 4 with totalPage 3, the list is
                    // marked complete and nothing is appended.
                    if (pageNumber > it.data.totalPage) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    }
                    dataList?.let { it1 -> adapter.addData(it1) }
                }
                // Reached on both the first page and the appended pages, so the counter advances
                // only after rows are applied.
                smartRefreshLayout.finishLoadMore(true)
                pageNumber += 1
            } else {
                // Both the refresh and load-more spinners are stopped on failure; because
                // pageNumber is unchanged, a retry asks for the same page.
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore(true)
                it?.msg?.let { it ->
                    ToastUtils.showShort(it)
                }
            }

        })
    }


    /**
     * type 1 edits the start date and type 2 edits the end date; either change then calls
     * autoRefresh, which goes through onRefresh and so starts again at page 1.
     */
    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                when (type) {
                    1 -> {
                        Calendar.getInstance().let {
                            it.set(Calendar.YEAR, year)
                            it.set(Calendar.MONTH, month)
                            it.set(Calendar.DATE, day)
                            //结束时间的年月日
                            endYear = it.get(Calendar.YEAR)
                            //根据新选择的开始时间调整结束时间的月份
                            endMonth = if (TimeUtils.isOverMonth(year, month, day, endYear, endMonth, endDay) && TimeUtils.isEarly(year, month, day, endYear, endMonth, endDay)) {
                                it.get(Calendar.MONTH)
                            } else {
                                it.get(Calendar.MONTH) + 1
                            }
                            //根据是否跨月调整结束时间的天数
                            endDay = if (!TimeUtils.isOverMonth(year, month, day, endYear, endMonth, endDay)) 1
                            else
                                endDay
                        }
                        //更新开始时间
                        startYear = year
                        startMonth = month
                        startDay = day
                        findViewById<TextView>(R.id.tvStartTime).text=getDateFormatDisplay(1)
                        findViewById<TextView>(R.id.tvEndTime).text=getDateFormatDisplay(2)
                        smartRefreshLayout.autoRefresh()
                    }
                    2 -> {

                        Calendar.getInstance().let {
                            it.set(Calendar.YEAR, year)
                            it.set(Calendar.MONTH, month)
                            it.set(Calendar.DATE, day)

                            startYear = it.get(Calendar.YEAR)
                            //判断结束日的这一天是一个月的第一天 则要开始日期则选中上一个月
                            startMonth = if (day == 1) {
                                // An end date on the 1st moves the start into the month before;
                                // for example, an end of March 1 (month 2) gives startMonth 1.
                                it.get(Calendar.MONTH) - 1
                            } else
                                it.get(Calendar.MONTH)

                            // startDay still holds its previous value here, checked against the
                            // new startYear and startMonth; when either test fails, the start day
                            // becomes 1.
                            startDay = if (TimeUtils.isOverMonth(startYear,startMonth,startDay,year,month,day) && TimeUtils.isEarly(startYear,startMonth,startDay,year,month,day)){
                                startDay
                            } else{
                                //开始时间的天数为1
                                1}
                        }
                        endYear = year
                        endMonth = month
                        endDay = day
                        findViewById<TextView>(R.id.tvStartTime).text=getDateFormatDisplay(1)
                        findViewById<TextView>(R.id.tvEndTime).text=getDateFormatDisplay(2)

                        smartRefreshLayout.autoRefresh()
                    }
                }

            }
        }, todayYear, todayMonth, todayDay)

        // The lower bound is about 365 days ago, rounded down to whole seconds; the upper bound is
        // this moment plus one day.
        datePickerDialog.datePicker?.minDate = (Date().time / 1000 - 60 * 60 * 24 * 365) * 1000
        datePickerDialog.datePicker?.maxDate = Date().time + 1000 * 60 * 60 * 24
        // Opens the dialog on the current start or end value rather than on today's date.
        if (type == 1) {
            datePickerDialog.datePicker?.updateDate(startYear, startMonth, startDay)
        } else if (type == 2) {
            datePickerDialog.datePicker?.updateDate(endYear, endMonth, endDay)
        }

        datePickerDialog.show()
    }



    /**
     * Turns a stored zero-based month into the request form yyyy-MM-dd; for example, startMonth 2
     * with startDay 1 gives yyyy-03-01. Any other type returns an empty string.
     */
    private fun getDateFormatRequest(type: Int): String {
        var resultTime = ""
        when (type) {
            1 -> resultTime = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            2 -> resultTime = TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            // Formats 3 and 4 differ only in the boolean passed on to TimeUtils.getDateFormat.
            3 -> resultTime = TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", true)
            4 -> resultTime = TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", false)
        }

        return resultTime
    }

    /**
     * Gives the same dates as MM-dd for the header labels; any other type yields an empty string.
     */
    private fun getDateFormatDisplay(type: Int): String {
        var resultTime = ""
        when (type) {
            1 -> resultTime = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "MM-dd")
            2 -> resultTime = TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "MM-dd")
            3 -> resultTime = TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "MM-dd")
        }

        return resultTime
    }


    /**
     * 获取组织架构树
     */
    fun getOfficeTree() {
        // The success path saves the tree through MonitorManager, so later onResume calls use the
        // saved shop instead of calling here again.
        val listBean = ShopListBean(userId = UserInfoManager.getUserId())
        adminViewModel.officeTtree(listBean).observe(this, Observer<ShopSelectEntity> {
            // Ends any refresh animation after a 300 ms delay, whatever the result code.
            smartRefreshLayout.finishRefresh(300)
            if (it?.code == "0000") {
                MonitorManager.saveShopInfo(it.data.officeTree)
                findViewById<TextView>(R.id.tvAllshop).text=it.data.officeTree?.name
                // This uses the same rule as onResume: an hDID that is missing or has fewer than 8
                // characters leaves stationId empty.
                if (it.data.officeTree?.hDID == null){
                    stationId=""
                }else if (it.data.officeTree?.hDID!!.length<8){
                    stationId=""
                }else{
                    stationId=it.data.officeTree?.hDID!!
                }

                // A missing tree id becomes an empty officeId, so the request always carries a
                // string.
                if (it.data.officeTree?.id == null){
                    officeId=""
                }else{
                    officeId=it.data.officeTree?.id!!
                }
                getDialog().show()
                getList()

            } else {
               it.msg?.let { it1 -> ToastUtils.showShort(it1) }
            }

        })
    }
}
