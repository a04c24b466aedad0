/*
 * Holds one station's sale, margin, task and ranking figures as strings; only isFull is mutable.
 */
package com.ixvanor.ui.home.entity

data class FranchiseeResult(
    val isNewRecord: Boolean,
    val marginAmount: String,
    val ranking: String,
    val saleAmount: String,
    val saleTaskQty: String,
    val sort: Int,
    val stationId: String,
    val stationName: String,
    // 是否已完成
    var isFull: Boolean
)
