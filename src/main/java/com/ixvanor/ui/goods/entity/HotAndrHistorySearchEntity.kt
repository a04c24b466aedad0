/*
 * Response with a code, a message, and history and hot lists of search entries sharing one shape.
 */
package com.ixvanor.ui.goods.entity

data class HotAndrHistorySearchEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val historyList: List<Hot>,
        val hotList: List<Hot>
    ) {
        class Hot(
            val isNewRecord: Boolean,
            val seekContent: String
        )
    }
}
