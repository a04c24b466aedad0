/*
 * Models a user-info response: code, message and one user; nested classes lack data-class
 * equality.
 */
package com.ixvanor.ui.user.entity

data class UserInfoEntity(
    val code: String,
    val `data`: UserData,
    val msg: String
) {
    class UserData(val user : InnerUser){
        class InnerUser(val id: String,
        var name: String,
        var no: String,
        var newUserType: String)
    }
}
