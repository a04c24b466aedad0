/*
 * Passes administrator-list, collection-detail and office-tree requests from the UI to Api.api and
 * returns the LiveData it gives back unchanged, so callers observe the result.
 */
package com.ixvanor.ui.administrator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.administrator.entity.AdministratorsEntity
import com.ixvanor.ui.administrator.entity.BaseResult
import com.ixvanor.ui.administrator.entity.CollectDetailedEntity
import com.ixvanor.ui.shopselect.entity.ShopListBean
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity

class AdministratorsViewModel : ViewModel() {

    fun getAdminList(dataBean: String): LiveData<BaseResult<AdministratorsEntity>> {
        return Api.api.getAdminList(dataBean)
    }

    fun getCollectDetailed(dataBean: String): LiveData<BaseResult<CollectDetailedEntity>> {
        return Api.api.getCollectDetailed(dataBean)
    }

    fun officeTtree(dataBean: ShopListBean): LiveData<ShopSelectEntity> {
        // The shop bean is turned into a JSON string with a fresh Gson before the call, while the
        // two list calls take a string the caller has already built.
        return Api.api.officeTtree(Gson().toJson(dataBean))
    }

    fun officeTtreeUp(dataBean: ShopListBean): LiveData<ShopSelectEntity> {
        return Api.api.officeTtreeUp(Gson().toJson(dataBean))
    }
}
