package com.ixvanor.ui.shoppingguide.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.shoppingguide.entity.GoodsPersonSaleRankingBean
import com.ixvanor.ui.shoppingguide.entity.PersonSaleRankingBean
import com.ixvanor.ui.shoppingguide.entity.PersonSaleRankingEntity
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsBean
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsEntity

class ShoppingGuideViewModel : ViewModel() {
    /**
     * 销售业绩排行
     */
    fun queryTabPersonSaleRanking(dataBean: PersonSaleRankingBean): LiveData<PersonSaleRankingEntity> {
        val gson = Gson().toJson(dataBean)
        return Api.getApi().queryTabPersonSaleRanking(gson)
    }

    /**
     * 根据商品查询导购员推荐
     */
    fun queryPushComm(dataBean: RecommendGoodsBean): LiveData<RecommendGoodsEntity> {
        val gson = Gson().toJson(dataBean)
        return Api.getApi().queryPushComm(gson)
    }

    /**
     * 根据商品查询导购员销售排行
     */
    fun queryPushCommRanking(dataBean: GoodsPersonSaleRankingBean): LiveData<PersonSaleRankingEntity> {
        val gson = Gson().toJson(dataBean)
        return Api.getApi().queryPushCommRanking(gson)
    }

}
