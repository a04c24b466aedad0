/*
 * Wraps a PK ranking reply: its code, its message and a Data holding the rows.
 */
package com.ixvanor.ui.pk.entity

data class PKResponeEntity(
    val code: String,
    val data: Data,
    val msg: String
)
