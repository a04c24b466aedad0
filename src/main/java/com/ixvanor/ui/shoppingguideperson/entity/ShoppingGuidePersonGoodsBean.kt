package com.ixvanor.ui.shoppingguideperson.entity

// 营销员货品
data class ShoppingGuidePersonGoodsBean(
    val HDID: String,//查询营销员所属店铺  可不填

    val HDIDType: String,//查询营销员所属店铺  可不填

    val officeTreeId: String, //	流向代码树节点id

    val commType: String,//商品类型: 默认1  货品:1 , 合同内货品:2, 代理货品: 3, 非合同内货品: 4，虚拟办卡: 5，会员卡: 6，会员转帐: 7,工本费：8

    val orderBy: String,//	0__ 按 销售量降序排列。默认 1_ 按 销售量降序排列。 2_ 按 销售额降序排列。 3_ 按 销售售价降序排列。 8_ 按 销售售价降序排列。 101__ 按 销售量升序排列。 102__ 按 销售额升序排列。
)
