/*
 * Immutable record nested inside Data; all of its fields are read-only vals.
 */
package com.ixvanor.ui.shop.entity

data class Result(
    val hdid: String,
    val id: String,
    val isNewRecord: Boolean,
    val parentId: String,
    val sort: Int,
    val type: String
)
