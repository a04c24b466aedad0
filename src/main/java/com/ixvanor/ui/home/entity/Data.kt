/*
 * Read-only holder for a list of Sheng entries under shengList.
 */
package com.ixvanor.ui.home.entity

data class Data(
    val shengList: List<Sheng>
)
