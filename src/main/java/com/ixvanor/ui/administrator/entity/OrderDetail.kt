/*
 * Holds one order detail's fields as immutable, non-null values; generated equality compares every
 * field.
 */
package com.ixvanor.ui.administrator.entity

data class OrderDetail(
    val deductMarks: String,
    val forfeit: String,
    val id: String,
    val isNewRecord: Boolean,
    val name1: String,
    val name2: String,
    val name3: String,
    val remark: String,
    val reservedField2: String
)
