/*
 * Pairs a code and message with a Data holding one Result record.
 */
package com.ixvanor.ui.shop.entity

data class OfficeTreeIdEntity(
    val code: String,
    val data: Data,
    val msg: String
)
