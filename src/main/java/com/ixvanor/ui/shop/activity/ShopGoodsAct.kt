/*
 * Shows one shop's goods ranking, filtered by category tab, date range and optional search text
 * and sorted by sales amount or count, along with an embedded analysis fragment. Every reload goes
 * through refreshData. On the ranking page it first resolves the shop code to an office type and
 * id, then requests the ranking, then makes a second request that writes stock and share figures
 * into the rows already shown. On the analysis page it only passes the formatted dates to the
 * fragment. The date fields hold zero-based months as Calendar returns them, and one is added only
 * when formatting.
 */
package com.ixvanor.ui.shop.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.manager.UserInfoManager
import com.ixvanor.ui.goods.activity.SearchActivity
import com.ixvanor.ui.goods.entity.GoodsRankingBean1
import com.ixvanor.ui.goods.entity.GoodsRankingEntity
import com.ixvanor.ui.goods.entity.GoodsRankingNewBean
import com.ixvanor.ui.goods.entity.GoodsRankingNewEntity
import com.ixvanor.ui.goods.fragment.AnalysisFragment
import com.ixvanor.ui.home.activity.SearchPriceActivity
import com.ixvanor.ui.shop.entity.OfficeTreeIdEntity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_goods_ranking.*
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class ShopGoodsAct : BaseActivity() {
    /**
     * Request code for the search screen, matched again in onActivityResult.
     */
    internal var REQUEST_CODE_SEARCH = 0
    /**
     * Start and end of the query range; months are zero-based like Calendar.MONTH, so 0 means the
     * first month and the formatters add one.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0
    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0
    /**
     * Today's date, captured once in init and used as the picker's initial date before updateDate
     * replaces it.
     */
    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    private val goodsViewModel by lazy(GoodsRankingViewModelProvider)
    private val shopSelectViewModel by lazy(ShopSelectViewModelProvider)
    private val goodsAdapter by lazy(GoodsRankingAdapterProvider)
    /**
     * Kept in step with commodityType by the tab listener: an empty type gives "1" and any other
     * code gives "2".
     */
    private var queryType = "1"  //查询类型 1：查询全部，2：查询某一类
    internal var orderBy = "2"  //1：按销售数量排 2：按销售金额排
    private var commodityType = ""  //商品类目
    private var shopCode = ""
    private var shopName = ""
    /**
     * Parallel to commodityTypes: both have ten entries, and tab position i selects
     * commodityTypes[i], so the first tab sends an empty type.
     */
    private var commodityNames = arrayListOf("全部", "白酒", "葡萄酒", "啤酒", "洋酒", "黄酒", "清酒", "配制酒", "茶叶", "香烟")
    internal var commodityTypes = arrayListOf("", "0101", "0102", "0103", "0104", "0105", "0106", "0107", "04", "0301")
    internal var dataTitles = arrayListOf("商品排名", "商品分析")
    /**
     * Stays true until the first ranking response is handled; it chooses LIST over BACKGROUND
     * loading in initPageData and officeTtree.
     */
    private var isFirstLoad = true
    /**
     * Set from the search screen's result and cleared on every tab selection, so changing category
     * drops the search filter.
     */
    private var searchContent = ""
    /**
     * 1 selects the ranking path in refreshData and 2 the analysis path; only the radio group
     * listener changes it.
     */
    internal var pageType = 1
    /**
     * Created once with the activity; init places it in ll_analysis, and refreshData on page 2
     * calls refresh on this same instance.
     */
    private var analysisFragment = AnalysisFragment()

    override fun setContentView(): Int {
        return R.layout.fragment_goods_ranking
    }

    override fun init() {
        rl_back.visibility = View.VISIBLE
        // The !! makes both extras mandatory: starting this screen without shopCode or shopName
        // throws here.
        shopCode = intent.getStringExtra("shopCode")!!
        shopName = intent.getStringExtra("shopName")!!
        tv_title.text = shopName
        // The ranking/analysis switch is hidden and pageType starts at 1, so loads begin on the
        // ranking path.
        view_top.visibility = View.GONE
        iv_left.visibility = View.GONE
        iv_search.visibility = View.VISIBLE
        tv_right_search.visibility = View.GONE

        // This runs after the visibility lines above, so for procurement managers tv_right_search
        // ends up visible.
        if (UserInfoManager.isProcurementManager()) {
            iv_left.setImageResource(R.mipmap.app_logo)
            tv_right_search.visibility = View.VISIBLE
            iv_left.setOnClickListener(MessageEventClickListener)
        }
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The chosen text comes back through onActivityResult under REQUEST_CODE_SEARCH.
                startActivityForResult(
                    Intent(this@ShopGoodsAct, SearchActivity::class.java)
                        .putExtra("searchBy", 1),
                    REQUEST_CODE_SEARCH
                )

            }
        })
        rl_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_right_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        this@ShopGoodsAct,
                        SearchPriceActivity::class.java
                    )
                )
            }
        })
        rev_home.layoutManager = LinearLayoutManager(this)
        rev_home.adapter = goodsAdapter
        // Only pull-down refresh is used; the ranking is fetched whole, with no paging.
        refresh.setEnableLoadMore(false)
        //日期
        val currentTime = Calendar.getInstance()
        this.todayYear = currentTime.get(Calendar.YEAR)
        this.todayMonth = currentTime.get(Calendar.MONTH)
        this.todayDay = currentTime.get(Calendar.DAY_OF_MONTH)

        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay

        val calendarTomorrow = Calendar.getInstance()
        calendarTomorrow.add(Calendar.DAY_OF_MONTH, 1)
        this.endYear = calendarTomorrow.get(Calendar.YEAR)
        this.endMonth = calendarTomorrow.get(Calendar.MONTH)
        this.endDay = calendarTomorrow.get(Calendar.DAY_OF_MONTH)

        tv_date_start.text = getDateFormatDisplay(1)
        tv_date_end.text = getDateFormatDisplay(2)
        // Tabs are rebuilt from commodityNames so that each tab position is also an index into
        // commodityTypes.
        tablayout.removeAllTabs()
        for (i in 0..(commodityNames.size - 1))
            tablayout.addTab(tablayout.newTab().setText(commodityNames[i]))

        // The fragment is attached up front; whether it is seen depends only on ll_analysis
        // visibility.
        replaceFragment(analysisFragment)

        // The sort headers swap their indicator icons and set orderBy ("2" amount, "1" count),
        // which getGoodsRank reads when it builds the request.
        llSaleAmounts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                iv_data_title_2.visibility = View.VISIBLE
                iv_data_title_3.visibility = View.INVISIBLE
                orderBy = "2"

                //请求
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }
        })

        llSaleCounts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                iv_data_title_2.visibility = View.INVISIBLE
                iv_data_title_3.visibility = View.VISIBLE
                orderBy = "1"

                //请求
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }
        })
    }

    /**
     * Reloads every time the screen becomes visible. After a search result, onActivityResult runs
     * before onResume, so both start a refresh.
     */
    override fun onResume() {
        super.onResume()
        initPageData()
    }

    /**
     * 初始化page数据
     */
    private fun initPageData() {
        // A stored shop id means loading can go straight on; otherwise officeTtree fetches and
        // saves the tree and then calls refreshData itself.
        if (ShopInfoManager.getShopHdId().isNotEmpty()) {
            //门店id不为空
            refreshData(
                if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND
            )
        } else {
            //门店id为空 先请求门店信息
            officeTtree()
        }
    }

    override fun setListener() {
        super.setListener()
        //刷新
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // PULL_DOWN_REFRESH shows no dialog or list loading in refreshData; the response
                // handlers call finishRefresh to stop the spinner.
                refreshData(PageStatusManager.LOADING_TYPE_PULL_DOWN_REFRESH)
            }

        })

        tv_date_start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDialog(1)
            }
        })
        tv_date_end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDialog(2)
            }
        })
        // Position 1 gives commodityType "0101" and queryType "2"; position 0 gives "" and "1".
        // The search text is cleared first.
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                searchContent = ""
                // The !! throws if the listener is called with a null tab.
                commodityType = commodityTypes[tab?.position!!]
                if (commodityTypes[tab.position] == "") {
                    queryType = "1"
                } else {
                    queryType = "2"
                }
                refreshData(PageStatusManager.LOADING_TYPE_LIST)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the current tab repeats the selection, so it also clears the search and
                // reloads.
                this.onTabSelected(tab)
            }
        })
        //item click
        goodsAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            // Accordion behaviour: every row is collapsed, then only the tapped row gets isFull,
            // so at most one row is open.
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                //关闭所有的item
                for (data in goodsAdapter.data) {
                    data.isFull = false
                }
                //处理当前点击的item
                goodsAdapter.data[position].isFull = true

                goodsAdapter.notifyDataSetChanged()
            }
        })
        // Any touch on the list collapses all rows, and this runs on every touch event including
        // moves; returning false leaves scrolling and clicks to the list.
        rev_home.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //关闭所有的item
                for (data in goodsAdapter.data) {
                    data.isFull = false
                }
                goodsAdapter.notifyDataSetChanged()
                return false
            }
        })
        //top switch
        view_top.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // pageType is set before refreshData so that the call takes the branch for the new
            // page.
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.radio_type_1 -> {
                        pageType = 1
                        //商品排名
                        ll_ranking.visibility = View.VISIBLE
                        ll_analysis.visibility = View.GONE
                        tv_data_title.text = dataTitles[0]
                        iv_search.visibility = View.VISIBLE
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    }

                    R.id.radio_type_2 -> {
                        pageType = 2
                        //商品分析
                        ll_ranking.visibility = View.GONE
                        ll_analysis.visibility = View.VISIBLE
                        tv_data_title.text = dataTitles[1]
                        // Search is hidden on the analysis page because searchContent is only sent
                        // with the ranking request.
                        iv_search.visibility = View.INVISIBLE
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The !! calls assume every RESULT_OK from the search screen carries an intent with
        // searchContent.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH) {
            searchContent = data!!.getStringExtra("searchContent")!!
            refreshData(PageStatusManager.LOADING_TYPE_LIST)
        }
    }

    /**
     * 获取机构id
     */
    private fun getOfficeTreeId() {
        // First step of a ranking load. It looks up the office for this shop's HDID, and on
        // success passes its type and id to getGoodsRank with the current dates, category, query
        // type and search text.
        goodsViewModel.queryOfficeByOfficeHDID(
            JSONObject().put("HDID", shopCode).toString()
        ).observe(this, object :
            Observer<OfficeTreeIdEntity> {
            override fun onChanged(entity: OfficeTreeIdEntity?) {
                // Only code "0000" continues. Any other code, or a null entity, shows the empty
                // state, toasts the server message if present and stops both loading indicators,
                // since no ranking request follows.
                if (entity?.code == "0000") {
                    getGoodsRank(
                        getDateFormatRequest(1),
                        getDateFormatRequest(2), queryType,
                        entity.data.result.type, entity.data.result.id, commodityType, searchContent
                    )
                } else {
                    PageStatusManager.showEmpty(this@ShopGoodsAct, goodsAdapter)
                    entity?.msg?.let { msg -> ToastUtils.showShort(msg) }
                    refresh.finishRefresh()
                    dialog.cancel()
                }
            }
        })
    }

    /**
     * 获取商品排名
     */
    private fun getGoodsRank(
        startTime: String,
        endTime: String,
        queryType: String,
        hdIdType: String,
        officeId: String,
        commodityType: String,
        searchContent: String
    ) {
        // A runnable is posted with a ten-second delay and removed as soon as a response arrives.
        val mHandler = Handler()
        val mRunable = EmptyRunnable
        mHandler.postDelayed(mRunable, 10000L)
        goodsViewModel.commodityRank(
            GoodsRankingBean1(
                startTime, endTime, queryType, orderBy,
                commodityType, shopCode, hdIdType, officeId, searchContent
            )
        ).observe(this, object :
            Observer<GoodsRankingEntity> {
            override fun onChanged(entity: GoodsRankingEntity?) {
                try {
                    mHandler.removeCallbacks(mRunable)
                    if (entity?.code == "0000") {
                        // A non-empty result replaces the list and turns on the loading column
                        // until stock data arrives. The ids are then joined with commas and no
                        // trailing comma, e.g. ids 11, 12, 13 give "11,12,13".
                        if (entity.data.result.isNotEmpty()) {
                            goodsAdapter.setNewData(entity.data.result)
                            //加上库存标题
                            goodsAdapter.setIsLoadingColumn(true)
                            goodsAdapter.notifyDataSetChanged()

                            var goodsIds = ""
                            for (index in 0..(goodsAdapter.data.size - 1)) {
                                goodsIds += "${goodsAdapter.data[index].commodityId}${
                                    if (index < goodsAdapter.data.size - 1) "," else ""
                                }"
                            }
                            queryCommodityRankingSqlNew(goodsIds)
                        } else {
                            PageStatusManager.showEmpty(this@ShopGoodsAct, goodsAdapter)
                        }
                    } else {
                        PageStatusManager.showEmpty(this@ShopGoodsAct, goodsAdapter)
                        // On failure with equal start and end dates, a fixed message replaces the
                        // server's, but only if the server sent a message.
                        if (startTime == endTime) {
                            if (entity != null && entity.msg != null) {
                                ToastUtils.showShort("开始时间和结束时间不能相同")
                            }
                        } else {
                            if (entity != null) {
                                if (entity.msg != null) ToastUtils.showShort(entity.msg)
                            }
                        }
                    }
                    // Runs after both success and failure. Clearing isFirstLoad makes later
                    // onResume loads use BACKGROUND, which shows no loading state.
                    refresh.finishRefresh()
                    dialog.cancel()
                    isFirstLoad = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Second step: sends the comma-joined ids and merges stock (wareQty) and sales share (stzyQty)
     * into the rows currently in the adapter.
     */
    private fun queryCommodityRankingSqlNew(commIds: String) {
        goodsViewModel.queryCommodityRankingSqlNew(GoodsRankingNewBean(commIds))
            .observe(this, object :
                Observer<GoodsRankingNewEntity> {
                override fun onChanged(entity: GoodsRankingNewEntity?) {
                    try {
                        if (entity?.code == "0000") {
                            //有 无库存 改到商品上
                            if (entity.data.result.isNotEmpty()) {
                                // One map holds both values; share is keyed by the id plus "s" so
                                // it cannot collide with stock, e.g. id "11" maps "11" to stock
                                // and "11s" to share.
                                val map = HashMap<String, String>()
                                for (index in 0..(entity.data.result.size - 1)) {
                                    //商品ID  库存
                                    map[entity.data.result[index].commodityId] =
                                        entity.data.result[index].wareQty
                                    //商品ID  销售占比
                                    map[entity.data.result[index].commodityId + "s"] =
                                        entity.data.result[index].stzyQty
                                }
                                // Rows missing from the response show "--" for both values. If the
                                // result is empty or the code is not "0000", nothing is merged and
                                // the loading column stays on.
                                for (index in 0..(goodsAdapter.data.size - 1)) {
                                    //库存
                                    goodsAdapter.data[index].wareQty =
                                        map[goodsAdapter.data[index].commodityId] ?: "--"
                                    //销售占比
                                    goodsAdapter.data[index].stzyQty =
                                        map[goodsAdapter.data[index].commodityId + "s"] ?: "--"
                                }
                                // Turns the loading column off once the real figures are in place.
                                goodsAdapter.setIsLoadingColumn(false)
                                goodsAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * On page 1, PAGE shows the dialog and LIST shows the list loading state, while other types
     * add nothing; every type still starts the office lookup. On page 2 the loading type is
     * ignored.
     */
    private fun refreshData(loadingType: Int) {

        if (pageType == 1) {
            when (loadingType) {
                PageStatusManager.LOADING_TYPE_PAGE -> {
                    dialog.show()
                }
                PageStatusManager.LOADING_TYPE_LIST -> {
                    PageStatusManager.showLoading(this, goodsAdapter)
                }
            }

            getOfficeTreeId()
        } else if (pageType == 2) {
            // The analysis fragment receives only the two request-format dates; category, sort
            // order and search are not passed.
            analysisFragment.refresh(
                getDateFormatRequest(1),
                getDateFormatRequest(2)
            )
        }
    }

    /**
     * 显示日期选择框
     */
    private fun showDatePickerDialog(type: Int) {
        // Type 1 edits the start date and type 2 the end. After a pick, the other bound is
        // recomputed from the picked date and the TimeUtils checks, both labels are redrawn, and
        // the list reloads.
        val pickDialog = DatePickerDialog(
            this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                    if (type == 1) {

                        // Only the year is read back from this Calendar; set keeps the current
                        // time of day.
                        var model = Calendar.getInstance() //初始化Calendar日历对象
                        model.set(
                            year,
                            month,
                            day
                        ) //Calendar对象默认初始化为系统当前时间，设置Calendar对象的年月日为用户所选择的年月日

                        // endYear is replaced by the picked year before the checks run, while
                        // endMonth and endDay still hold the previous end. The new end month is
                        // then either the picked month or the one after it.
                        endYear = model.get(Calendar.YEAR)

                        if (TimeUtils.isOverMonth(year, month, day, endYear, endMonth, endDay) && TimeUtils.isEarly(
                                year,
                                month,
                                day,
                                endYear,
                                endMonth,
                                endDay
                            )
                        ) {
                            endMonth = model.get(Calendar.MONTH)
                        } else {
                            endMonth = model.get(Calendar.MONTH) + 1
                        }

                        if (!TimeUtils.isOverMonth(
                                year,
                                month,
                                day,
                                endYear,
                                endMonth,
                                endDay
                            )
                        ) {
                            // The end day is reset to 1 only when isOverMonth is false for the
                            // picked date against the partly updated end.
                            endDay = 1
                        }

                        startYear = year
                        startMonth = month
                        startDay = day

                        tv_date_start.text =
                            getDateFormatDisplay(1)
                        tv_date_end.text =
                            getDateFormatDisplay(2)
                    } else if (type == 2) {
                        var model = Calendar.getInstance() //初始化Calendar日历对象
                        model.set(
                            year,
                            month,
                            day
                        ) //Calendar对象默认初始化为系统当前时间，设置Calendar对象的年月日为用户所选择的年月日

                        // Mirrors the start case: startYear takes the picked year, and startMonth
                        // is one before the picked month when the picked day is 1 and equal to it
                        // otherwise. For example, day 1 of month index 5 gives startMonth 4.
                        startYear = model.get(Calendar.YEAR)
                        //获取月
                        if (day == 1) startMonth = model.get(Calendar.MONTH) - 1
                        else startMonth = model.get(Calendar.MONTH)

                        // The old start day is kept only when both checks pass, with startYear and
                        // startMonth already replaced; otherwise it becomes 1.
                        startDay = if (TimeUtils.isOverMonth(
                                startYear,
                                startMonth,
                                startDay,
                                year,
                                month,
                                day
                            ) && TimeUtils.isEarly(startYear, startMonth, startDay, year, month, day)
                        ) startDay else 1

                        endYear = year
                        endMonth = month
                        endDay = day

                        tv_date_start.text =
                            getDateFormatDisplay(1)
                        tv_date_end.text =
                            getDateFormatDisplay(2)
                    }
                    //请求
                    refreshData(PageStatusManager.LOADING_TYPE_LIST)
                }
            },
            todayYear,
            todayMonth,
            todayDay
        )

        //设置最小范围-----起始日期
        val datepicker = pickDialog.getDatePicker()
        // The lower bound is the current time cut to whole seconds, minus 365 days in
        // milliseconds. The upper bound of now plus 24 hours lets the default end date of tomorrow
        // be picked.
        if (datepicker != null) datepicker.setMinDate(
            (Date().getTime() / 1000 - 365 * 24 * 60 * 60) * 1000
        )

        //设置最大范围-----结束日期
        if (datepicker != null) datepicker.setMaxDate(Date().getTime() + 24 * 60 * 60 * 1000)
        //更新日期
        if (type == 1) {
            // The picker opens on the bound being edited, not on today's date passed to the
            // constructor.
            datepicker?.updateDate(startYear, startMonth, startDay)
        } else if (type == 2) {
            datepicker?.updateDate(endYear, endMonth, endDay)
        }
        pickDialog.show()
    }

    /**
     * 替换 分析fragment
     */
    private fun replaceFragment(fragment: Fragment) {
        // Puts the given fragment into the ll_analysis container, replacing anything already
        // there.
        val fm: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        transaction.replace(R.id.ll_analysis, fragment)
        transaction.commit()
        transaction.show(fragment)
    }

    /**
     * 获取日历 yyyy-MM-dd
     * type:1:开始时间 2:：结束时间
     */
    private fun getDateFormatRequest(type: Int): String {
        // Adds one to the zero-based month, e.g. startMonth 0 is formatted as month 01, using the
        // dash pattern sent to the server. Any type other than 1 or 2 returns an empty string.
        var startTime = ""
        when (type) {
            1 -> startTime =
                TimeUtils.getDateFormat(startYear, startMonth.plus(1), startDay, "yyyy-MM-dd")

            2 -> startTime =
                TimeUtils.getDateFormat(endYear, endMonth.plus(1), endDay, "yyyy-MM-dd")
            else -> {
            }
        }
        return startTime
    }

    /**
     * 获取日历 yyyy.MM.dd
     * type:1:开始时间 2:：结束时间
     */
    private fun getDateFormatDisplay(type: Int): String {
        // Same conversion as getDateFormatRequest, but with the dotted pattern shown in the date
        // labels.
        var startTime = ""
        when (type) {
            1 -> startTime =
                TimeUtils.getDateFormat(startYear, startMonth.plus(1), startDay, "yyyy.MM.dd")
            2 -> startTime =
                TimeUtils.getDateFormat(endYear, endMonth.plus(1), endDay, "yyyy.MM.dd")
            else -> {
            }
        }
        return startTime
    }

    /**
     * 门店   获取一级层级
     */
    private fun officeTtree() {
        // Fetches the office tree for the current user and saves it. The dialog is dismissed
        // outside the try, so it closes whatever the result and even after an exception.
        dialog.show()
        shopSelectViewModel.officeTtree(ShopListBean(UserInfoManager.getUserId()))
            .observe(this, object : Observer<ShopSelectEntity> {
                override fun onChanged(entity: ShopSelectEntity?) {
                    try {
                        if (entity?.code == "0000") {
                            if (entity.data != null) {
                                if (entity.data.officeTree != null) {
                                    ShopInfoManager.saveShopInfo(entity.data.officeTree)
                                    // Chooses the loading type the same way initPageData does,
                                    // because this call replaces that method's refresh when no
                                    // shop id was stored.
                                    refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dialog.dismiss()
                }
            })
    }
}
