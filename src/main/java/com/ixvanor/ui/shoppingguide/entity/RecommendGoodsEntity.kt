package com.ixvanor.ui.shoppingguide.entity

data class RecommendGoodsEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    /**
     * Data and Result are plain classes, so they compare by identity, not field values.
     */
    class Data(
        val result: List<Result>
    ) {
        class Result(
            val commId: String,//String 商品编码
            var commName: String,//	String 商品名称
            var saleTargets: String, //String 销售目标量
            var saleNum: String//String 实际销售量

        )
    }
}
