/*
 * Shows a date-ranged ranking of goods, for all goods or for one commodity category, and lets
 * company managers switch to an embedded analysis pane. The start and end dates are kept as year,
 * month and day fields. refreshData reads them and either calls getGoodsRank on the ranking page
 * or passes the range to AnalysisFragment. getGoodsRank fills the adapter, then
 * queryCommodityRankingSqlNew sends the joined commodity ids and merges two quantity columns into
 * those same rows. If no shop id is stored, officeTtree loads and saves the shop info first, then
 * refreshes. A delayed runnable shows a wait dialog when the ranking request is slow, and a
 * response or onPause cancels it.
 */
package com.ixvanor.ui.goods.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.activity.SearchActivity
import com.ixvanor.ui.goods.adapter.GoodsRankingAdapter
import com.ixvanor.ui.goods.entity.GoodsRankingBean1
import com.ixvanor.ui.goods.entity.GoodsRankingNewBean
import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel
import com.ixvanor.utils.DialogUtil
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class GoodsRankingFragment : BaseFragment() {

    //年份
    private var todayYear = 0
    /**
     * The start and end years of the queried range. initData seeds them from today and tomorrow,
     * and after that only the date picker changes them.
     */
    private var startYear = 0
    private var endYear = 0

    //月份
    private var todayMonth = 0
    /**
     * Months stay zero-based, as Calendar and DatePicker report them. Every formatter below adds
     * 1, so January is stored as 0 and printed as 01.
     */
    private var startMonth = 0
    private var endMonth = 0

    //日期
    private var todayDay = 0
    /**
     * The start day defaults to today, so the first query covers today up to tomorrow.
     */
    private var startDay = 0

    /**
     * Taken from a Calendar that was advanced by one day. A start on the last day of a month
     * therefore gives endDay 1, with endMonth already moved to the next month.
     */
    private var endDay = 0

    /**
     * Created on first access through GoodsRankingViewModelProvider. The ranking request and the
     * follow-up quantity request both go through this one instance.
     */
    private val goodsViewModel: GoodsRankingViewModel by lazy(GoodsRankingViewModelProvider)

    private val shopSelectViewModel: ShopSelectViewModel by lazy(ShopSelectViewModelProvider)

    /**
     * One adapter is shared by the list, the loading and empty states from PageStatusManager, and
     * both request callbacks, which write into its data rows directly.
     */
    private val goodsAdapter: GoodsRankingAdapter by lazy(GoodsRankingAdapterProvider)

    /**
     * The tab listener keeps this in step with commodityType: an empty type gives "1" and any
     * other type gives "2".
     */
    internal var queryType = "1";//1:全部商品,2:按分类查询
    /**
     * Set by the sales-amount and sales-count headers in initData, and sent unchanged inside
     * GoodsRankingBean1.
     */
    internal var orderBy = "2";//1:按销量,2:按销售额
    internal var commodityType = "";//0101 : 白酒, 0102 : 葡萄酒, 0103 : 啤酒, 0104 : 洋酒, 0105: 黄酒, 0106: 清酒, 0107 : 配制酒 ,04: 茶叶 0301 : 香烟

    /**
     * Tab captions, in the same order as commodityTypes. A tab's position indexes both lists, so
     * the two lists must keep the same length and order.
     */
    private var commodityNames: ArrayList<String> =
            arrayListOf("全部", "白酒", "葡萄酒", "啤酒", "洋酒", "黄酒", "清酒", "配制酒", "茶叶", "香烟");
    /**
     * Index 0 is empty, which the tab listener maps to queryType "1" for the all-goods tab.
     */
    internal var commodityTypes: ArrayList<String> =
            arrayListOf(
                    "",
                    "0101",
                    "0102",
                    "0103",
                    "0104",
                    "0105",
                    "0106",
                    "0107",
                    "04",
                    "0301"
            );

    /**
     * Header texts for the two RadioGroup pages: index 0 for the ranking page and index 1 for the
     * analysis page.
     */
    internal var dataTitles: ArrayList<String> = arrayListOf("商品排名", "商品分析");

    /**
     * Stays true until the first ranking response is handled. It decides whether initPageData and
     * officeTtree refresh with the list loading state or as a background load.
     */
    private var isFirstLoad = true;

    /**
     * The request code used to start SearchActivity. onActivityResult only accepts a result that
     * carries this same value.
     */
    internal var REQUEST_CODE_SEARCH: Int = 0;
    /**
     * The keyword returned by SearchActivity. Picking a tab clears it, so a new category is not
     * filtered by an old search.
     */
    internal var searchContent: String = "";

    /**
     * 1 shows the ranking list and 2 shows the analysis pane. refreshData chooses its target from
     * this value.
     */
    internal var pageType: Int = 1;
    /**
     * One instance is attached in initData and reused by refreshData for every later range change.
     */
    private var analysisFragment = AnalysisFragment();

    override fun setContentView(): Int = R.layout.fragment_goods_ranking

    /**
     * One-time setup: toolbar items by user role, search entries, list wiring, the default one-day
     * range, the category tabs, the analysis fragment and the ordering headers.
     */
    override fun initData() {

        requireView().findViewById<TextView>(R.id.tv_title).text = "跨店OA管理系统"
        // Hidden by default; only the procurement-manager branch below shows it again, with the
        // logo.
        requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.iv_search).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_right_search).visibility = View.GONE

        //采购经理显示右侧查询入口
        if (UserInfoManager.isProcurementManager()) {
            requireView().findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.app_logo);
            requireView().findViewById<TextView>(R.id.tv_right_search).visibility =
                    View.VISIBLE;
            requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(MessageEventClickListener);
        }

        // The result comes back through onActivityResult, which stores the keyword and reloads the
        // ranking.
        requireView().findViewById<TextView>(R.id.iv_search).setOnClickListener {
            startActivityForResult(
                    Intent(activity, SearchActivity::class.java).putExtra("searchBy", 1),
                    REQUEST_CODE_SEARCH
            );
        };

        requireView().findViewById<TextView>(R.id.tv_right_search).setOnClickListener {
            startActivity(Intent(activity, SearchPriceActivity::class.java));
        };

        requireView().findViewById<RecyclerView>(R.id.rev_home).layoutManager =
            LinearLayoutManager(activity);
        requireView().findViewById<RecyclerView>(R.id.rev_home).adapter = goodsAdapter;

        // Only pull-down refresh is used, since the ranking request has no page parameter.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false);

        // The start is today. Calendar.MONTH is zero-based and is stored that way.
        var calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        startYear = todayYear;
        startMonth = todayMonth;
        startDay = todayDay;

        // The end is tomorrow. Calendar.add rolls the month and year over, so the last day of
        // December gives January 1 of the next year.
        var calendarTomorrow = Calendar.getInstance();
        calendarTomorrow.add(Calendar.DATE, 1);
        endYear = calendarTomorrow.get(Calendar.YEAR);
        endMonth = calendarTomorrow.get(Calendar.MONTH);
        endDay = calendarTomorrow.get(Calendar.DAY_OF_MONTH);

        // The labels use the dotted display format, while requests use the dashed format from
        // getDateFormatRequest.
        requireView().findViewById<TextView>(R.id.tv_date_start).setText(
            getDateFormatDisplay(
                1
            )
        );
        requireView().findViewById<TextView>(R.id.tv_date_end).setText(
            getDateFormatDisplay(
                2
            )
        );

        // Tabs are cleared before being added, so each tab position matches the same index in
        // commodityTypes.
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs();
        for (index in 0 until commodityNames.size) {
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(requireView().findViewById<TabLayout>(R.id.tablayout).newTab()
                    .setText(commodityNames[index]));
        }

        // Attached into the ll_analysis container. refreshData only talks to it when pageType is
        // 2.
        replaceFragment(analysisFragment);

        // Only company managers see the ranking/analysis switch; other users stay on pageType 1.
        requireView().findViewById<RadioGroup>(R.id.view_top).visibility =
            if (UserInfoManager.isCompanyManager()) View.VISIBLE else View.GONE

        // The two arrow icons mark which ordering is active. Each header sets orderBy and reloads
        // with the list loading state.
        requireView().findViewById<LinearLayout>(R.id.llSaleAmounts).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_data_title_2).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_data_title_3).visibility = View.INVISIBLE
            orderBy = "2";
            refreshData(PageStatusManager.LOADING_TYPE_LIST);
        }
 
        requireView().findViewById<LinearLayout>(R.id.llSaleCounts).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_data_title_2).visibility =
                View.INVISIBLE;
            requireView().findViewById<ImageView>(R.id.iv_data_title_3).visibility = View.VISIBLE;
            orderBy = "1";
            refreshData(PageStatusManager.LOADING_TYPE_LIST);
        }
    }

    /**
     * Guards mRunable so the wait dialog is shown at most once per pending request. It is reset
     * when the ranking response arrives or when the fragment pauses.
     */
    var isShowRequestDialog = false;
    /**
     * Reloads each time the fragment resumes, so coming back from SearchPriceActivity or another
     * screen refetches with the current filters.
     */
    override fun onResume() {
        super.onResume()
        initPageData();
    }

    /**
     * Showing or hiding a fragment through a transaction does not trigger onResume, so becoming
     * visible also reloads here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initPageData()
        }
    }

    /**
     * The ranking request needs the stored shop id. Without one, officeTtree fetches and saves the
     * shop info and then refreshes by itself.
     */
    private fun initPageData() {
        if (ShopInfoManager.getShopHdId().isNotEmpty()) {
            // After the first load, refreshes use the background type, for which refreshData shows
            // no indicator, so the current list stays on screen while it reloads.
            refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND);
        } else {
            officeTtree();
        }
    }

    /**
     * Connects user input to refreshData: pull-down, both date labels, the category tabs, row
     * expansion and the page switch.
     */
    override fun setListener() {
        super.setListener()

        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // The spinner is ended by finishRefresh in the ranking response handler.
            refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
        };

        requireView().findViewById<TextView>(R.id.tv_date_start).setOnClickListener {
            showDatePickerDialog(1);
        };

        requireView().findViewById<TextView>(R.id.tv_date_end).setOnClickListener {
            showDatePickerDialog(2);
        };

        requireView().findViewById<TabLayout>(R.id.tablayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting runs the same path, so tapping the current category reloads it and
                // drops any search keyword.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    onTabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    searchContent = "";
                    // The tab position indexes commodityTypes directly. For example, position 3
                    // gives "0103" with queryType "2", and position 0 gives "" with queryType "1".
                    commodityType = commodityTypes.get(tab!!.position);
                    queryType = if (commodityTypes.get(tab.position).equals("")) "1" else "2";
                    refreshData(PageStatusManager.LOADING_TYPE_LIST);
                }
            });

        // Only one row can be expanded at a time: every isFull flag is cleared before the tapped
        // row's flag is set, then the whole list is redrawn.
        goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            for (data in goodsAdapter.data) {
                data.isFull = false
            }
            goodsAdapter.data[position].isFull = true;
            goodsAdapter.notifyDataSetChanged();
        };

        // Any touch on the list collapses every row. Returning false leaves the event to the
        // RecyclerView, so scrolling and child clicks still reach it.
        requireView().findViewById<RecyclerView>(R.id.rev_home).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                for (data in goodsAdapter.data) {
                    data.isFull = false
                }
                goodsAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // Switches between the ranking list and the analysis pane. pageType must be set before
        // refreshData, because refreshData picks its target from it.
        requireView().findViewById<RadioGroup>(R.id.view_top)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    when (checkedId) {
                        R.id.radio_type_1 -> {
                            pageType = 1
                            requireView().findViewById<LinearLayout>(R.id.ll_ranking).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_analysis).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tv_data_title).text =
                                dataTitles.get(0)

                            // Search applies only to the ranking page. It is shown here and made
                            // INVISIBLE on the analysis page, which keeps its space in the
                            // toolbar.
                            requireView().findViewById<TextView>(R.id.iv_search).visibility =
                                View.VISIBLE
                            refreshData(PageStatusManager.LOADING_TYPE_LIST)
                        }
                        R.id.radio_type_2 -> {
                            pageType = 2
                            requireView().findViewById<LinearLayout>(R.id.ll_ranking).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_analysis).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_data_title).text =
                                dataTitles.get(1)

                            requireView().findViewById<TextView>(R.id.iv_search).visibility =
                                View.INVISIBLE
                            refreshData(PageStatusManager.LOADING_TYPE_LIST)
                        }
                    }
                }
            })
    }

    /**
     * Handles only a successful return for REQUEST_CODE_SEARCH. The keyword then applies to every
     * later refresh until a tab clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SEARCH) {
            searchContent = data!!.getStringExtra("searchContent");
            refreshData(PageStatusManager.LOADING_TYPE_LIST);
        }
    }

    /**
     * mHandler and mRunable form a slow-request timer. getGoodsRank posts the runnable, and the
     * ranking response or onPause removes it.
     */
    var mHandler: Handler = Handler();
    var mRunable: Runnable = object : Runnable {
        override fun run() {
            // The flag prevents a second dialog if the runnable is posted again before a response
            // resets it.
            if (!isShowRequestDialog) {
                DialogUtil().showWaitRequestDialog()
                isShowRequestDialog = true;
            }
        }
    }

    /**
     * Removing the pending runnable keeps the wait dialog from appearing once the fragment is no
     * longer in front. The flag is reset so the next request can show it.
     */
    override fun onPause() {
        super.onPause()
        println("大三房")
        if (mHandler != null) mHandler!!.removeCallbacks(mRunable)
        isShowRequestDialog = false;

    }

    /**
     * Starts the slow-request timer, then sends GoodsRankingBean1 with the given filters, the
     * current orderBy and the stored shop identifiers. The returned LiveData is observed with this
     * fragment as the owner.
     */
    private fun getGoodsRank(
        startTime: String,
        endTime: String,
        queryType: String,
        commodityType: String,
        searchContent: String
    ) {
        // postDelayed takes milliseconds, so the wait dialog appears only if no response arrives
        // within 10000 ms, i.e. ten seconds.
        if (mHandler != null) mHandler!!.postDelayed(mRunable, 10000);
        goodsViewModel.commodityRank(
            GoodsRankingBean1(
                startTime,
                endTime,
                queryType,
                orderBy,
                commodityType,
                ShopInfoManager.getShopHdId(),
                ShopInfoManager.getShopHdIdType(),
                ShopInfoManager.getShopOfficeTreeId(),
                searchContent
            )
        ).observe(this, Observer {
            try {
                // The timer is stopped first on every response, whether it succeeded or not.
                if (mHandler != null) mHandler!!.removeCallbacks(mRunable);
                isShowRequestDialog = false

                if (it != null && it.code == "0000") {
                    // A non-empty result replaces the adapter data. The loading-column flag is set
                    // to true here and set back to false only after queryCommodityRankingSqlNew
                    // merges the quantities.
                    if (it.data.result.isNotEmpty()) {
                        goodsAdapter.setNewData(it.data.result)
                        goodsAdapter.setIsLoadingColumn(true)
                        goodsAdapter.notifyDataSetChanged()

                        // Builds a comma-separated id list with no trailing comma. For example,
                        // ids 11, 12 and 13 give "11,12,13", and a single row gives just its own
                        // id.
                        var commodityIds = "";
                        for (index in 0 until goodsAdapter.data.size) {
                            commodityIds =
                                commodityIds + goodsAdapter.data[index].commodityId + if (index < goodsAdapter.data.size - 1) "," else "";
                        }
                        queryCommodityRankingSqlNew(commodityIds)
                    } else PageStatusManager.showEmpty(activity, goodsAdapter)
                } else {
                    // On a failed response the list shows its empty state, and a message is
                    // toasted below.
                    PageStatusManager.showEmpty(activity, goodsAdapter)
                    // When the start and end strings are equal and the server sent a message, a
                    // fixed message about equal start and end times is shown in place of the
                    // server's text.
                    if (startTime == endTime) {
                        if (it != null) {
                            if (it.msg != null) {
                                ToastUtils.showShort("开始时间和结束时间不能相同");
                            }
                        }
                    } else {
                        it?.msg?.let { ToastUtils.showShort(it) }
                    }
                }
                // Runs after both branches. It ends any pull-down spinner and closes the page
                // dialog, and isFirstLoad turns false so later resumes load in the background.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                dialog.cancel()
                isFirstLoad = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * A second request for the ids already in the adapter. It fills two quantity fields on the
     * existing rows instead of replacing the list.
     */
    private fun queryCommodityRankingSqlNew(commIds: String) {
        goodsViewModel.queryCommodityRankingSqlNew(GoodsRankingNewBean(commIds)).observe(this,
                Observer {
                    try {
                        if (it != null && it.code == "0000") {
                            if (it.data.result.isNotEmpty()) {

                                // One map holds both quantities. The bare id is the key for
                                // wareQty, and the id plus an "s" suffix is the key for stzyQty;
                                // for example, id "A1" gives the keys "A1" and "A1s".
                                val maps: MutableMap<String, String> = HashMap();
                                for (index in 0 until it.data.result.size) {
                                    maps.put(
                                            it.data.result.get(index).commodityId,
                                            it.data.result.get(index).wareQty
                                    );
                                    maps.put(
                                            it.data.result.get(index).commodityId + "s",
                                            it.data.result.get(index).stzyQty
                                    );
                                }

                                // A row with no matching key gets "--" for that quantity.
                                for (index in 0 until goodsAdapter.data.size) {
                                    goodsAdapter.data[index].wareQty =
                                            maps.get(goodsAdapter.data[index].commodityId) ?: "--";

                                    goodsAdapter.data[index].stzyQty =
                                            maps.get(
                                                    goodsAdapter.data[index].commodityId + "s"
                                            ) ?: "--";
                                }

                                // Reached only when the response has rows. On an empty or failed
                                // response the loading-column flag stays true.
                                goodsAdapter.setIsLoadingColumn(false)
                                goodsAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Only LOADING_TYPE_PAGE and LOADING_TYPE_LIST show an indicator here. Any other type, such as
     * background or pull-down, fetches without one from this method.
     */
    private fun refreshData(loadingType: Int) {
        if (pageType == 1) {
            when (loadingType) {
                PageStatusManager.LOADING_TYPE_PAGE -> dialog.show()
                PageStatusManager.LOADING_TYPE_LIST -> PageStatusManager.showLoading(activity, goodsAdapter)
            }
            getGoodsRank(
                getDateFormatRequest(1),
                getDateFormatRequest(2),
                queryType,
                commodityType,
                searchContent
            )
        } else if (pageType == 2) {
            // The analysis pane gets only the date range. Category, ordering and keyword are not
            // passed to it.
            analysisFragment.refresh(
                getDateFormatRequest(1),
                getDateFormatRequest(2)
            )
        }
    }

    /**
     * type 1 edits the start date and type 2 the end date. Admin users must keep the start
     * strictly before the end. For other users, the opposite end of the range is adjusted through
     * TimeUtils.isOverMonth and isEarly. Every accepted pick reloads.
     */
    private fun showDatePickerDialog(type: Int) {
        val datePickerDialog =
            context?.let {
                DatePickerDialog(
                    it,
                    DatePickerDialog.OnDateSetListener { picker, year, month, day ->
                        if (UserInfoManager.isAdminUser()) {
                            if (type == 1) //开始
                            {
                                var calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                // Both dates are formatted as yyyy-MM-dd and compared as integers
                                // with the dashes removed, so a later day always gives a larger
                                // number. A start equal to the end is rejected as well.
                                if (getCheckDateToString(1, year, month, day).replace(
                                        "-",
                                        ""
                                    ).toInt() >= getCheckDateToString(
                                        2,
                                        endYear,
                                        endMonth,
                                        endDay
                                    ).replace("-", "").toInt()
                                ) {
                                    ToastUtils.showShort("开始时间不能大于等于结束时间")
                                    // A rejected pick leaves the fields and labels unchanged and
                                    // skips the reload at the end of the listener.
                                    return@OnDateSetListener
                                }
                                startYear = year
                                startMonth = month
                                startDay = day

                                requireView().findViewById<TextView>(R.id.tv_date_start)
                                    .setText(
                                        getDateFormatDisplay(
                                            1
                                        )
                                    );
                                // Both labels are rewritten, although only the start has changed.
                                requireView().findViewById<TextView>(R.id.tv_date_end).setText(
                                    getDateFormatDisplay(
                                        2
                                    )
                                );
                            } else if (type == 2) {
                                var calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                if (getCheckDateToString(1, startYear, startMonth, startDay).replace(
                                        "-",
                                        ""
                                    ).toInt() >= getCheckDateToString(
                                        2,
                                        year,
                                        month,
                                        day
                                    ).replace("-", "").toInt()
                                ) {
                                    ToastUtils.showShort("开始时间不能大于等于结束时间")
                                    return@OnDateSetListener
                                }

                                endYear = year
                                endMonth = month
                                endDay = day

                                requireView().findViewById<TextView>(R.id.tv_date_start)
                                    .setText(
                                        getDateFormatDisplay(
                                            1
                                        )
                                    );
                                requireView().findViewById<TextView>(R.id.tv_date_end).setText(
                                    getDateFormatDisplay(
                                        2
                                    )
                                );
                            }
                        } else {
                            // For non-admin users, picking a start also moves the end. endYear
                            // takes the picked year first, so the TimeUtils checks below compare
                            // against that new year together with the old end month and day.
                            if (type == 1) //开始
                            {
                                var calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                endYear = calendar.get(Calendar.YEAR)
                                endMonth =
                                    if (TimeUtils.isOverMonth(
                                            year,
                                            month,
                                            day,
                                            endYear,
                                            endMonth,
                                            endDay
                                        ) && TimeUtils.isEarly(
                                            year,
                                            month,
                                            day,
                                            endYear,
                                            endMonth,
                                            endDay
                                        )
                                    ) calendar.get(
                                        Calendar.MONTH
                                    ) else calendar.get(Calendar.MONTH) + 1
                                // endDay is kept when isOverMonth holds for the picked start and
                                // the end month just computed; otherwise it is reset to 1.
                                endDay = if (TimeUtils.isOverMonth(
                                        year,
                                        month,
                                        day,
                                        endYear,
                                        endMonth,
                                        endDay
                                    )
                                ) endDay else 1
                                // The start fields are written only after the end has been
                                // derived. The checks above read the picked values through their
                                // parameters, not through these fields.
                                startYear = year
                                startMonth = month
                                startDay = day

                                requireView().findViewById<TextView>(R.id.tv_date_start)
                                    .setText(
                                        getDateFormatDisplay(
                                            1
                                        )
                                    );

                                requireView().findViewById<TextView>(R.id.tv_date_end).setText(
                                    getDateFormatDisplay(
                                        2
                                    )
                                );
                            } else if (type == 2) {
                                // For non-admin users, picking an end also moves the start.
                                // startYear takes the picked year, startMonth takes the picked
                                // month or the month before it, and startDay is kept or reset to 1
                                // by the TimeUtils checks.
                                var calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                startYear = calendar.get(Calendar.YEAR)
                                // For example, an end on day 1 of zero-based month 5 gives
                                // startMonth 4, and any other day in month 5 keeps startMonth at
                                // 5.
                                startMonth =
                                    if (day == 1) calendar.get(Calendar.MONTH) - 1 else calendar.get(
                                        Calendar.MONTH
                                    )
                                startDay = if (TimeUtils.isOverMonth(
                                        startYear,
                                        startMonth,
                                        startDay,
                                        year,
                                        month,
                                        day
                                    ) && TimeUtils.isEarly(
                                        startYear,
                                        startMonth,
                                        startDay,
                                        year,
                                        month,
                                        day
                                    )
                                ) startDay else 1
                                endYear = year
                                endMonth = month
                                endDay = day

                                requireView().findViewById<TextView>(R.id.tv_date_start)
                                    .setText(
                                        getDateFormatDisplay(
                                            1
                                        )
                                    );

                                requireView().findViewById<TextView>(R.id.tv_date_end).setText(
                                    getDateFormatDisplay(
                                        2
                                    )
                                );
                            }
                        }
                        // Reached for every accepted pick in both branches; rejected picks have
                        // already returned.
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    },
                    todayYear,
                    todayMonth,
                    todayDay
                )
            }
        // The picker's range runs from one year before now to one day after now, both in epoch
        // milliseconds.
        val datePicker: DatePicker? = datePickerDialog?.datePicker
        // The current time is cut to whole seconds, then 365*24*60*60 = 31536000 seconds are
        // subtracted before scaling back to milliseconds.
        datePicker?.minDate = 1000L * ((Date().time / 1000) - 365 * 24 * 60 * 60)
        datePicker?.maxDate = Date().time + 1000L * 24 * 60 * 60

        // The dialog is built on today's date, then moved to the end of the range being edited.
        if (type == 1)
            datePicker?.updateDate(startYear, startMonth, startDay)
        else if (type == 2)
            datePicker?.updateDate(endYear, endMonth, endDay)

        datePickerDialog?.show()
    }

    /**
     * Uses the activity's fragment manager, so the ll_analysis container must be in the activity's
     * view hierarchy. With no attached activity, the ?. chain skips every step.
     */
    private fun replaceFragment(fragment: Fragment) {
        var fragmentManager = activity?.supportFragmentManager
        var transaction = fragmentManager?.beginTransaction()
        transaction?.replace(R.id.ll_analysis, fragment)
        transaction?.commit()
        transaction?.show(fragment)
    }

    /**
     * Request format. It adds 1 to the zero-based month, so a stored month of 0 is sent as month
     * 1.
     */
    private fun getDateFormatRequest(type: Int): String {
        return when (type) {
            1 -> TimeUtils.getDateFormat(
                startYear,
                startMonth + 1,
                startDay,
                "yyyy-MM-dd"
            )
            2 -> TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
            else -> ""
        }
    }

    /**
     * The same values as getDateFormatRequest, but with dots, and used only for the two date
     * labels.
     */
    private fun getDateFormatDisplay(type: Int): String {
        return when (type) {
            1 -> TimeUtils.getDateFormat(
                startYear,
                startMonth + 1,
                startDay,
                "yyyy.MM.dd"
            )
            2 -> TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy.MM.dd")
            else -> ""
        }
    }

    /**
     * Both types format the same way. The date picker uses the result only for comparison, after
     * stripping the dashes.
     */
    fun getCheckDateToString(type: Int, year: Int, month: Int, day: Int): String {
        return when (type) {
            1 -> TimeUtils.getDateFormat(
                year,
                month + 1,
                day,
                "yyyy-MM-dd"
            )
            2 -> TimeUtils.getDateFormat(year, month + 1, day, "yyyy-MM-dd")
            else -> ""
        }
    }

    /**
     * Loads the user's office tree, saves it through ShopInfoManager, and then makes the same
     * refresh choice as initPageData. The page dialog is dismissed after every response, even when
     * handling throws.
     */
    private fun officeTtree() {
        dialog.show()
        shopSelectViewModel.officeTtree(
            ShopListBean(
                UserInfoManager.getUserId()
            )
        ).observe(this, Observer {
            try {
                if (it != null && it.code == "0000") {
                    // If the tree is missing, nothing is saved and no refresh runs, so the next
                    // resume calls this method again.
                    if (it.data != null && it.data?.officeTree != null) {
                        ShopInfoManager.saveShopInfo(it.data?.officeTree)
                        //刷新数据
                        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        })
    }
}
