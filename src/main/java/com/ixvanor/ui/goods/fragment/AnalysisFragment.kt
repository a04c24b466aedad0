/*
 * Shows a pie chart of sales share by goods type for a chosen time range. A caller passes start
 * and end times to refresh, which shows a loading state over the content layout, asks the view
 * model for the data and observes the returned LiveData. On a "0000" code each result becomes a
 * label and a percentage for the chart. Otherwise the server message is toasted. Loading finishes
 * after each emission, even when handling throws.
 */
package com.ixvanor.ui.goods.fragment

import android.graphics.Color
import android.widget.LinearLayout
import com.ixvanor.R
import com.ixvanor.base.BaseFragment
import com.ixvanor.manager.PieChartUtil
import com.ixvanor.ui.goods.entity.GoodsClassBean
import com.ixvanor.ui.goods.entity.GoodsClassEntity
import com.ixvanor.ui.goods.viewmodel.GoodsRankingViewModel
import com.ixvanor.utils.ToastUtils
import com.teaanddogdog.mpandroidchartutil.PieChartFixCover
import java.util.ArrayList

class AnalysisFragment : BaseFragment() {

    private val viewModel by lazy { GoodsRankingViewModel() }
    /**
     * Slice colours handed to the chart helper together with the labels and values.
     */
    private val colorList: IntArray = intArrayOf(
        Color.parseColor("#5381EF"), Color.parseColor("#52CED5"),
        Color.parseColor("#FF406D"), Color.parseColor("#FFB03D"), Color.parseColor("#00FFF6"),
        Color.parseColor("#F4DCDC"), Color.parseColor("#00F18E"), Color.parseColor("#F6A07D"),
        Color.parseColor("#FF8596"),
        Color.parseColor("#d162d1")
    )

    /**
     * Uses requireView, so call it only while the fragment's view exists; otherwise it throws
     * IllegalStateException.
     */
    fun refresh(startTime: String, endTime: String) {
        goodsClass(startTime, endTime)
    }

     override fun setContentView(): Int = R.layout.fragment_analysis
    override fun initData() {
    }

    private fun goodsClass(startTime: String, endTime: String) {
        val llContent = requireView().findViewById<LinearLayout>(R.id.ll_content)
        loading(llContent)
        // Observes with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed; each refresh adds another observer to a new LiveData.
        viewModel.goodsClass(GoodsClassBean(startTime, endTime)).observe(
            this
        ) {
            try {
                if (it != null && it.code == "0000") {
                    setData(it.data.result)
                } else {
                    // A null response or null message shows nothing, but loading still ends below.
                    it?.msg?.let {
                        ToastUtils.showShort(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs outside the try, so the loading state clears whether or not parsing and
            // charting succeeded.
            finishLoading(llContent)
        }
    }

    private fun setData(result: ArrayList<GoodsClassEntity.Data.Result>) {
        val xData: ArrayList<String> = ArrayList()
        val salesPercentage: ArrayList<Float> = ArrayList()
        // Builds two parallel lists in result order; an empty result leaves both empty, since
        // 0..-1 has no steps.
        for (i in 0..result.size - 1) {

            xData.add(result[i].typeName)
            // Any exception from this conversion reaches the catch in goodsClass, so no chart is
            // drawn.
            salesPercentage.add(result[i].salesPercentage.toFloat())
        }

        PieChartUtil.getPitChart()
            .setPieChart(requireView().findViewById<PieChartFixCover>(R.id.pie_chart), xData, salesPercentage,
                "", true,
                colorList
            )
    }
}
