/*
 * Response wrapper for the shop-person ranking, with code and msg beside Data. Data holds one
 * station's name, percentage, margin and income with their rankings, all as strings, plus a
 * DataRankingBean list.
 */
package com.ixvanor.ui.shopperson.entity

import com.ixvanor.ui.common.entity.DataRankingBean

data class ShopPersonRankingEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val stationName: String,
        val stationPercentageRanking: String,
        val stationPercentage: String,
        val stationMarginRanking: String,
        val stationMargin: String,
        val stationIncomeRanking: String,
        val stationIncome: String,
        val result: List<DataRankingBean>
    )
}
