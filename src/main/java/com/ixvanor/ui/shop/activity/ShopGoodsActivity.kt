/*
 * Shows a shop's goods ranking for a start and end date range, fetched through
 * ShopRankingViewModel and listed with ShopGoodsRankingAdapter. init sets the range to today
 * through tomorrow, setListener wires the two date labels to pickers, and onResume triggers a
 * load; each pick then reloads through refreshData, which chooses a loading indicator and calls
 * getGoodsRank. The range lives in Int fields with months kept zero-based as Calendar returns
 * them, shifted by one only when formatted. A delayed runnable shows a wait dialog if a response
 * takes longer than ten seconds; a response or onPause cancels it.
 */
package com.ixvanor.ui.shop.activity

import android.app.DatePickerDialog
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ixvanor.R
import com.ixvanor.base.BaseActivity
import com.ixvanor.manager.PageStatusManager
import com.ixvanor.manager.ShopInfoManager
import com.ixvanor.ui.goods.entity.GoodsRankingBean
import com.ixvanor.ui.goods.entity.GoodsRankingEntity
import com.ixvanor.ui.shop.adapter.ShopGoodsRankingAdapter
import com.ixvanor.ui.shop.viewmodel.ShopRankingViewModel
import com.ixvanor.utils.DialogUtil
import com.ixvanor.utils.TimeUtils
import com.ixvanor.utils.ToastUtils
import com.ixvanor.views.ToolBar

import java.util.Calendar
import java.util.Date

class ShopGoodsActivity: BaseActivity() {
    private val viewModel : ShopRankingViewModel by lazy { ShopRankingViewModel() }
    private val adapter : ShopGoodsRankingAdapter by lazy { ShopGoodsRankingAdapter() }
    private var todayYear : Int = 0
    private var todayMonth : Int = 0
    private var todayDay : Int = 0
    private var startYear : Int = 0
    private var startMonth : Int = 0
    private var startDay : Int = 0
    private var endYear : Int = 0
    private var endMonth : Int = 0
    private var endDay : Int = 0
    private var shopCode : String = ""
    /**
     * Cleared only after the first response is handled, so later resumes reload without the list
     * loading view.
     */
    private var isFirstLoad : Boolean = true

    /**
     * Stops mRunable from opening the wait dialog twice; reset when a response arrives or the
     * activity pauses.
     */
    var isShowRequestDialog = false
    var mHandler: Handler = Handler()
    /**
     * Posted with a ten-second delay by getGoodsRank; if it is removed before it runs, no wait
     * dialog appears.
     */
    var mRunable: Runnable = Runnable {
        if(!isShowRequestDialog){
            DialogUtil().showWaitRequestDialog()
            isShowRequestDialog = true
        }
    }

    override fun init() {

        shopCode = intent.getStringExtra("shopCode")
        val calendar = Calendar.getInstance()

        // 年
        todayYear = calendar.get(Calendar.YEAR)
        // 月,从0开始
        todayMonth = calendar.get(Calendar.MONTH)
        // 日
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        startYear = todayYear
        startMonth = todayMonth
        startDay = todayDay
        // Calendar.add rolls over month and year, so on a month's last day the default end becomes
        // the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        endYear = calendar.get(Calendar.YEAR)
        endMonth = calendar.get(Calendar.MONTH)
        endDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Labels use the dotted display format, while requests build a dashed format from the same
        // fields.
        findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
        findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)
        //简单的滑动列表逻辑设置
        findViewById<RecyclerView>(R.id.rev).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rev).adapter = adapter
        // Load-more is off because the whole list comes in one request; finishRefresh is called
        // after each response.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener{
            finish()
        }

        findViewById<TextView>(R.id.tv_date_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDialog(1)
            }
        })
        findViewById<TextView>(R.id.tv_date_end).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePickerDialog(2)
            }
        })

        // Makes the tapped row the only one with isFull true: every row is cleared, the row at
        // position is set, and the whole list is redrawn.
        adapter.setOnItemChildClickListener{_,_,position->
            adapter.data.map{
                it.isFull=false
            }
            adapter.data[position].isFull = true
            adapter.notifyDataSetChanged()
        }

        // Any touch on the list clears isFull on every row; returning false leaves the event
        // unconsumed, so the list's own scrolling and click handling still run.
        findViewById<RecyclerView>(R.id.rev).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                adapter.data.map{
                    it.isFull=false
                }
                adapter.notifyDataSetChanged()
                return false
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The first resume shows the list loading view; later resumes pass
        // LOADING_TYPE_BACKGROUND, which matches no branch in refreshData, so the reload runs
        // without an indicator.
        refreshData(if (isFirstLoad) PageStatusManager.LOADING_TYPE_LIST else PageStatusManager.LOADING_TYPE_BACKGROUND)
    }

    /**
     * Shows the indicator for type, then requests the current start and end dates; the dialog
     * opened for LOADING_TYPE_PAGE is cancelled by the response handler.
     */
    private fun refreshData(type: Int){
        when (type) {
            PageStatusManager.LOADING_TYPE_PAGE -> {
                getDialog().show()
            }
            PageStatusManager.LOADING_TYPE_LIST -> {
                PageStatusManager.showLoading(this, adapter)
            }

        }
        getGoodsRank(getDateFormatRequest(1),getDateFormatRequest(2),"0", "", "")
    }

    override fun onPause() {
        super.onPause()
        System.out.println("大三房")
        if (mHandler != null) {
            // Drops a pending wait-dialog post so it cannot fire while paused, and the flag reset
            // lets the next request show it again.
            mHandler!!.removeCallbacks(mRunable)
        }
        isShowRequestDialog = false
    }



    /**
     * 商品维度排行
     */
    private fun getGoodsRank (startTime: String,endTime: String,queryType: String, commodityType: String, searchContent: String){
        if (mHandler != null) {
            // 10 * 1000 ms, so the wait dialog appears only if no response has arrived after ten
            // seconds.
            mHandler!!.postDelayed(mRunable, 10 * 1000.toLong())
        }
        // Each call observes a new LiveData from the view model, bound to this activity's
        // lifecycle, with the fixed query values "0", "" and "".
        viewModel.shopCommodityRanking(GoodsRankingBean(startTime,endTime,queryType, commodityType, shopCode, ShopInfoManager.getShopHdIdType(),ShopInfoManager.getShopOfficeTreeId(),searchContent)).observe(this, object : Observer<GoodsRankingEntity>{
            override fun onChanged(entity: GoodsRankingEntity?) {
            try{
                if (mHandler != null) {
                    mHandler!!.removeCallbacks(mRunable)
                }
                isShowRequestDialog = false
                // Code "0000" with a non-empty result replaces the list; an empty result or any
                // other code shows the empty state.
                if(entity?.code == "0000"){
                    if(!entity.data.result.isEmpty()){
                        adapter.setNewData(entity.data.result)
                    }else{
                        //空状态展示
                        PageStatusManager.showEmpty(this@ShopGoodsActivity,adapter)
                    }
                }else{
                    //空状态展示
                    PageStatusManager.showEmpty(this@ShopGoodsActivity,adapter)
                    // When both dates are equal and the response carries a msg, a fixed same-date
                    // message is shown instead of the server's msg; a null entity shows no toast.
                    if(startTime == endTime){
                        if(entity!=null&& entity.msg!=null){
                            ToastUtils.showShort("开始时间和结束时间不能相同")
                        }
                    }else{
                        entity?.let { it1 -> entity.msg?.let { it2 -> ToastUtils.showShort(it2) } }
                    }
                }
                // Runs for success and failure alike; since isFirstLoad changes only here, a
                // resume before any response still uses the list loading view.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                getDialog().cancel()
                isFirstLoad = false
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
        })
    }


    private fun showDatePickerDialog( type : Int){

        // Type 1 sets the start and type 2 the end; if TimeUtils.isAtInterval returns false for
        // the resulting range, the other bound moves 30 days from the picked date, e.g. a start
        // picked on day 10 of a 31-day month puts the end on day 9 of the next month.
        val dateListener : DatePickerDialog.OnDateSetListener =
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        if (type == 1){
                            if (!TimeUtils.isAtInterval( year,month,dayOfMonth,endYear, endMonth, endDay)){
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                calendar.add(Calendar.DAY_OF_MONTH, 30);
                                endYear = calendar.get(Calendar.YEAR)
                                endMonth = calendar.get(Calendar.MONTH)
                                endDay = calendar.get(Calendar.DAY_OF_MONTH)
                            }
                            startYear = year
                            startMonth = month
                            startDay = dayOfMonth
                            findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
                            findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)
                        }else if (type == 2){
                            // Mirror of the start case: the start is pulled back 30 days from the
                            // picked end when the check fails.
                            if (!TimeUtils.isAtInterval(startYear,startMonth, startDay ,year,month,dayOfMonth)){
                                val calendar = Calendar.getInstance()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                                calendar.add(Calendar.DAY_OF_MONTH, -30);
                                startYear = calendar.get(Calendar.YEAR)
                                startMonth = calendar.get(Calendar.MONTH)
                                startDay = calendar.get(Calendar.DAY_OF_MONTH)
                            }
                            endYear = year
                            endMonth = month
                            endDay = dayOfMonth
                            findViewById<TextView>(R.id.tv_date_start).text = getDateFormatDisplay(1)
                            findViewById<TextView>(R.id.tv_date_end).text = getDateFormatDisplay(2)
                        }
                        // Every pick reloads with the list loading view, even when the dates did
                        // not change.
                        refreshData(PageStatusManager.LOADING_TYPE_LIST)
                    }
                }


        // The picker always opens on today's date, not the current start or end; its month is
        // zero-based like Calendar.MONTH, matching the stored fields.
        val dialog = DatePickerDialog(this, dateListener, todayYear, todayMonth, todayDay)
        val datePicker = dialog?.datePicker
        // The current time is cut to whole seconds, then 31536000000 ms (365 × 86400 × 1000) is
        // subtracted, so the earliest pick is 365 days back; the latest is 86400 × 1000 ms ahead.
        datePicker?.minDate = (Date().time) / 1000 * 1000 - 31536000000 //一年前
        datePicker?.maxDate = Date().time + 86400 * 1000// 24小时后
        dialog?.show()
    }

    /**
     * Months are stored zero-based, so 1 is added before formatting, meaning month index 0 is
     * passed as 1; any type other than 1 or 2 yields an empty string.
     */
    private fun getDateFormatRequest(type : Int) : String{
        return when (type) {
            //开始时间
            1 -> {
                TimeUtils.getDateFormat(startYear, startMonth+1, startDay,"yyyy-MM-dd")
            }
            //结束时间
            2 -> {
                TimeUtils.getDateFormat(endYear, endMonth+1, endDay,"yyyy-MM-dd")
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Uses the same fields and month shift as getDateFormatRequest, with the dotted pattern shown
     * in the date labels.
     */
    private fun getDateFormatDisplay(type : Int) : String{
        return when (type) {
            //开始时间
            1 -> {
                TimeUtils.getDateFormat(startYear, startMonth+1, startDay,"yyyy.MM.dd")
            }
            //结束时间
            2 -> {
                TimeUtils.getDateFormat(endYear, endMonth+1, endDay,"yyyy.MM.dd")
            }
            else -> {
                ""
            }
        }
    }

    override fun setContentView(): Int{
        return R.layout.activity_shop_goods
    }
}
