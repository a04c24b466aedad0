/*
 * Passes chart data unchanged to PieChartFixCover.setData, changing only the argument order;
 * getPitChart returns the object itself so calls can be chained.
 */
package com.ixvanor.manager

import com.teaanddogdog.mpandroidchartutil.PieChartFixCover

/**
 * 饼状图工具类：把分类名称、占比和颜色交给饼图
 */
object PieChartUtil {

    fun getPitChart(): PieChartUtil = this

    fun setPieChart(
        pieChart: PieChartFixCover,
        names: List<String>,
        values: List<Float>,
        centerText: String,
        showPercent: Boolean,
        colors: IntArray
    ) {
        pieChart.setData(names, values, colors, centerText, showPercent)
    }
}
