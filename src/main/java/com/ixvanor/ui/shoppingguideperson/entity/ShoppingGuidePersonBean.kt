package com.ixvanor.ui.shoppingguideperson.entity

// 营销员
data class ShoppingGuidePersonBean(
    val userNo: String,//营销员账户
    val startTime: String,//查询开始日期
    val endTime: String,//查询结束日期

    val HDID: String,//查询营销员所属店铺  可不填

    val HDIDType: String,//查询营销员所属店铺  可不填

    val officeTreeId: String, //	流向代码树节点id
)
