/*
 * Holds a code, a message and a list of Result rows; all row fields but shopCode are vars.
 */
package com.ixvanor.ui.shop.entity

data class ShopRankingEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    /**
     * This nested Data shadows the package-level Data, so here data holds a list.
     */
    class Data(val result: List<Result>) {

        class Result(
            val shopCode : String,
            var sale: String,
            var shopName: String,
            var salesMargin: String,
            var ranking: String,
            var name: String,
            var percentage: String,
            var saleAmount: String,
            var marginAmount: String,
            var saleQty: String,
            var field: String,
            var isFull:Boolean
        )
    }


}
