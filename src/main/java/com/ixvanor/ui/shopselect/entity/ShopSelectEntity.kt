/*
 * Gson shape of the office-tree answer: one root node whose childList nests nodes to any depth.
 * Gson skips Kotlin's null checks, so absent keys arrive as null.
 */
package com.ixvanor.ui.shopselect.entity

data class ShopSelectEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(val officeTree: OfficeTree) {

        class OfficeTree(
            val id: String,
            val hdid: String,
            val type: String,
            val name: String,
            val pId: String,
            val childList: List<OfficeTree>
        ) {
            val hDID: String?
                get() = hdid
        }
    }
}
