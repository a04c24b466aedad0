/*
 * Holds eight non-null strings: a start and end time plus query filters.
 */
package com.ixvanor.ui.goods.entity

data class GoodsRankingBean(val startTime: String, val endTime: String, val queryType: String, val commodityType: String,
                            val HDID: String, val HDIDType: String, val officeTreeId: String, val commodityName: String)
