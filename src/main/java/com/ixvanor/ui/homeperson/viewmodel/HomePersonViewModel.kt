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
        val request = Api.api.homePerson(Gson().toJson(dataBean))
        return request
    }

    fun queryStationUserHomePageForStation(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        val request = Api.api.queryStationUserHomePageForStation(Gson().toJson(dataBean))
        return request
    }

    fun queryStationUserHomePageForUser(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        val request = Api.api.queryStationUserHomePageForUser(Gson().toJson(dataBean))
        return request
    }

    fun queryStationUserHomePageForIncome(dataBean: HomePersonBean): LiveData<HomePersonEntity> {
        val request = Api.api.queryStationUserHomePageForIncome(Gson().toJson(dataBean))
        return request
    }

    fun goodsIncome(dataBean: GoodsSaleIncomeBean): LiveData<GoodsSaleIncomeEntity> {
        val request = Api.api.goodsIncome(Gson().toJson(dataBean))
        return request
    }
}
