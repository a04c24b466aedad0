/*
 * Shows the signed-in user's own gross-margin rank, income rank and a ranked list for one shop
 * area and one month picked by the user. Lifecycle callbacks and listeners all route into
 * refreshData. refreshData fires three view-model queries in parallel with one date range built
 * from the shared start year, month and day fields. When no area is stored yet, the area is first
 * resolved from the user's office tree, saved in ShopInfoAreaManager, and then the same refresh
 * runs. Each query's observer independently hides the loaders and reveals the content.
 */
package com.ixvanor.ui.shoppingguideperson.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoAreaManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonBean
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonEntity
import com.ixvanor.ui.shoppingguideperson.viewmodel.ShoppingGuidePersonViewModel
import com.ixvanor.ui.shopselect.activity.ShopSelectActivity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_shopping_guide_person.*
import java.util.Calendar
import java.util.Date

/**
 * Fragment for the personal ranking page. Its date fields and isFirstLoad flag are shared by the
 * listeners, the refresh path and the date picker.
 */
class ShoppingGuidePersonFragment : BaseFragment() {

    private val viewModel: ShoppingGuidePersonViewModel by lazy(ShoppingGuidePersonViewModelProvider)
    private val shopSelectViewModel: ShopSelectViewModel by lazy(ShopSelectViewModelProvider)
    private val adapter: RecommendGoodsRankingAdapter by lazy(RecommendGoodsRankingAdapterProvider)
    /**
     * Chooses the loading style in onResume and officeTtreeUp, so only the first load shows the
     * list placeholder. Whichever of the three query callbacks returns first sets it to false.
     */
    private var isFirstLoad: Boolean = true
    /**
     * Set once in initData and used only as the picker's initial selection, so reopening the
     * picker starts on today rather than on the last chosen month.
     */
    private var todayYear: Int = 0
    private var todayMonth: Int = 0
    private var todayDay: Int = 0
    /**
     * The month that queries and the label use. Months are zero-based as Calendar returns them, so
     * every formatter adds 1; for example, index 0 is formatted as month 01.
     */
    private var startYear: Int = 0
    private var startMonth: Int = 0
    private var startDay: Int = 0

    override fun setContentView(): Int {
        return R.layout.fragment_shopping_guide_person
    }

    override fun initData() {
        rev.layoutManager = LinearLayoutManager(activity)
        rev.adapter = adapter
        refresh.setEnableLoadMore(false)
        val calendar = Calendar.getInstance()
        todayYear = calendar.get(Calendar.YEAR)
        todayMonth = calendar.get(Calendar.MONTH)
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay
        // Display type 3 formats only year and month, matching the picker, which hides the day
        // column.
        tv_date_start.text = getDateFormatDisplay(3)
        // The role check picks the title wording for a shop manager versus a sales consultant.
        tv_person_margin_title.text = if (UserInfoManager.isShopManager()) "当前店长的毛利金额排名" else "当前销售顾问的毛利排名"
        tv_person_income_title.text = if (UserInfoManager.isShopManager()) "当前店长的收入排名" else "当前销售顾问的收入排名"
    }

    /**
     * Every resume reloads the data. A stored area id is used directly. Otherwise the area is
     * resolved first, so returning from ShopSelectActivity picks up a newly chosen area.
     */
    override fun onResume() {
        super.onResume()
        if (ShopInfoAreaManager.getShopHdId().isNotEmpty()) {
            tv_area.text = ShopInfoAreaManager.getShopName()
            refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
        } else {
            officeTtreeUp(UserInfoManager.getUserId())
        }
    }

    /**
     * No-op override: showing or hiding the fragment triggers no reload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setListener() {
        super.setListener()
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
            }
        })
        // Only the start date is editable. Type 1 is the only picker type that writes the start
        // fields.
        tv_date_start.setOnClickListener {
            showDatePickerDialog(1)
        }
        tv_area.setOnClickListener {
            startActivity(
                Intent(activity, ShopSelectActivity::class.java).putExtra(
                    "type",
                    1
                )
            )
        }
        // Expands only the tapped row by setting isFull on it, after clearing the flag on every
        // other row. notifyDataSetChanged redraws all rows.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            for (bean in this.adapter.data) {
                bean.isFull = false
            }
            this.adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }
        // Any touch on the list collapses every row. Returning false leaves the event unconsumed,
        // so the list still receives it for scrolling and clicks.
        rev.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                for (bean in adapter.data) {
                    bean.isFull = false
                }
                adapter.notifyDataSetChanged()
                return false
            }

        })
    }

    /**
     * @param loadingType （1:弹出加载框 2:显示加载占位图 3:下拉刷新）
     */
    private fun refreshData(loadingType: Int) {
        // Only the PAGE and LIST types show extra UI. PAGE hides the content and shows the dialog.
        // Pull-down and background loads rely on the refresh header or show nothing.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                ll_content.visibility = View.GONE
                getDialog().show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, adapter)
            }
        }
        // Request types 3 and 4 are both built from the same start date. The TimeUtils flag passed
        // to getDateFormat is the only thing that distinguishes them.
        queryAreaUserPushRankingMargin(getDateFormatRequest(3), getDateFormatRequest(4))
        queryAreaUserPushRankingIncome(getDateFormatRequest(3), getDateFormatRequest(4))
        queryAreaUserPushRankingPushComm(getDateFormatRequest(3), getDateFormatRequest(4))
    }

    private fun queryAreaUserPushRankingMargin(startTime: String, endTime: String) {
        // The old rank, name and amount are cleared before the request so stale values are not
        // shown while the spinner runs.
        pb_margin.visibility = View.VISIBLE
        tv_person_margin_ranking.text = ""
        tv_person_margin_name.text = ""
        tv_person_margin.text = ""
        viewModel.queryAreaUserPushRankingMargin(
            ShoppingGuidePersonBean(
                UserInfoManager.getUserNo(),
                startTime, endTime,
                ShopInfoAreaManager.getShopHdId(),
                ShopInfoAreaManager.getShopHdIdType(),
                ShopInfoAreaManager.getShopOfficeTreeId()
            )
        ).observe(this, {
            // Only a response with code "0000" is rendered. Exceptions are printed so the teardown
            // below still runs.
            try {
                if (it?.code == "0000") {
                    setMarginData(it.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The teardown runs for success, error and exception alike, so the spinner, refresh
            // header and dialog always close when this response arrives.
            pb_margin.visibility = View.GONE
            refresh.finishRefresh()
            getDialog().cancel()
            isFirstLoad = false
            ll_content.visibility = View.VISIBLE
        })
    }

    private fun queryAreaUserPushRankingIncome(startTime: String, endTime: String) {
        // Same flow as the margin query, but it fills the income fields.
        pb_income.visibility = View.VISIBLE
        tv_person_income_ranking.text = ""
        tv_person_income_name.text = ""
        tv_person_income.text = ""
        viewModel.queryAreaUserPushRankingIncome(
            ShoppingGuidePersonBean(
                UserInfoManager.getUserNo(),
                startTime, endTime,
                ShopInfoAreaManager.getShopHdId(),
                ShopInfoAreaManager.getShopHdIdType(),
                ShopInfoAreaManager.getShopOfficeTreeId()
            )
        ).observe(this, {
            try {
                if (it?.code == "0000") {
                    setIncomeData(it.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            pb_income.visibility = View.GONE
            refresh.finishRefresh()
            getDialog().cancel()
            isFirstLoad = false
            ll_content.visibility = View.VISIBLE
        })
    }

    private fun queryAreaUserPushRankingPushComm(startTime: String, endTime: String) {
        viewModel.queryAreaUserPushRankingPushComm(
            ShoppingGuidePersonBean(
                UserInfoManager.getUserNo(),
                startTime, endTime,
                ShopInfoAreaManager.getShopHdId(),
                ShopInfoAreaManager.getShopHdIdType(),
                ShopInfoAreaManager.getShopOfficeTreeId()
            )
        ).observe(this, {
            try {
                if (it?.code == "0000") {
                    // An empty result list and a non-"0000" code both switch the adapter to the
                    // empty state.
                    if (it.data.result.isNotEmpty()) {
                        adapter.setNewData(it.data.result)
                    } else {
                        PageStatusManager.showEmpty(activity, adapter)
                    }
                } else {
                    PageStatusManager.showEmpty(activity, adapter)
                    // When both ends of the range are equal and the server sent a message, a fixed
                    // same-start-and-end text is toasted instead of the server message. In other
                    // cases the server message is shown if present.
                    if (startTime == endTime) {
                        if (it?.msg != null) {
                            ToastUtils.showShort("开始时间和结束时间不能相同")
                        }
                    } else {
                        it?.msg?.let { ToastUtils.showShort(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            refresh.finishRefresh()
            getDialog().cancel()
            isFirstLoad = false
            ll_content.visibility = View.VISIBLE
        })
    }

    private fun setMarginData(data: ShoppingGuidePersonEntity.Data) {
        pb_margin.visibility = View.GONE
        // A missing ranking shows "--" and a missing amount shows a no-data text. The name is
        // always the current user's nickname, not a value from the response.
        tv_person_margin_ranking.text =
            if (!TextUtils.isEmpty(data.userMarginRanking)) data.userMarginRanking else "--"
        tv_person_margin_name.text = UserInfoManager.getNickname()
        tv_person_margin.text = if (!TextUtils.isEmpty(data.userMargin)) data.userMargin else "暂无数据"
    }

    private fun setIncomeData(data: ShoppingGuidePersonEntity.Data) {
        pb_income.visibility = View.GONE
        tv_person_income_ranking.text =
            if (!TextUtils.isEmpty(data.userIncomeRanking)) data.userIncomeRanking else "--"
        tv_person_income_name.text = UserInfoManager.getNickname()
        tv_person_income.text = if (!TextUtils.isEmpty(data.userIncome)) data.userIncome else "暂无数据"
    }

    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog =
            context?.let {
                DatePickerDialog(
                    it, DatePickerDialog.THEME_HOLO_LIGHT,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            view: DatePicker?,
                            year: Int,
                            month: Int,
                            dayOfMonth: Int
                        ) {
                            if (type == 1) {
                                startYear = year
                                startMonth = month
                                startDay = dayOfMonth
                                tv_date_start.text = getDateFormatDisplay(3)
                            }
                            // Every confirmation reloads with the list placeholder, whatever the
                            // type.
                            refreshData(PageStatusManager.LOADING_TYPE_LIST)
                        }
                    },
                    todayYear,
                    todayMonth,
                    todayDay
                )
            }
        val datePicker = datePickerDialog?.datePicker
        // The selectable range runs from a fixed lower bound up to the current moment.
        datePicker?.minDate = TimeUtils.getDateTime(2020, 8, 1)
        datePicker?.maxDate = Date().time
        // 隐藏日期选择器中的“日”列，只选年月
        val findDayOfMonth = (
                (
                        (datePicker!!.getChildAt(0) as ViewGroup).getChildAt(
                            0
                        ) as ViewGroup
                        ).getChildAt(2)
                )
        // The day spinner is found by position: child 0, then child 0, then child 2. This depends
        // on the holo theme's picker layout, and a different layout would hide another view or
        // throw on the casts.
        findDayOfMonth.visibility = View.GONE
        datePickerDialog?.show()
    }

    /**
     * Resolves the area when none is stored. The label and refresh run after the walk whether or
     * not a match was saved.
     */
    private fun officeTtreeUp(userId: String) {
        shopSelectViewModel.officeTtreeUp(
            ShopListBean(
                userId
            )
        ).observe(this, {
            var officeTree = it.data.officeTree
            // At most 11 passes. Each pass saves the current node if its id equals the shop's
            // parent id; otherwise it descends into the first child only, and it stops at a leaf.
            for (i in 0..10) {
                if (officeTree.id == ShopInfoManager.getShopPid()) {
                    ShopInfoAreaManager.saveShopInfo(officeTree)
                } else {
                    if (officeTree.childList.isNotEmpty()) {
                        officeTree = officeTree.childList[0]
                    } else {
                        break
                    }
                }
            }
            tv_area.text = ShopInfoAreaManager.getShopName()
            refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
        })
    }

    // 按类型格式化请求用的日期
    private fun getDateFormatRequest(type: Int): String {
        // Types 1, 3 and 4 are handled; any other type returns an empty string.
        var formatDate = ""
        when (type) {
            1 -> formatDate =
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
            3 -> formatDate =
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", true)
            4 -> formatDate =
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", false)
        }
        return formatDate
    }

    private fun getDateFormatDisplay(type: Int): String {
        var formatDate = ""
        when (type) {
            // Type 1 gives a dotted full date and type 3 a dashed year-month. Other types return
            // an empty string.
            1 -> formatDate =
                TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy.MM.dd")
            3 -> formatDate = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")
        }
        return formatDate
    }
}
