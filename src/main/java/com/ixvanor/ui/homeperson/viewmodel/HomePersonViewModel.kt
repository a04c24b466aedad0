/*
 * Turns request beans into JSON with a new Gson per call and passes the string to the matching
 * Api.api method, returning that method's LiveData unchanged. The view model keeps no state
 * between calls, so observers of the returned LiveData receive the results.
 */
package com.ixvanor.ui.homeperson.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.homeperson.entity.GoodsSaleIncomeBean
import com.ixvanor.ui.homeperson.entity.GoodsSaleIncomeEntity
import com.ixvanor.ui.homeperson.entity.HomePersonBean
import com.ixvanor.ui.homeperson.entity.HomePersonEntity

class HomePersonViewModel : ViewModel() {

    fun homePerson(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        return Api.api.homePerson(Gson().toJson(dataBean))
    }

    /**
     * This method and the next two use the same bean and result types as homePerson; only the Api
     * endpoint differs.
     */
    fun queryStationUserHomePageForStation(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        return Api.api.queryStationUserHomePageForStation(Gson().toJson(dataBean))
    }

    fun queryStationUserHomePageForUser(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        return Api.api.queryStationUserHomePageForUser(Gson().toJson(dataBean))
    }

    fun queryStationUserHomePageForIncome(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        return Api.api.queryStationUserHomePageForIncome(Gson().toJson(dataBean))
    }

    /**
     * Uses its own GoodsSaleIncomeBean and GoodsSaleIncomeEntity pair.
     */
    fun goodsIncome(dataBean: GoodsSaleIncomeBean): LiveData<GoodsSaleIncomeEntity> {
        return Api.api.goodsIncome(Gson().toJson(dataBean))
    }
}
