/*
 * Immutable value holding an integer code and its message text.
 */
package com.ixvanor.entity

data class MessageEvent(val code: Int, val message: String)
