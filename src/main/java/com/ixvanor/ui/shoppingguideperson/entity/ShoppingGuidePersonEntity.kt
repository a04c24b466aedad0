/*
 * Models a response carrying a code, a message, one marketer's margin and income figures, and
 * ranking rows.
 */
package com.ixvanor.ui.shoppingguideperson.entity

import com.ixvanor.ui.common.entity.DataRankingBean

data class ShoppingGuidePersonEntity(
    val code: String,
    val `data`: Data,
    val msg: String,
) {
    /**
     * Figures and rankings are Strings; parse before numeric comparison.
     */
    class Data(
        val userName: String, // 营销员姓名
        val userMarginRanking: String, // 营销员毛利排名
        val onLineMargin: String, //线上毛利
        val userMargin: String, //线下毛利
        val userIncomeRanking: String, //营销员入账排名
        val userIncome: String, //营销员入账金额
        val result: List<DataRankingBean>,
    )
}
