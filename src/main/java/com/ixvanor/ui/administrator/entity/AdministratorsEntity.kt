/*
 * Holds one page of administrator orders along with its paging counts.
 */
package com.ixvanor.ui.administrator.entity

data class AdministratorsEntity(
    val count: Int,
    val orderList: List<AdministratorsOrder>,
    val pageNo: Int,
    val pageSize: Int,
    val totalPage: Int
)
