package com.ixvanor.ui.shoppingguide.entity

/**
 * 商品对人销售排名排名数据请求实体类
 */
data class PersonSaleRankingBean(
    val searchType: String,
    val queryType: String, //查询类型
    val startTime: String, //时间筛选开始时间
    val endTime: String, //时间筛选结束时间
    val HDID: String, //人ID
    val HDIDType: String , //人账号类型
    val officeTreeId: String, //店铺
    val orderType: String
)
