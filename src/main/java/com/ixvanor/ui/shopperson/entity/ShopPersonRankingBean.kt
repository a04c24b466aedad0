/*
 * Query fields for the shop-person ranking: time range, HDID pair and office tree id.
 */
package com.ixvanor.ui.shopperson.entity

data class ShopPersonRankingBean(
    val startTime: String,
    val endTime: String,
    val HDID: String,
    val HDIDType: String,
    val officeTreeId: String
) {
}
