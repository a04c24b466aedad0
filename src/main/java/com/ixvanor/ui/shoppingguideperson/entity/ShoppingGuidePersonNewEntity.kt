/*
 * Models a response with a code, a message and only a list of ranking rows.
 */
package com.ixvanor.ui.shoppingguideperson.entity

import com.ixvanor.ui.common.entity.DataRankingBean

data class ShoppingGuidePersonNewEntity(
    val code: String,
    val `data`: Data,
    val msg: String,
) {
    class Data(
        val result: List<DataRankingBean>,
    )
}
