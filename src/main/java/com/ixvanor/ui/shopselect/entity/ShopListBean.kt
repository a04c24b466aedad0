/*
 * Request body of the office-tree calls; for userId 42, Gson writes it as {"userId":"42"}.
 */
package com.ixvanor.ui.shopselect.entity

data class ShopListBean(
    val userId: String
)
