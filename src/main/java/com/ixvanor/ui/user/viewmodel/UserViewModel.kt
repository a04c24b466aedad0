/*
 * Each call serialises its request bean to a JSON string with a new Gson instance and passes it to
 * the shared Api.api service. The LiveData from that service is returned as is, and the view model
 * keeps no state between requests.
 */
package com.ixvanor.ui.user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.shop.entity.ShopRankingEntity
import com.ixvanor.ui.user.entity.ChangePasswordBean
import com.ixvanor.ui.user.entity.LoginPasswordBean
import com.ixvanor.ui.user.entity.LoginPasswordEntity
import com.ixvanor.ui.user.entity.UserInfoBean
import com.ixvanor.ui.user.entity.UserInfoEntity

class UserViewModel : ViewModel() {
    fun loginPassword(loginPasswordBean: LoginPasswordBean): LiveData<LoginPasswordEntity> {
        return Api.api.loginPassword(Gson().toJson(loginPasswordBean))
    }

    /**
     * The password change response is read as ShopRankingEntity, so callers observe that type
     * here.
     */
    fun changePassword(dataBean: ChangePasswordBean): LiveData<ShopRankingEntity> {
        return Api.api.changePassword(Gson().toJson(dataBean))
    }

    fun getUserInfo(userInfoBean: UserInfoBean): LiveData<UserInfoEntity> {
        return Api.api.getUserInfo(Gson().toJson(userInfoBean))
    }

}
