/*
 * Immutable holder of six non-null strings, including start and end times.
 */
package com.ixvanor.ui.homeperson.entity

data class GoodsSaleIncomeBean(
    val userNo: String,
    val startTime: String,
    val endTime: String,
    val HDID: String,
    val HDIDType: String,
    val officeTreeId: String,
)
