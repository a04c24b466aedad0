/*
 * Wraps a code and a message around a Data object holding a list of DataRankingBean entries.
 */
package com.ixvanor.ui.homeperson.entity

import com.ixvanor.ui.common.entity.DataRankingBean

import java.util.ArrayList

data class GoodsSaleIncomeEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val result: ArrayList<DataRankingBean>
    )
}
