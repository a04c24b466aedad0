/*
 * Models a response with a code, a message and a list of type names with their sales percentages.
 */
package com.ixvanor.ui.goods.entity

data class GoodsClassEntity(val code: String,

                            val data: Data,
                            val msg: String) {

    class Data(val result: ArrayList<Result>) {

        class Result(

                val salesPercentage: String, var typeName: String
        )
    }

}
