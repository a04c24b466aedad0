/*
 * Sends four ranking requests. Each one serializes the same ShopPersonRankingBean to JSON with
 * Gson and returns the LiveData from the matching Api.api method. The class keeps no state, so
 * every call makes a new Gson and starts a new request. Callers observe the returned LiveData.
 */
package com.ixvanor.ui.shopperson.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.shopperson.entity.ShopPersonRankingBean
import com.ixvanor.ui.shopperson.entity.ShopPersonRankingEntity

class ShopPersonRankingViewModel : ViewModel() {

    /**
     * All four methods have this shape; only the Api endpoint differs.
     */
    fun shopPersonRanking(dataBean: ShopPersonRankingBean): LiveData<ShopPersonRankingEntity> {
        return Api.api.shopPersonRanking(Gson().toJson(dataBean))
    }

    fun queryStationUserPushRankingIncome(dataBean: ShopPersonRankingBean):LiveData<ShopPersonRankingEntity>{
        return  Api.api.queryStationUserPushRankingIncome(Gson().toJson(dataBean))
    }

    fun queryStationUserPushRankingMargin(dataBean: ShopPersonRankingBean):LiveData<ShopPersonRankingEntity>{
        return  Api.api.queryStationUserPushRankingMargin(Gson().toJson(dataBean))
    }
    fun queryStationUserPushRankingPushComm(dataBean: ShopPersonRankingBean):LiveData<ShopPersonRankingEntity>{
        return  Api.api.queryStationUserPushRankingPushComm(Gson().toJson(dataBean))
    }

}
