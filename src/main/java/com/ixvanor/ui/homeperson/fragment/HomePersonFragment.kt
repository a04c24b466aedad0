/*
 * Shows a shop dashboard for the selected month: shop and personal gross-profit target progress,
 * order counts, and income figures with a ranking list, arranged by whether the user is a shop
 * manager or a shop member. initData starts the selection at today. onResume refreshes directly if
 * a shop id is stored; otherwise officeTtree first fetches and saves the shop info, then
 * refreshes. refreshData builds a start and end date from the selected date and starts three
 * independent view-model queries, whose observers fill the views. Only the income observer ends
 * the loading state and clears isFirstLoad.
 */
package com.ixvanor.ui.homeperson.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.homeperson.activity.GoodsSaleIncomeActivity
import com.ixvanor.ui.homeperson.entity.HomePersonBean
import com.ixvanor.ui.homeperson.entity.HomePersonEntity
import com.ixvanor.ui.homeperson.viewmodel.HomePersonViewModel
import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter
import com.ixvanor.ui.shopselect.activity.ShopSelectActivity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import com.ixvanor.utils.DataFormatUtil
import com.ixvanor.utils.TimeUtils
import kotlinx.android.synthetic.main.fragment_home_person.*
import java.util.Calendar
import java.util.Date

class HomePersonFragment : BaseFragment() {

    /**
     * Today's date, read once in initData to seed the selected date below.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0

    /**
     * Selected date. The month is zero-based as in Calendar, so every call to TimeUtils passes
     * startMonth + 1. The day is kept, but the label shows only year and month.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0

    private val viewModel: HomePersonViewModel by lazy {
        HomePersonViewModel()
    }


    private val shopSelectViewModel: ShopSelectViewModel by lazy {
        ShopSelectViewModel()
    }

    private val rankingAdapter: PersonSaleRankingAdapter by lazy {
        PersonSaleRankingAdapter()
    }

    /**
     * Stays true until the first income response arrives. It picks the list placeholder instead of
     * a silent refresh, and it stops onHiddenChanged from refreshing before the first load is
     * done.
     */
    private var isFirstLoad = true;

    override fun setContentView(): Int = R.layout.fragment_home_person;

    override fun initData() {
        rev.layoutManager = LinearLayoutManager(activity);
        rev.adapter = rankingAdapter;
        rankingAdapter.setType("8")
        // Only pull-down refresh is used on this list.
        refresh.setEnableLoadMore(false);
        // Calendar.MONTH is zero-based, so in March todayMonth is 2 and the label is formatted
        // with 3.
        var calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth= calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        startYear = todayYear;
        startMonth= todayMonth;
        startDay = todayDay;
        tv_date_start.text =
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM");
        // If the user has neither role, both sections keep their layout defaults until
        // setIncomeData runs.
        if (UserInfoManager.isShopManager()) {
            //店长
            ll_shop_manager.visibility = View.VISIBLE;//店长
            ll_shop_member.visibility = View.GONE;//店员
        } else if (UserInfoManager.isShopMember()) {
            //店员
            ll_shop_manager.visibility = View.GONE;//店长
            ll_shop_member.visibility = View.VISIBLE;//店员
        }
        // Nothing in this class shows these online and offline rows again.
        setGone()
    }

    private fun setGone() {
        rl_on_line.visibility=View.GONE
        rl_off_line.visibility=View.GONE
        rl_online_maoli.visibility=View.GONE
        rl_off_line_maoli.visibility=View.GONE
    }

    override fun onResume() {
        super.onResume()
        Glide.with(this).load(R.mipmap.app_logo).apply(RequestOptions.bitmapTransform(CircleCrop())).into(       iv_left)
        // An empty shop id means no shop info is saved yet, so it is loaded before any dashboard
        // query.
        if (ShopInfoManager.getShopHdId().isNotEmpty()) {
            // The first load shows the list loading placeholder; later resumes refresh with no
            // loading UI.
            refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
        } else {
            officeTtree(UserInfoManager.getUserId());
        }
    }

    /**
     * When fragments are switched by show and hide, onResume does not run, so the data is
     * refreshed here each time the fragment becomes visible again after the first load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !isFirstLoad) {
            refreshData(PageStatusManager.LOADING_TYPE_BACKGROUND)
        }
    }


    override fun setListener() {
        super.setListener()
        iv_left.setOnClickListener(MessageEventClickListener)
        tv_right.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    ShopSelectActivity::class.java
                )
            )
        }
        refresh.setOnRefreshListener {
            refreshData(
                PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH
            )
        }

        tv_date_start.setOnClickListener {
            showDatePickerDialog(1);
        }
        tv_right_search.setOnClickListener {
            startActivity(Intent(activity, SearchPriceActivity::class.java))
        }
        // Opens the income page for one ranked user: type 1 plus that row's field value as userNo.
        rankingAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    activity,
                    GoodsSaleIncomeActivity::class.java
                ).putExtra("type", 1)
                    .putExtra("userNo", rankingAdapter.data[position].field)
            )
        }
        rel_income.setOnClickListener {
            // With no extras, the income page gets neither the type nor the userNo that a ranking
            // row click passes.
            startActivity(Intent(activity, GoodsSaleIncomeActivity::class.java))
        }

    }


    private fun refreshData(loadingType: Int) {
        // PAGE hides the content and shows the dialog, and LIST puts a placeholder in the adapter.
        // Background and pull-down types add no loading UI. The content is shown again only by the
        // income observer.
        when (loadingType) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                ll_content.visibility = View.GONE;
                getDialog().show();
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(activity, rankingAdapter)
            }
        }
        // Both strings come from the same selected date and differ only in the final flag passed
        // to TimeUtils.getDateFormat.
        val startTime =
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", true)
        val endTime =
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd", false)
        // The three requests run independently, so their responses may arrive in any order. Each
        // call observes the LiveData returned by that call.
        queryStationUserHomePageForStation(startTime, endTime)
        queryStationUserHomePageForUser(startTime, endTime)
        queryStationUserHomePageForIncome(startTime, endTime)
    }

    private fun queryStationUserHomePageForStation(starTime: String, endTime: String) {
        viewModel.queryStationUserHomePageForStation(
            HomePersonBean(
                UserInfoManager.getUserType(),
                UserInfoManager.getUserNo(),
                starTime,
                endTime,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
            )
        ).observe(this, Observer {
            // Responses with any other code, or null responses, leave the shop section unchanged.
            // Exceptions thrown while binding are only logged.
            try {
                when (it?.code) {
                    "0000" -> {
                       setShopData(it.data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        })
    }

    private fun queryStationUserHomePageForUser(starTime: String, endTime: String) {
        viewModel.queryStationUserHomePageForUser(
            HomePersonBean(
                UserInfoManager.getUserType(),
                UserInfoManager.getUserNo(),
                starTime,
                endTime,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
            )
        ).observe(this, Observer {

            try {
                // As with the shop query, only code "0000" updates the personal section.
                when (it?.code) {
                    "0000" -> {
                        setpersonData(it.data)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        })
    }

    private fun queryStationUserHomePageForIncome(starTime: String, endTime: String) {
        viewModel.queryStationUserHomePageForIncome(
            HomePersonBean(
                UserInfoManager.getUserType(),
                UserInfoManager.getUserNo(),
                starTime,
                endTime,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId()
            )
        ).observe(this, Observer {

            try {
                // Any other code, including a null response (code is then null), shows the empty
                // placeholder in the ranking list.
                when (it?.code) {
                    "0000" -> {
                        setIncomeData(it.data)
                    }
                    else -> {
                        PageStatusManager.showEmpty(activity, rankingAdapter)

                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // These steps run after every response, so the pull refresh, the dialog and the hidden
            // content always end here, whatever the result.
            isFirstLoad = false
            refresh.finishRefresh()
            getDialog().cancel()
            ll_content.visibility = View.VISIBLE
        })
    }

    private fun setShopData(data: HomePersonEntity.Data) {
        tv_shop_target.text = ("（门店线下毛利-用券）/门店毛利目标");
        // Only a manager sees the task amount appended to the label.
        tvMonth.text =(if (UserInfoManager.isShopManager())  "门店毛利目标"+data.stationSalesTasks else  "门店毛利目标")

        try {
            // The percentage is a ratio string: "0.856" becomes 85.6, so the bar shows 85. A value
            // that cannot be parsed throws here, and the catch below resets the bars and shows
            // "--".
            progressbar_shop.progress = (data.stationSalesPercentage.toFloat() * 100).toInt()
            var temp: String = ((data.stationSalesPercentage.toFloat() * 100).toString())
            // Keeps at most five characters of the float text: "85.6" stays as it is, "12.3456"
            // becomes "12.34", then "%" is appended.
            if (temp.length > 4) {
                tv_top.text = temp.substring(0, 5) + "%";
            } else {
                tv_top.text = temp + "%"
            }
            // Nested try, so a failure in DataFormatUtil leaves the bar and text set above in
            // place.
            try {
                numberprogressBar_shop.progress = DataFormatUtil.formatData(data.stationSalesPercentage.toDouble() * 100).toInt()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            progressbar_shop.progress = 0
            numberprogressBar_shop.progress = 0
            tv_top.text = "--"
        }
        tv_shop_status.text = data.stationSalesLabel;
        // Empty or null counts show "暂无数据" instead of a blank.
        tv_shop_custom_price.text = if (!TextUtils.isEmpty(data.ordersNum)) data.ordersNum else "暂无数据"
        tv_on_line_price.text = if (!TextUtils.isEmpty(data.onlineOrderNum)) data.onlineOrderNum else "暂无数据"
        tv_off_line_price.text = if (!TextUtils.isEmpty(data.offlineOrderNum)) data.offlineOrderNum else "暂无数据"
        // A ratio of 1 or more (target met) uses the theme color, otherwise red. An unparsable
        // value counts as 0 and so shows red.
        tv_shop_status.setTextColor(
            resources.getColor(
                if ((data.stationSalesPercentage.toFloatOrNull() ?: 0f) >= 1) R.color.app_theme else R.color.color_E80000
            )
        )
    }

    /**
     * Same progress, text and color rules as setShopData, applied to the user's own target fields.
     */
    private fun setpersonData(data: HomePersonEntity.Data) {
        tv_target.text = ("个人毛利目标" + data.userSalesTasks);
        try {
            progressbar.progress = (data.userSalesPercentage.toFloat() * 100).toInt()
            var temp: String = ((data.userSalesPercentage.toFloat() * 100).toString())
            if (temp.length > 4) {
                tv_buttom.text = temp.substring(0, 5) + "%";
            } else {
                tv_buttom.text = temp + "%"
            }
            try {
                numberprogressBar.progress = DataFormatUtil.formatData(data.userSalesPercentage.toDouble() * 100).toInt()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            progressbar.progress = 0
            numberprogressBar.progress = 0
            tv_buttom.text = "--"
        }
        tv_status.text = data.userSalesLabel;
        tv_status.setTextColor(
            resources.getColor(
                if ((data.userSalesPercentage.toFloatOrNull() ?: 0f) >= 1) R.color.app_theme else R.color.color_E80000
            )
        )
    }


    private fun setIncomeData(data: HomePersonEntity.Data) {
        // The role check is repeated, so the section visibility is applied again on every income
        // response.
        if (UserInfoManager.isShopManager()) {
            //店长
            ll_shop_manager.visibility = View.VISIBLE;//店长
            ll_shop_member.visibility = View.GONE;
            tv_shop_manager_ranking.text = if (!TextUtils.isEmpty(data.userIncomeRanking)) data.userIncomeRanking else "--"
            tv_shop_manager_name.text = UserInfoManager.getNickname()
            tv_shop_manager_income.text = if (!TextUtils.isEmpty(data.userIncome)) data.userIncome else "暂无数据"
            // setNewData replaces the ranking rows. Only managers get the list filled.
            rankingAdapter.setNewData(data.result)
        } else if (UserInfoManager.isShopMember()) {
            //店员
            ll_shop_manager.visibility = View.GONE;//店长
            ll_shop_member.visibility = View.VISIBLE;//店员
            tv_shop_member_income.text = if (!TextUtils.isEmpty(data.userIncome)) data.userIncome else "暂无数据"
            tv_shop_member_profit_percentage.text =
                (if (!TextUtils.isEmpty(data.usermarginIncome)) data.usermarginIncome else "暂无数据")
            tv_on_line_shop_member_profit_percentage.text =
                    (if (!TextUtils.isEmpty(data.onlineUserMarginIncome)) data.onlineUserMarginIncome else "暂无数据")
            tv_off_line_shop_member_profit_percentage.text =
                    (if (!TextUtils.isEmpty(data.offlineUserMarginIncome)) data.offlineUserMarginIncome else "暂无数据")
            tv_shop_member_goods_percentage.text =
                (if (!TextUtils.isEmpty(data.userpushCommIncome)) data.userpushCommIncome else "暂无数据")
        }

    }


    /**
     * @param type 1:开始日期
     * @desc 展示日期选择器，隐藏第三列
     */
    private fun showDatePickerDialog(type: Int) {
        // The dialog starts at the current selection, and the month it returns is zero-based,
        // matching startMonth.
        var dialog = context?.let {

            DatePickerDialog(
                it,
                AlertDialog.THEME_HOLO_LIGHT,
                DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                    if (type == 1) {
                        startYear = year
                        startMonth = month
                        startDay = dayOfMonth
                        tv_date_start.text =
                            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM")

                    }

                    // Any pick reloads with the list placeholder, even if the same month is chosen
                    // again.
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)

                },
                startYear, startMonth, startDay
            )

        }
        var pickVew = dialog?.datePicker
        // The lower bound comes from TimeUtils.getDateTime, and the upper bound is now, so future
        // months cannot be picked.
        pickVew?.setMinDate(TimeUtils.getDateTime(2020, 8, 1))
        pickVew?.maxDate = Date().time
        // Reaches into the spinner layout that THEME_HOLO_LIGHT gives: the first child's first
        // child holds the year, month and day spinners, and its third child (the day) is hidden.
        // This depends on that child order.
        val mDayPicker = (pickVew!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup;
        mDayPicker.getChildAt(2).visibility = View.GONE
        dialog?.show()

    }


    /**
     * Loads the shop info for the user. On code "0000" with an officeTree present, it saves it,
     * shows the shop name if one is set, and refreshes. Other outcomes do not refresh, so the
     * dashboard stays as it was.
     */
    private fun officeTtree(userId: String) {
        getDialog().show()
        shopSelectViewModel.officeTtree(ShopListBean(userId)).observe(this, Observer {
            try {
                when (it?.code) {
                    "0000" -> if (it.data != null&&it.data.officeTree!=null) {
                        ShopInfoManager.saveShopInfo(it.data.officeTree)
                        if (ShopInfoManager.getShopName().isNotEmpty()) {
                            tv_right.text = ShopInfoManager.getShopName()
                        }
                        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs whatever the result, balancing the show() above. On success, a
            // LOADING_TYPE_PAGE refresh would reopen the dialog, but the types used here do not.
            getDialog().dismiss()
        })
    }
}
