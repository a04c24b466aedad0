package com.ixvanor.ui.goods.entity

/**
 * 商品排行榜列表实体
 */
data class GoodsRankingListBean(
    var rank:Int,
    var name:String,
    var profit:String,
    var amount:String
)
