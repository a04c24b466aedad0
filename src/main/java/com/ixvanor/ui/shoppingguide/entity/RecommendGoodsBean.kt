package com.ixvanor.ui.shoppingguide.entity

/**
 * All fields are non-null Strings, so callers must supply every one.
 */
data class RecommendGoodsBean(
    val startTime: String,//String 是 开始时间
    val endTime: String,//String 是 结束时间
    val commName: String, //String 是 商品名
    val HDID: String,//String 是 活动ID
    val HDIDType: String,//String 是 活动类型
    val officeTreeId: String //String 是 超市编号
)
