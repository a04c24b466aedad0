/*
 * Holds a ranking response: code and msg sit beside a Data wrapper whose result list has one entry
 * per commodity.
 */
package com.ixvanor.ui.goods.entity

/**
 * 商品排行榜实体
 */
data class GoodsRankingEntity(val code:String,
                              val `data`: Data,
                              val msg:String){
    class Data(
        val result: List<Result>
    ){
        /**
         * Every field except commodityId and xstotal is a var, so an entry can be changed after it
         * is built.
         */
        class Result(
            val commodityId:String,//商品id
            val xstotal:String,//销售总数
            var ranking:String,//排名
            var xsqty:String,//最新一天销售数量
            var syqty:String,//剩余数量
            var stzyQty:String,//时间周期所有条码数
            var wareQty:String,//仓库数量
            var commodityName:String,//商品名称
            var isFull:Boolean//是否需要补货

        )
    }
}
