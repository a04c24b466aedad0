package com.ixvanor.ui.goods.entity

/**
 * 商品排行榜请求
 */
data class GoodsRankingNewBean(
    val commIds:String
)
