/*
 * Shows three rankings for one chosen date: a margin and percentage block, an income block and a
 * recyclable list, each filled from a separate view model query. initData sets up the list, stores
 * today's date in both the today and start fields, shows the views for the user's role and then
 * calls refreshData. refreshData builds a start and end string from the start fields and fires all
 * three queries, each observed as LiveData on this fragment. Only the list query's observer ends
 * the refresh, closes the dialog and shows the content. Picking a date rewrites the start fields
 * and runs refreshData again, and the sell row passes those same fields to another screen.
 */
package com.ixvanor.ui.shopperson.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.shopperson.entity.ShopPersonRankingBean
import com.ixvanor.ui.shopperson.entity.ShopPersonRankingEntity
import com.ixvanor.ui.shopperson.viewmodel.ShopPersonRankingViewModel
import com.ixvanor.ui.shoppingguide.adapter.RecommendGoodsRankingAdapter
import com.ixvanor.ui.shoppingguideperson.activity.ShoppingGuidePersonGoodsListActivity
import com.ixvanor.ui.shoppingguideperson.activity.ShoppingGuidePersonSellListActivity
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_shop_person.*
import java.util.Calendar
import java.util.Date

/**
 * The start fields are the single source for every request date and for the extras sent to the
 * sell list, so any new date field must also be written in the picker listener.
 */
class ShopPersonRankingFragment : BaseFragment() {

    /**
     * These fields hold the device date from setup in Calendar ranges, so the month is 0-based:
     * January is 0. They only seed the picker's initial position.
     */
    private var todayYear : Int = 0
    private var todayMonth : Int = 0
    private var todayDay : Int = 0
    /**
     * These fields also use a 0-based month, and every formatter call adds 1. For example, March
     * is stored as 2 and passed as 3.
     */
    private var startYear : Int = 0
    private var startMonth : Int = 0
    private var startDay : Int = 0

    private val viewModel: ShopPersonRankingViewModel by lazy(ShopPersonRankingViewModelProvider)

    private val adapter: RecommendGoodsRankingAdapter by lazy(RecommendGoodsRankingAdapterProvider)

    /**
     * Cleared after the list query's first response, whatever its code. It is internal so other
     * code in the module can read it.
     */
    internal var isFirstLoad = true

    override fun setContentView() = R.layout.fragment_shop_person

    override fun initData() {
        rev.layoutManager = LinearLayoutManager(activity)
        rev.adapter = adapter
        // Only pull-down refresh is enabled because the list is filled in one response, not in
        // pages.
        refresh.setEnableLoadMore(false)

        val calendar = Calendar.getInstance()
        todayYear = calendar[Calendar.YEAR]
        todayMonth = calendar[Calendar.MONTH]
        todayDay = calendar[Calendar.DAY_OF_MONTH]
        // The selection starts at today, so the first request is built from the current date.
        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay

        // The label uses the yyyy-MM pattern, so only the year and month of the selection are
        // shown.
        tv_date_start.text = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")

        // Managers get the margin and income values plus the sell row, and members get the
        // recommend block instead. For any other role both branches are skipped and the layout's
        // default visibility stays.
        if (UserInfoManager.isShopManager()) {
            tv_shop_margin_title.visibility = View.VISIBLE
            tv_shop_income_title.visibility = View.VISIBLE
            tv_shop_margin.visibility = View.VISIBLE
            tv_shop_income.visibility = View.VISIBLE
            rel_sell.visibility = View.VISIBLE
            ll_sell_recommend.visibility = View.GONE
        } else if (UserInfoManager.isShopMember()) {
            tv_shop_margin_title.visibility = View.GONE
            tv_shop_income_title.visibility = View.GONE
            tv_shop_margin.visibility = View.GONE
            tv_shop_income.visibility = View.GONE
            rel_sell.visibility = View.GONE
            ll_sell_recommend.visibility = View.VISIBLE
        }


        // LIST shows the loading state inside the adapter, not the page dialog.
        refreshData(PageStatusManager.LOADING_TYPE_LIST)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setListener() {
        super.setListener()
        // The pull-down type matches neither branch in refreshData, so the refresh header is the
        // only progress shown.
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
            }
        })

        tv_date_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Type 1 is the only case the picker's listener writes back to the start fields.
                showDatePickerDialog(1)
            }
        })

        rel_goods.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, ShoppingGuidePersonGoodsListActivity::class.java))
            }
        })
        // Types 3 and 4 format the same selected date and differ only in the flag passed to
        // TimeUtils.
        rel_sell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, ShoppingGuidePersonSellListActivity::class.java)
                    .putExtra("startDate", getDateFormatRequest(3))
                    .putExtra("endDate", getDateFormatRequest(4)))
            }
        })
    }

    /**
     * The three queries run independently and may finish in any order. Anything that must happen
     * once per refresh belongs in shopPersonRanking's observer.
     */
    private fun refreshData(loadingType: Int) {
        // PAGE hides the content and shows the dialog, and LIST shows the list's loading state.
        // Any other type, such as pull-down, needs no setup here.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                ll_content.visibility = View.GONE
                dialog.show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, adapter)
            }
        }

        // Both bounds come from the same selected date through two different helpers. The list
        // observer compares the two strings.
        val startTime = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM-dd",true)
        val endTime = TimeUtils.getDateFormat2(startYear, startMonth + 1, startDay,"yyyy-MM-dd",true)

        queryStationUserPushRankingMargin(startTime, endTime)
        queryStationUserPushRankingIncome(startTime, endTime)
        shopPersonRanking(startTime, endTime)
    }

    private fun queryStationUserPushRankingMargin(
        startTime: String,
        endTime: String
    ) {
        // Spinners are shown and old text is cleared so values from the previous date never stay
        // visible while the new request is pending.
        pb_margin_1.visibility = View.VISIBLE
        pb_margin_2.visibility = View.VISIBLE
        tv_shop_percentage_ranking.text = ""
        tv_shop_percentage_name.text = ""
        tv_shop_percentage.text = ""
        tv_shop_margin_ranking.text = ""
        tv_shop_margin_name.text = ""
        tv_shop_margin.text = ""

        // Each request carries the date range plus three shop identifiers read from
        // ShopInfoManager at call time.
        viewModel.queryStationUserPushRankingMargin(ShopPersonRankingBean(
            startTime,
            endTime,
            ShopInfoManager.getShopHdId(),
            ShopInfoManager.getShopHdIdType(),
            ShopInfoManager.getShopOfficeTreeId()
        )).observe(this, object : Observer<ShopPersonRankingEntity> {
            override fun onChanged(entity: ShopPersonRankingEntity?) {
                try {
                    // The "0000" branch fills the views. Any other code, or a null entity, hides
                    // the spinners and shows the server message only if one is present.
                    when (entity?.code) {
                        "0000" -> {
                            setMarginInfo(entity.data)
                        }
                        else -> {
                            pb_margin_1.visibility = View.GONE
                            pb_margin_2.visibility = View.GONE
                            entity?.msg?.let { ToastUtils.showShort(it) }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised while updating views are printed and swallowed, so one
                    // failed block does not stop the observer.
                    e.printStackTrace()
                }

            }
        })
    }

    private fun queryStationUserPushRankingIncome(
        startTime: String,
        endTime: String
    ) {
        pb_income.visibility = View.VISIBLE
        tv_shop_income_ranking.text = ""
        tv_shop_income_name.text = ""
        tv_shop_income.text = ""
        viewModel.queryStationUserPushRankingIncome(
            ShopPersonRankingBean(
            startTime,
            endTime,
            ShopInfoManager.getShopHdId(),
            ShopInfoManager.getShopHdIdType(),
            ShopInfoManager.getShopOfficeTreeId()
        )
        ).observe(this, object : Observer<ShopPersonRankingEntity> {
            override fun onChanged(entity: ShopPersonRankingEntity?) {
                try {
                    // This branching is the same as in the margin query, but it hides only the
                    // single income spinner.
                    when (entity?.code) {
                        "0000" -> {
                            setIncomeInfo(entity.data)
                        }
                        else -> {
                            pb_income.visibility = View.GONE
                            entity?.msg?.let { ToastUtils.showShort(it) }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun shopPersonRanking(
        startTime: String,
        endTime: String
    ) {
        viewModel.queryStationUserPushRankingPushComm(ShopPersonRankingBean(
            startTime,
            endTime,
            ShopInfoManager.getShopHdId(),
            ShopInfoManager.getShopHdIdType(),
            ShopInfoManager.getShopOfficeTreeId()
        )
        ).observe(this, object : Observer<ShopPersonRankingEntity> {
            override fun onChanged(entity: ShopPersonRankingEntity?) {
                try {
                    when (entity?.code) {
                        "0000" -> {
                            // An empty result shows the adapter's empty state, and the previous
                            // rows are not set again.
                            if (entity.data.result.isNotEmpty()){
                                adapter.setNewData(entity.data.result)
                            }else{
                                PageStatusManager.showEmpty(activity,adapter)
                            }
                        }
                        else -> {
                            PageStatusManager.showEmpty(activity,adapter)

                            // When the call fails and both bounds are equal strings, a fixed
                            // message replaces the server's. It is still shown only when the
                            // entity has a message.
                            when(startTime){
                                endTime -> {
                                    entity?.msg?.let { ToastUtils.showShort("开始时间和结束时间不能相同") }
                                }
                                else -> {
                                    entity?.msg?.let { ToastUtils.showShort(it) }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This runs after every response, success or failure, so the refresh header, the
                // dialog and the content hidden by PAGE loading are always restored.
                refresh.finishRefresh()
                dialog.cancel()
                isFirstLoad = false
                ll_content.visibility = View.VISIBLE
            }
        })
    }

    private fun setMarginInfo(data: ShopPersonRankingEntity.Data) {
        pb_margin_1.visibility = View.GONE
        pb_margin_2.visibility = View.GONE

        // Null or empty strings fall back to "--" for rankings and to fixed placeholder text for
        // names and values.
        tv_shop_percentage_ranking.text = if (!TextUtils.isEmpty(data.stationPercentageRanking)) data.stationPercentageRanking else "--"
        tv_shop_percentage_name.text = if (!TextUtils.isEmpty(data.stationName)) data.stationName else  "暂无数据"
        try {
            tv_shop_percentage.text = if (!TextUtils.isEmpty(data.stationPercentage)){
                // The string is parsed as a fraction and scaled to a percentage. For example,
                // "0.1234" becomes 12.34 and then "12.34%". A non-numeric value throws, and the
                // text stays empty as cleared before the request.
                val valueP = data.stationPercentage.toFloat() * 100
                String.format("%.2f", valueP) + "%"
            } else "暂无数据"
        }catch (e:Exception){
            e.printStackTrace()
        }

        tv_shop_margin_ranking.text = if (!TextUtils.isEmpty(data.stationMarginRanking)) data.stationMarginRanking else  "--"
        tv_shop_margin_name.text = if (!TextUtils.isEmpty(data.stationName)) data.stationName else  "暂无数据"
        tv_shop_margin.text = if (!TextUtils.isEmpty(data.stationMargin)) data.stationMargin else  "暂无数据"
    }

    private fun setIncomeInfo(data: ShopPersonRankingEntity.Data) {
        pb_income.visibility = View.GONE

        tv_shop_income_ranking.text = if (!TextUtils.isEmpty(data.stationIncomeRanking)) data.stationIncomeRanking else "--"
        tv_shop_income_name.text = if (!TextUtils.isEmpty(data.stationName)) data.stationName else "暂无数据"
        tv_shop_income.text = if (!TextUtils.isEmpty(data.stationIncome)) data.stationIncome else "暂无数据"
    }

    /**
     * The type selects which fields the picked date writes. Refresh runs after any pick, even for
     * a type with no branch.
     */
    private fun showDatePickerDialog(type: Int) {
        // The dialog always opens at today's date, not at the last selection.
        val datePickerDialog =   context?.let { DatePickerDialog(it, DatePickerDialog.THEME_HOLO_LIGHT, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            when(type){
                1 -> {
                    startYear = year
                    startMonth = month
                    startDay = dayOfMonth
                    tv_date_start.text = TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM")
                }
            }
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }, todayYear, todayMonth, todayDay) }
        val datePicker = datePickerDialog?.datePicker
        // The lower bound comes from TimeUtils.getDateTime and the upper bound is the current
        // time, so no future date can be chosen.
        datePicker?.minDate = TimeUtils.getDateTime(2020,8,1)
        datePicker?.maxDate = Date().time
        // Hide the day column so only year and month can be picked
        ((datePicker!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(2).visibility = View.GONE
        datePickerDialog?.show()
    }

    /**
     * Type 1 gives a date with no flag, and 3 and 4 pass true and false. Any other type gives an
     * empty string.
     */
    private fun getDateFormatRequest(type: Int): String {
        return when(type){
            1 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM-dd")
            3 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM-dd",true)
            4 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM-dd",false)
            else -> ""
        }
    }

    /**
     * Type 1 gives a dotted full date and type 3 gives year and month. Other types give an empty
     * string.
     */
    private fun getDateFormatDisplay(type: Int): String {
        return when(type){
            1 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy.MM.dd")
            3 -> TimeUtils.getDateFormat(startYear, startMonth + 1, startDay,"yyyy-MM")
            else -> ""
        }
    }


}
