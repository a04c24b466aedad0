/*
 * Pairs a code and a message with a Data object of string figures and a DataRankingBean list.
 */
package com.ixvanor.ui.homeperson.entity

import com.ixvanor.ui.common.entity.DataRankingBean

import java.util.ArrayList

data class HomePersonEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Plain class, so it gets no generated equals or copy; the two label fields and result are
     * read-only, while every other string field is a var and can be reassigned in place.
     */
    class Data(
        val stationSalesLabel: String,
        var stationSalesTasks: String,
        var stationSalesPercentage: String,
        var ordersNum: String,
        var offlineOrderNum: String,
        var onlineOrderNum: String,
        val userSalesLabel: String,
        var userSalesTasks: String,
        var userSalesPercentage: String,
        var onlineUserMarginIncome: String,
        var offlineUserMarginIncome: String,
        var userIncome: String,
        var usermarginIncome: String,
        var userpushCommIncome: String,
        var userIncomeRanking: String,
        val result: ArrayList<DataRankingBean>
    )
}
