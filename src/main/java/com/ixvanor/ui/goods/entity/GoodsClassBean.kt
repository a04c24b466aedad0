/*
 * Carries a start time and an end time, both as non-null strings.
 */
package com.ixvanor.ui.goods.entity

data class GoodsClassBean(val startTime: String, val endTime: String)
