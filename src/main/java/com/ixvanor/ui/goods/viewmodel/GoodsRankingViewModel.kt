/*
 * Wraps the network calls for goods ranking, class share, search terms and office lookup. Most
 * methods serialize their request object to JSON with Gson and return the API's LiveData directly.
 * The class keeps no state, so each call yields a new LiveData that the caller must observe.
 */
package com.ixvanor.ui.goods.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.goods.entity.DeleteBean
import com.ixvanor.ui.goods.entity.GoodsClassBean
import com.ixvanor.ui.goods.entity.GoodsClassEntity
import com.ixvanor.ui.goods.entity.GoodsRankingBean1
import com.ixvanor.ui.goods.entity.GoodsRankingEntity
import com.ixvanor.ui.goods.entity.GoodsRankingNewBean
import com.ixvanor.ui.goods.entity.GoodsRankingNewEntity
import com.ixvanor.ui.goods.entity.HotAndrHistorySearchEntity
import com.ixvanor.ui.shop.entity.OfficeTreeIdEntity

class GoodsRankingViewModel : ViewModel() {

    fun commodityRank(dataBean: GoodsRankingBean1): LiveData<GoodsRankingEntity> {
        // Only this call goes through api2; the others use api.
        return Api.api2.commodityRanking(Gson().toJson(dataBean))
    }

    fun queryCommodityRankingSqlNew(dataBean: GoodsRankingNewBean): LiveData<GoodsRankingNewEntity> {
        return Api.api.queryCommodityRankingSqlNew(Gson().toJson(dataBean))
    }

    fun goodsClass(dataBean: GoodsClassBean): LiveData<GoodsClassEntity> {
        return Api.api.goodsClass(Gson().toJson(dataBean))
    }

    fun searchInfo(): LiveData<HotAndrHistorySearchEntity> {
        return Api.api.searchInfo(Gson().toJson(""))
    }

    /**
     * Returns the same entity type as searchInfo.
     */
    fun clearHistory(deleteBean: DeleteBean): LiveData<HotAndrHistorySearchEntity> {
        return Api.api.clearHistory(Gson().toJson(deleteBean))
    }

    fun queryOfficeByOfficeHDID(
        params: String
    ): LiveData<OfficeTreeIdEntity> {
        // Passes params unchanged, so the caller must supply the request body already serialized.
        return Api.api.queryOfficeByOfficeHDID(params)
    }
}
