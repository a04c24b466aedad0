/*
 * Wraps a response payload with its message and status strings and exposes them through
 * IBaseResponse.
 */
package com.ixvanor.ui.administrator.entity

data class BaseResult<T : Any?>(
        var errorMsg: String,
        var msg: String,
        var status: String,
        var code: String,
        var data: T
) : IBaseResponse<T> {
        /**
         * code() reports status, not the code field.
         */
        override fun code(): String = status

        override fun msg(): String = errorMsg

        override fun data(): T = data

        /**
         * Success depends only on code being exactly "0000".
         */
        override fun isSuccess(): Boolean {
                return code == "0000"
        }
}
