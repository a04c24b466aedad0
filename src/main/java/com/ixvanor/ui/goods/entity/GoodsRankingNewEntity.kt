/*
 * Holds a response with code, msg and a result list that gives each commodity's id, name and three
 * quantity strings; every field except commodityId is a var.
 */
package com.ixvanor.ui.goods.entity

data class GoodsRankingNewEntity(val code:String,
                                 val `data`: Data,
                                 val msg:String){
    class Data(val result: List<Result>){
        class Result(val commodityId: String,
                     var syqty: String,
                     var stzyQty: String,
                     var wareQty: String,
                     var commodityName: String)
    }
}
