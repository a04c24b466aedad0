/*
 * Request fields for franchisee data: date range, station name and ordering.
 */
package com.ixvanor.ui.home.entity

data class FranchiseeRequsetBean(
    val dateType: String,
    val startTime: String,
    val endTime: String,
    val stationName: String,
    val orderBy: String
)
