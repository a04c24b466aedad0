/*
 * Wraps a user id for user-info requests.
 */
package com.ixvanor.ui.user.entity

import com.ixvanor.utils.SPUtils

/**
 * The default reads "user_id" through SPUtils each time the bean is built, so it may be null.
 */
class UserInfoBean(uid : String? = SPUtils.getInstance().getString("user_id")){
    var userId : String? = uid
}
