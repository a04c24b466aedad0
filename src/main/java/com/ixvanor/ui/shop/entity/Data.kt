/*
 * Holds one Result; OfficeTreeIdEntity carries it as its data payload.
 */
package com.ixvanor.ui.shop.entity

data class Data(val result: Result)
