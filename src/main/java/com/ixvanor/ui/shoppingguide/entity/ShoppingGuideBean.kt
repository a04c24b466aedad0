package com.ixvanor.ui.shoppingguide.entity

/**
 * Field order differs from RecommendGoodsBean; pass constructor arguments by name to avoid swaps.
 */
data class ShoppingGuideBean(
    val startTime: String,//String 是 开始时间
    val endTime: String,//String 是 结束时间
    val queryType: String, //String 类型 查询类型
    val commodityType: String,//String 是 商品类型
    val HDID: String,//String 是 活动ID
    val HDIDType: String,//String 是 活动类型
    val officeTreeId: String,//String 是 超市编号
    val commodityName: String//String 是 商品名称

)
