/*
 * Shows a paged list of administrator orders, filtered by station, office, sort order, an
 * order-number search and a start/end date range. Every path that loads data goes through getList:
 * pull-to-refresh, load-more, typing in the search box, picking a date (through autoRefresh) and
 * onResume. Each of these reads the shared filter fields and pageNumber. pageNumber is reset to 1
 * before a fresh load and advanced after each successful response, so the order of reset, request
 * and response matters. Tapping a row opens AdministratorsConfirmActivity for that order.
 */
package com.ixvanor.ui.administrator.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.administrator.adapter.AdministratorOrderAdapter
import com.ixvanor.ui.administrator.entity.AdministratorsEntity
import com.ixvanor.ui.administrator.entity.AdministratorsOrder
import com.ixvanor.ui.administrator.entity.BaseResult
import com.ixvanor.ui.administrator.entity.RequestAdministratorsEntity
import com.ixvanor.ui.administrator.viewmodel.AdministratorsViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import com.ixvanor.views.ToolBar
import java.util.Calendar
import java.util.Date

class AdministratorsOrderActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_administrators_order
    }


    private val adminViewModel by lazy {
        AdministratorsViewModel()
    }

    /**
     * One adapter instance lives for the whole activity. A first page replaces its data and later
     * pages append to it.
     */
    private var adapter = AdministratorOrderAdapter()
    /**
     * Holds the page that the next request will ask for. It is set to 1 to reload from the top and
     * increased by one only after a successful response, so load-more fetches the following page.
     */
    var pageNumber = 1
    var pageSize = "10"
    var stationId = ""
    var beginTime = ""
    var endTime = ""
    /**
     * Holds the search box text. It is sent as a filter on every request, and it is empty until
     * the user types.
     */
    var orderId = ""
    var officeId = ""
    var orderBy = "1"

    override fun init() {
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }

        // Each extra overrides its default only when present. A missing extra leaves stationId and
        // officeId empty and orderBy at "1".
        intent?.getStringExtra("stationId")?.let {
            stationId = it
        }
        intent?.getStringExtra("orderBy")?.let {
            orderBy = it
        }
        intent?.getStringExtra("officeId")?.let {
            officeId = it
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Does not reset pageNumber. It relies on the value left by the previous successful
            // response.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getList()
            }
        })
        // The cast assumes every adapter row is an AdministratorsOrder. Only the orderId is passed
        // on.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.data[position].let {
                val order = it as AdministratorsOrder
                val intent = Intent(this@AdministratorsOrderActivity, AdministratorsConfirmActivity::class.java)
                intent.putExtra("orderId", order.orderId)
                startActivity(intent)

            }
        }

        //默认时间
        val c = Calendar.getInstance()
        // Calendar months are 0-based here and in every date field below. The +1 is added only
        // when formatting. Default range: start is the 1st of the current month and end is
        // tomorrow. For example, on 15 March the range is 1 March to 16 March.
        this.todayYear = c.get(Calendar.YEAR)
        this.todayMonth = c.get(Calendar.MONTH)
        this.todayDay = c.get(Calendar.DAY_OF_MONTH)
        this.startYear = todayYear
        this.startMonth = todayMonth
        this.startDay = 1
        // These fields hold today's date. Only the type 3 and 4 branches of the format functions
        // read them.
        this.startPercentageYear = todayYear
        this.startPercentageMonth = todayMonth
        this.starPercentagetDay = todayDay
        // A separate Calendar plus one day lets the year or month roll over correctly. For
        // example, 31 December becomes 1 January of the next year.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        this.endYear = calendar.get(Calendar.YEAR)
        this.endMonth = calendar.get(Calendar.MONTH)
        this.endDay = calendar.get(Calendar.DAY_OF_MONTH)
        findViewById<TextView>(R.id.tvStartTime).setText(getDateFormatDisplay(1))
        findViewById<TextView>(R.id.tvEndTime).setText(getDateFormatDisplay(2))

        findViewById<EditText>(R.id.etSearchOrder)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke resets to page 1 and sends a new request, with no delay between
            // them.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@AdministratorsOrderActivity.orderId = s.toString()
               pageNumber = 1
                getList()
            }
        })

        findViewById<TextView>(R.id.tvStartTime).setOnClickListener {
            showDatePickerDialog(1)
        }
        findViewById<TextView>(R.id.tvEndTime).setOnClickListener {
            showDatePickerDialog(2)
        }
    }

    /**
     * Runs after init and again on each return to this screen, for example after
     * AdministratorsConfirmActivity. The list therefore always reloads from page 1.
     */
    override fun onResume() {
        super.onResume()
        dialog.show()
        pageNumber = 1
        getList()
    }

    /**
     * Builds the request from the current filter fields and the current pageNumber, then sends it
     * as JSON. The dates go out as yyyy-MM-dd with the month shifted to 1-based. If there is no
     * userId, entity is null and Gson serializes it as the JSON text null.
     */
    fun getList() {
        val userId = UserInfoManager.getUserId()
        val beginTime = getDateFormatRequest(1)
        val endTime = getDateFormatRequest(2)
        val entity = userId?.let {
            RequestAdministratorsEntity(orderBy, "2", it, officeId, pageNumber.toString(), pageSize, stationId, orderId, beginTime, endTime)
        }
        //开始请求
        val jsonString = Gson().toJson(entity)
        adminViewModel.getAdminList(jsonString).observe(this,
            Observer<BaseResult<AdministratorsEntity>> {
                dialog.cancel()
                if (it.isSuccess()) {
                    val orderList = it.data.orderList
                    // On page 1, an empty or null list shows the empty state and ends refresh with
                    // no more data. It returns before the increment, so pageNumber stays 1.
                    if (pageNumber == 1) {
                        if (orderList == null || orderList.isEmpty()) {
                            PageStatusManager.showEmpty(this, adapter)
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefreshWithNoMoreData()
                            return@Observer
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        adapter?.setNewData(orderList)
                    } else {

                        // Past the last page, load-more is closed without adding data. For
                        // example, with totalPage 3, loading page 3 leaves pageNumber at 4, and
                        // the next response sees 4 > 3.
                        if (pageNumber > it.data.totalPage) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                            return@Observer
                        }
                        if (orderList != null) {
                            adapter?.addData(orderList)
                        }
                    }
                    // Reached after both a first page and a later page. It is the only place
                    // pageNumber advances.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                    pageNumber += 1

                } else {
                    // On failure, both the refresh and load-more indicators are stopped.
                    // pageNumber is left unchanged, so the next attempt asks for the same page.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                    it.msg?.let { ToastUtils.showShort(it) }
                }
            })


    }

    /**
     * Start and end dates use the same 0-based month convention as DatePicker. getList and the two
     * date labels both read them.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0

    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0

    //今天
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0

    private var startPercentageYear = 0
    private var startPercentageMonth = 0
    private var starPercentagetDay = 0

    /**
     * type 1 edits the start date and type 2 edits the end date. The dialog is created at today
     * and then moved to the current start or end date. Selection is limited to the range from a
     * year ago to tomorrow. A confirmed pick updates both labels and triggers a refresh.
     */
    private fun showDatePickerDialog(type: Int) {

        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                if (type == 1) {

                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // endYear is updated before the TimeUtils checks, so the checks on the next
                    // line compare against the new endYear but the old endMonth and endDay.
                    // endMonth becomes the picked month when both checks are true, otherwise the
                    // picked month plus one. For example, picking month index 4 with a false check
                    // gives endMonth 5.
                    endYear = calendar.get(Calendar.YEAR)
                    endMonth = if (TimeUtils.isOverMonth(year, month, dayOfMonth, endYear, endMonth, endDay) && TimeUtils.isEarly(year, month, dayOfMonth, endYear, endMonth, endDay))
                        calendar.get(Calendar.MONTH) else calendar.get(Calendar.MONTH) + 1

                    // This check already sees the new endMonth. When it is false, endDay becomes
                    // 1.
                    endDay = if (!TimeUtils.isOverMonth(year, month, dayOfMonth, endYear, endMonth, endDay))
                        1 else endDay
                    startYear = year
                    startMonth = month
                    startDay = dayOfMonth
                    findViewById<TextView>(R.id.tvStartTime).setText(getDateFormatDisplay(1))
                    findViewById<TextView>(R.id.tvEndTime).setText(getDateFormatDisplay(2))
                    // autoRefresh fires onRefresh, which resets pageNumber to 1 and calls getList
                    // with the new range.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                } else if (type == 2) {
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    startYear = calendar.get(Calendar.YEAR)
                    // A pick on day 1 moves the start month back by one. For example, picking 1
                    // March (month 2) sets startMonth to 1. startDay keeps its old value only when
                    // both TimeUtils checks pass, otherwise it becomes 1.
                    startMonth = if (dayOfMonth == 1) calendar.get(Calendar.MONTH) - 1 else calendar.get(Calendar.MONTH)
                    startDay = if (TimeUtils.isOverMonth(startYear, startMonth, startDay, year, month, dayOfMonth) && TimeUtils.isEarly(startYear, startMonth, startDay, year, month, dayOfMonth)) startDay else 1

                    endYear = year
                    endMonth = month
                    endDay = dayOfMonth
                    findViewById<TextView>(R.id.tvStartTime).setText(getDateFormatDisplay(1))
                    findViewById<TextView>(R.id.tvEndTime).setText(getDateFormatDisplay(2))
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }

            },
            todayYear,
            todayMonth,
            todayDay
        )


        val datePicker = datePickerDialog?.datePicker
        // Divides to seconds, subtracts 365 days of seconds, then multiplies back to milliseconds.
        // The result is 365 days before now, truncated to a whole second. maxDate is now plus 24
        // hours.
        datePicker?.minDate = (Date().time / 1000 - 86400 * 365) * 1000 //让最早时间为一年前
        datePicker?.maxDate = (Date().time + 1000 * 60 * 60 * 24)   //让最晚时间为次日
        if (type == 1) {
            // Moves the picker from today to the currently chosen date after the limits are set.
            datePicker?.updateDate(startYear, startMonth, startDay)
        } else if (type == 2) {
            datePicker?.updateDate(endYear, endMonth, endDay)
        }


        datePickerDialog?.show()
    }

    //type  1:请求起始  2：请求结束  3：弹窗起始  4：弹窗结束
    private fun getDateFormatRequest(type: Int): String {
        when (type) {
            1 -> {
                return TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            }
            2 -> {
                return TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            }
            3 -> {

                return TimeUtils.getDateFormat(
                    startPercentageYear,
                    startPercentageMonth + 1,
                    starPercentagetDay,
                    "yyyy-MM-dd",
                    true
                )
            }
            4 -> {

                return TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "yyyy-MM-dd", false)
            }
            else -> {
                return ""
            }
        }
    }

    //type  1:请求起始  2：请求结束  3：弹窗起始
    private fun getDateFormatDisplay(type: Int): String {
        when (type) {
            1 -> {
                return TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "MM-dd")
            }
            2 -> {
                return TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "MM-dd")
            }
            3 -> {
                return TimeUtils.getDateFormat(startPercentageYear, startPercentageMonth + 1, starPercentagetDay, "MM-dd")
            }
            else -> {
                return ""
            }
        }

    }


}
