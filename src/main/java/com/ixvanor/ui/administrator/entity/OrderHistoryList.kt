/*
 * Immutable record of five fields; generated equals, hashCode and copy cover all five.
 */
package com.ixvanor.ui.administrator.entity

data class OrderHistoryList(
    val updateTime: String,
    val type: String,
    val submitUserId: String,
    val submitUserName: Boolean,
    val reservedField1: String
)
