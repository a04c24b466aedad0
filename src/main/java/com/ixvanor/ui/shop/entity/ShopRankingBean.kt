/*
 * Immutable bundle of eight strings, among them startTime, endTime and officeTreeId.
 */
package com.ixvanor.ui.shop.entity

data class ShopRankingBean(
    val startTime: String,
    val endTime: String,
    val orderBy: String,
    val paramSwitch: String,
    val HDID: String,
    val HDIDType: String,
    val shopName: String,
    val officeTreeId: String
)
