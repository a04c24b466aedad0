/*
 * Serializes request beans to JSON strings with Gson and passes them to the matching method on the
 * shared Api.api object, handing back that method's LiveData as is. The class keeps no state of
 * its own, so callers get results only by observing the LiveData each call returns. Four person
 * and ranking queries share one bean and entity type, while the goods and sales queries take their
 * own beans.
 */
package com.ixvanor.ui.shoppingguideperson.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonBean
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonEntity
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonGoodsBean
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonGoodsEntity
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonSellBean

class ShoppingGuidePersonViewModel : ViewModel() {

    /**
     * A new Gson is built on each call, and with Gson's defaults the bean's property names, such
     * as HDID as written, become the JSON keys.
     */
    fun shoppingGuidePerson(dataBean: ShoppingGuidePersonBean): LiveData<ShoppingGuidePersonEntity> {
        return Api.api.shoppingGuidePerson(Gson().toJson(dataBean))
    }

    fun queryAreaUserPushRankingMargin(dataBean: ShoppingGuidePersonBean): LiveData<ShoppingGuidePersonEntity> {
        return Api.api.queryAreaUserPushRankingMargin(Gson().toJson(dataBean))
    }

    fun queryAreaUserPushRankingIncome(dataBean: ShoppingGuidePersonBean): LiveData<ShoppingGuidePersonEntity> {
        return Api.api.queryAreaUserPushRankingIncome(Gson().toJson(dataBean))
    }

    fun queryAreaUserPushRankingPushComm(dataBean: ShoppingGuidePersonBean): LiveData<ShoppingGuidePersonEntity> {
        return Api.api.queryAreaUserPushRankingPushComm(Gson().toJson(dataBean))
    }

    fun queryRoyaltyCommSyqty(dataBean: ShoppingGuidePersonGoodsBean): LiveData<ShoppingGuidePersonGoodsEntity> {
        return Api.api.queryRoyaltyCommSyqty(Gson().toJson(dataBean))
    }


    /**
     * Takes the sales bean but returns the same entity type as the ranking queries.
     */
    fun queryRoyaltyCommSale(dataBean: ShoppingGuidePersonSellBean): LiveData<ShoppingGuidePersonEntity> {
        return Api.api.queryRoyaltyCommSale(Gson().toJson(dataBean))
    }
}
