/*
 * Bundles dateType, the HDID fields, officeTreeId and a time range, all as strings.
 */
package com.ixvanor.ui.home.entity

data class HomeBean(
    val dateType: String, val HDID: String, val HDIDType: String, val officeTreeId: String,
    val startTime: String, val endTime: String
)
