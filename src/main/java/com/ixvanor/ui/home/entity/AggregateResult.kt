/*
 * Aggregate figures that FranchiseeBean pairs with its result list; amounts are strings.
 */
package com.ixvanor.ui.home.entity

data class AggregateResult (
    val isNewRecord: Boolean,
    val marginAmount: String,
    val saleAmount: String,
    val saleTaskQty: String,
    val sort: Int
)
