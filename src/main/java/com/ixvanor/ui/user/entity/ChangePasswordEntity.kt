/*
 * Models the password-change response: a code, a message and data wrapping one user record.
 */
package com.ixvanor.ui.user.entity

data class ChangePasswordEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Data and User are plain classes, so they compare by identity and have no copy.
     */
    class Data(
        val user : User
    ){
        class User(
            val id: String,
            var name: String,
            var no: String,
            var newUserType: String
        )
    }

}
