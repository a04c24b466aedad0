/*
 * Holds the list of ranking rows inside a PK response.
 */
package com.ixvanor.ui.pk.entity

data class Data(
    val result: List<PKItemEntity>
)
