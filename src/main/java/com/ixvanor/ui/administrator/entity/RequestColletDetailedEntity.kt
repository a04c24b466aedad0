/*
 * Wraps one mutable order ID string, with data-class equality and copy().
 */
package com.ixvanor.ui.administrator.entity

data class RequestColletDetailedEntity(
    var orderId: String
)
