/*
 * Response body holding a status code, a message and the returned ranking rows.
 */
package com.ixvanor.ui.shoppingguide.entity

import com.ixvanor.ui.common.entity.DataRankingBean

/**
 * 人对商品销售排名数据返回实体
 */
data class PersonSaleRankingEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    class Data(
        val result: List<DataRankingBean>
    )
}
