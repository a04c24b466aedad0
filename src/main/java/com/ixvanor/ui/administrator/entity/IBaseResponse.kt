/*
 * Declares the code, message, payload and success-flag accessors that a response wrapper exposes.
 */
package com.ixvanor.ui.administrator.entity

interface IBaseResponse<T> {
        fun code(): String

        fun msg(): String

        fun data(): T

        fun isSuccess(): Boolean
}
