/*
 * Each call serialises the ShopListBean with Gson and sends the JSON string on the 15-second
 * Api.api instance; the returned LiveData starts the request once observed. For example, userId
 * "42" posts {"userId":"42"}.
 */
package com.ixvanor.ui.shopselect.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity

class ShopSelectViewModel : ViewModel() {

    fun officeTtree(dataBean: ShopListBean): LiveData<ShopSelectEntity> {
        return Api.api.officeTtree(Gson().toJson(dataBean))
    }

    fun officeTtreeUp(dataBean: ShopListBean): LiveData<ShopSelectEntity> {
        return Api.api.officeTtreeUp(Gson().toJson(dataBean))
    }
}
