package com.ixvanor.ui.goods.entity

/**
 * 商品排行榜请求初始化实体
 */
data class GoodsRankingBean1(
    val startTime:String,
    val endTime:String,
    val queryType:String,
    val orderBy:String,
    val commodityType:String,
    val HDID:String,
    val HDIDType:String,
    val officeTreeId:String,
    val commodityName:String,
)
