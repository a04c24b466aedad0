/*
 * Holds a user id and new password for a password-change request.
 */
package com.ixvanor.ui.user.entity

class ChangePasswordBean(uid : String,pwd : String){
    var userId : String = uid

    var newPassWord : String = pwd

}
