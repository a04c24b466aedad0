/*
 * One ranking row. The amount fields are strings, and isFull is mutable, so callers can change
 * whether the full-name view is hidden.
 */
package com.ixvanor.ui.pk.entity

data class PKItemEntity(
    val ranking: String,
    val stationName: String,
    val stationId: String,
    val saleAmount: String,
    val marginAmount: String,
    val marginIncome: String,
    val percentage: String,
    val name: String,
    var isFull:Boolean
)
