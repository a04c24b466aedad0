/*
 * Groups an order's detail rows and history rows with a nullable order model.
 */
package com.ixvanor.ui.administrator.entity

data class CollectDetailedEntity(
    val orderDetailList: List<OrderDetail>,
    val orderHistoryList: List<OrderHistoryList>,
    val orderModel: OrderModel?
)
