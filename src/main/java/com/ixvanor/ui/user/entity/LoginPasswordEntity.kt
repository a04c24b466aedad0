/*
 * Models a login response whose data carries a token beside the user's id, name, no and type.
 */
package com.ixvanor.ui.user.entity

data class LoginPasswordEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * token is mutable while user is read-only.
     */
    class Data(
        var token: String,
        val user : User){
        class User(
            val id: String,
            var name: String,
            var no: String,
            var newUserType: String
        )
    }

}
