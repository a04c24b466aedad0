/*
 * Holds the parameters for a PK ranking request: search type, time range and IDs.
 */
package com.ixvanor.ui.pk.entity

data class PKRequestEntity (
    val searchType :String,
    val startTime :String,
    val endTime:String,
    val HDID:String,
    val HDIDType:String,
    val officeTreeId:String
)
