package com.ixvanor.ui.shoppingguideperson.entity

data class ShoppingGuidePersonGoodsEntity(
    val code: String,
    val `data`: Data,
    val msg: String,
) {
    class Data(
        val result: List<Result>,
    ) {

        /**
         * Every field except ranking is var and can be changed after parsing. isFull marks filler
         * rows rather than real goods.
         */
        class Result(
            val ranking: String,
            var commId: String, // 物料号id
            var commName: String, // 销售物料名称  name
            var commPrice: String, // 销售物料售价  price
            var syqty: String, // 物料所属待售数量  num
            var commLevel: String, // isNew  0旧 1新
            var isFull: Boolean, //是否填充行
        )
    }
}
