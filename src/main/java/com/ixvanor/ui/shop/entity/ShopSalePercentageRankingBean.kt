/*
 * Query fields for the percentage-based shop ranking, which ShopRankingViewModel serializes to
 * JSON.
 */
package com.ixvanor.ui.shop.entity

data class ShopSalePercentageRankingBean(
    val startTime: String,
    val endTime: String,
    val HDID: String,
    val HDIDType: String,
    val shopName: String,
    val officeTreeId: String
) {
}
