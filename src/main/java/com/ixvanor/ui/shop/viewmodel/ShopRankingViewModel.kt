/*
 * Serializes each ranking query bean to a JSON string with a new Gson instance and passes it to an
 * Api endpoint, then returns that endpoint's LiveData as is. The two shop rankings go through
 * Api.api and the commodity ranking through Api.api2. The view model has no fields, so nothing is
 * kept between calls.
 */
package com.ixvanor.ui.shop.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.goods.entity.GoodsRankingBean
import com.ixvanor.ui.goods.entity.GoodsRankingEntity
import com.ixvanor.ui.shop.entity.ShopRankingBean
import com.ixvanor.ui.shop.entity.ShopRankingEntity
import com.ixvanor.ui.shop.entity.ShopSalePercentageRankingBean

class ShopRankingViewModel : ViewModel() {
    /**门店排名*/
    fun shopRanking(dataBean: ShopRankingBean): LiveData<ShopRankingEntity> {
        return Api.api.shopRanking(Gson().toJson(dataBean))
    }

    /**门店排名（占比）*/
    fun shopSalePercentageRanking(dataBean: ShopSalePercentageRankingBean): LiveData<ShopRankingEntity> {
        return Api.api.shopSalePercentageRanking(Gson().toJson(dataBean))
    }

    /**门店商品排名*/
    fun shopCommodityRanking(dataBean: GoodsRankingBean): LiveData<GoodsRankingEntity> {
        // Reuses the goods module's query and response types for this shop-scoped request.
        return Api.api2.shopCommodityRanking(Gson().toJson(dataBean))
    }
}
