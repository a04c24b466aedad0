/*
 * Serialises each request bean to a JSON string with Gson and passes it to the matching Api query,
 * handing that query's LiveData straight back to the caller. The view model holds no state and
 * builds a new Gson for every call. All three methods follow the same pattern, and two of them
 * return the same ranking entity type.
 */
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
        // Nothing is cached in this class, so each call gets whatever LiveData Api returns for
        // that request; the caller decides when to observe it.
        return Api.getApi().queryTabPersonSaleRanking(Gson().toJson(dataBean))
    }

    /**
     * 根据商品查询导购员推荐
     */
    fun queryPushComm(dataBean: RecommendGoodsBean): LiveData<RecommendGoodsEntity> {
        return Api.getApi().queryPushComm(Gson().toJson(dataBean))
    }

    /**
     * 根据商品查询导购员销售排行
     */
    fun queryPushCommRanking(dataBean: GoodsPersonSaleRankingBean): LiveData<PersonSaleRankingEntity> {
        return Api.getApi().queryPushCommRanking(Gson().toJson(dataBean))
    }

}
