/*
 * Holds a single userId string to send as a request.
 */
package com.ixvanor.ui.home.entity

data class GetProvinceRequestBean(
    /**账户*/
    val userId:String
)
