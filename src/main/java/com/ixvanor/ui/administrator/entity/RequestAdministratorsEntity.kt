/*
 * Groups sort order, type, several IDs, paging and a begin/end time range, every field a mutable
 * string.
 */
package com.ixvanor.ui.administrator.entity

data class RequestAdministratorsEntity(
    var orderBy: String,
    var type: String,
    var userId: String,
    var officeId: String,
    var pageNo: String,
    var pageSize: String,
    var stationId: String,
    var orderId: String,
    var beginTime: String,
    var endTime: String
)
