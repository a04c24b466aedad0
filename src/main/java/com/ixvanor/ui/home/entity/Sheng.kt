/*
 * Immutable data holder whose six fields are all required constructor values.
 */
package com.ixvanor.ui.home.entity

data class Sheng(
    val hdid: String,
    val isNewRecord: Boolean,
    val name: String,
    val parentId: String,
    val sort: Int,
    val type: String
)
