/*
 * Wraps a response as a code, a message and a data payload.
 */
package com.ixvanor.ui.home.entity

data class GetProvinceList(
    val code: String,
    val data: Data,
    val msg: String
)
