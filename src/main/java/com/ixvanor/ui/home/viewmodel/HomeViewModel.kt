/*
 * Home-screen request beans are serialized to JSON with Gson and passed to the Api service.
 * Whatever LiveData the service returns goes back unchanged. The class keeps no fields and caches
 * nothing.
 */
package com.ixvanor.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.administrator.entity.BaseResult
import com.ixvanor.ui.home.entity.FranchiseeBean
import com.ixvanor.ui.home.entity.FranchiseeRequsetBean
import com.ixvanor.ui.home.entity.GetProvinceList
import com.ixvanor.ui.home.entity.GetProvinceRequestBean
import com.ixvanor.ui.home.entity.HomeBean
import com.ixvanor.ui.home.entity.HomeInfoEntity

class HomeViewModel : ViewModel() {
    /**
     * The result is not cached, so each call asks the Api again.
     */
    fun getHomeInfo(homeBean: HomeBean): LiveData<HomeInfoEntity> {
        return Api.api.getHomeInfo(Gson().toJson(homeBean))
    }

    fun getProvinceList(bean: GetProvinceRequestBean): LiveData<GetProvinceList> {
        return Api.api.getProvinceList(Gson().toJson(bean))
    }
    /**
     * The result comes wrapped in BaseResult, unlike the two methods above.
     */
    fun getFranchisee(bean: FranchiseeRequsetBean): LiveData<BaseResult<FranchiseeBean>> {
        return Api.api.getFranchisee(Gson().toJson(bean))
    }

}
