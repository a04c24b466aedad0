/*
 * Declares the backend calls as Retrofit methods that take the request JSON already serialised as
 * a String. RetrofitClient registers the scalars converter before Gson, so that String is sent as
 * it is rather than quoted as a JSON string, while answers go to Gson, which builds the entity
 * type inside the LiveData. Paths have no leading slash, so they resolve under baseUrl(). The
 * timeout depends on the instance called, Api.api or Api.api2, not on the method.
 */
package com.ixvanor.net

import androidx.lifecycle.LiveData
import com.ixvanor.ui.administrator.entity.AdministratorsEntity
import com.ixvanor.ui.administrator.entity.BaseResult
import com.ixvanor.ui.administrator.entity.CollectDetailedEntity
import com.ixvanor.ui.goods.entity.GoodsClassEntity
import com.ixvanor.ui.goods.entity.GoodsRankingEntity
import com.ixvanor.ui.goods.entity.GoodsRankingNewEntity
import com.ixvanor.ui.goods.entity.HotAndrHistorySearchEntity
import com.ixvanor.ui.home.entity.FranchiseeBean
import com.ixvanor.ui.home.entity.GetProvinceList
import com.ixvanor.ui.home.entity.HomeInfoEntity
import com.ixvanor.ui.homeperson.entity.GoodsSaleIncomeEntity
import com.ixvanor.ui.homeperson.entity.HomePersonEntity
import com.ixvanor.ui.pk.entity.PKResponeEntity
import com.ixvanor.ui.shop.entity.OfficeTreeIdEntity
import com.ixvanor.ui.shop.entity.ShopRankingEntity
import com.ixvanor.ui.shopperson.entity.ShopPersonRankingEntity
import com.ixvanor.ui.shoppingguide.entity.PersonSaleRankingEntity
import com.ixvanor.ui.shoppingguide.entity.RecommendGoodsEntity
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonEntity
import com.ixvanor.ui.shoppingguideperson.entity.ShoppingGuidePersonGoodsEntity
import com.ixvanor.ui.shopselect.entity.ShopSelectEntity
import com.ixvanor.ui.user.entity.LoginPasswordEntity
import com.ixvanor.ui.user.entity.UserInfoEntity
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's service methods: each posts the JSON of a request bean to the path of its name
 * and returns LiveData of the parsed answer (null when the call fails).
 */
interface ApiService {
    /**
     * BaseResult is generic; the call adapter hands Gson the full BaseResult<AdministratorsEntity>
     * type, so the payload is built as that entity.
     */
    @POST("getAdminList") fun getAdminList(@Body body: String): LiveData<BaseResult<AdministratorsEntity>>
    @POST("getCollectDetailed") fun getCollectDetailed(@Body body: String): LiveData<BaseResult<CollectDetailedEntity>>
    /**
     * ShopSelectViewModel posts a ShopListBean here and to officeTtreeUp, for example
     * {"userId":"42"}; both answers parse as the same office tree.
     */
    @POST("officeTtree") fun officeTtree(@Body body: String): LiveData<ShopSelectEntity>
    @POST("officeTtreeUp") fun officeTtreeUp(@Body body: String): LiveData<ShopSelectEntity>
    @POST("queryOfficeByOfficeHDID") fun queryOfficeByOfficeHDID(@Body body: String): LiveData<OfficeTreeIdEntity>
    /**
     * commodityRanking and shopCommodityRanking share GoodsRankingEntity, so one list shape reads
     * both; queryCommodityRankingSqlNew has its own type.
     */
    @POST("commodityRanking") fun commodityRanking(@Body body: String): LiveData<GoodsRankingEntity>
    @POST("queryCommodityRankingSqlNew") fun queryCommodityRankingSqlNew(@Body body: String): LiveData<GoodsRankingNewEntity>
    @POST("goodsClass") fun goodsClass(@Body body: String): LiveData<GoodsClassEntity>
    /**
     * searchInfo and clearHistory both answer with HotAndrHistorySearchEntity.
     */
    @POST("searchInfo") fun searchInfo(@Body body: String): LiveData<HotAndrHistorySearchEntity>
    @POST("clearHistory") fun clearHistory(@Body body: String): LiveData<HotAndrHistorySearchEntity>
    @POST("shopCommodityRanking") fun shopCommodityRanking(@Body body: String): LiveData<GoodsRankingEntity>
    @POST("getHomeInfo") fun getHomeInfo(@Body body: String): LiveData<HomeInfoEntity>
    @POST("getProvinceList") fun getProvinceList(@Body body: String): LiveData<GetProvinceList>
    /**
     * getFranchisee wraps its answer in BaseResult, like the two admin calls at the top.
     */
    @POST("getFranchisee") fun getFranchisee(@Body body: String): LiveData<BaseResult<FranchiseeBean>>
    /**
     * This call and the three station-user home-page calls below share HomePersonEntity; only the
     * path differs.
     */
    @POST("homePerson") fun homePerson(@Body body: String): LiveData<HomePersonEntity>
    @POST("queryStationUserHomePageForStation") fun queryStationUserHomePageForStation(@Body body: String): LiveData<HomePersonEntity>
    @POST("queryStationUserHomePageForUser") fun queryStationUserHomePageForUser(@Body body: String): LiveData<HomePersonEntity>
    @POST("queryStationUserHomePageForIncome") fun queryStationUserHomePageForIncome(@Body body: String): LiveData<HomePersonEntity>
    @POST("goodsIncome") fun goodsIncome(@Body body: String): LiveData<GoodsSaleIncomeEntity>
    @POST("getPkRankList") fun getPkRankList(@Body body: String): LiveData<PKResponeEntity>
    /**
     * shopRanking and shopSalePercentageRanking both parse into ShopRankingEntity, as does
     * changePassword further down.
     */
    @POST("shopRanking") fun shopRanking(@Body body: String): LiveData<ShopRankingEntity>
    @POST("shopSalePercentageRanking") fun shopSalePercentageRanking(@Body body: String): LiveData<ShopRankingEntity>
    /**
     * shopPersonRanking and the three station-user push rankings share ShopPersonRankingEntity.
     */
    @POST("shopPersonRanking") fun shopPersonRanking(@Body body: String): LiveData<ShopPersonRankingEntity>
    @POST("queryStationUserPushRankingMargin") fun queryStationUserPushRankingMargin(@Body body: String): LiveData<ShopPersonRankingEntity>
    @POST("queryStationUserPushRankingIncome") fun queryStationUserPushRankingIncome(@Body body: String): LiveData<ShopPersonRankingEntity>
    @POST("queryStationUserPushRankingPushComm") fun queryStationUserPushRankingPushComm(@Body body: String): LiveData<ShopPersonRankingEntity>
    /**
     * queryTabPersonSaleRanking and queryPushCommRanking share PersonSaleRankingEntity;
     * queryPushComm, between them, returns RecommendGoodsEntity.
     */
    @POST("queryTabPersonSaleRanking") fun queryTabPersonSaleRanking(@Body body: String): LiveData<PersonSaleRankingEntity>
    @POST("queryPushComm") fun queryPushComm(@Body body: String): LiveData<RecommendGoodsEntity>
    @POST("queryPushCommRanking") fun queryPushCommRanking(@Body body: String): LiveData<PersonSaleRankingEntity>
    /**
     * shoppingGuidePerson, the three area-user push rankings and queryRoyaltyCommSale share
     * ShoppingGuidePersonEntity; queryRoyaltyCommSyqty alone returns
     * ShoppingGuidePersonGoodsEntity.
     */
    @POST("shoppingGuidePerson") fun shoppingGuidePerson(@Body body: String): LiveData<ShoppingGuidePersonEntity>
    @POST("queryAreaUserPushRankingMargin") fun queryAreaUserPushRankingMargin(@Body body: String): LiveData<ShoppingGuidePersonEntity>
    @POST("queryAreaUserPushRankingIncome") fun queryAreaUserPushRankingIncome(@Body body: String): LiveData<ShoppingGuidePersonEntity>
    @POST("queryAreaUserPushRankingPushComm") fun queryAreaUserPushRankingPushComm(@Body body: String): LiveData<ShoppingGuidePersonEntity>
    @POST("queryRoyaltyCommSyqty") fun queryRoyaltyCommSyqty(@Body body: String): LiveData<ShoppingGuidePersonGoodsEntity>
    @POST("queryRoyaltyCommSale") fun queryRoyaltyCommSale(@Body body: String): LiveData<ShoppingGuidePersonEntity>
    /**
     * RetrofitClient's interceptor adds the saved token header to every request, this one
     * included, and a 401 answer here opens the offline dialog like any other.
     */
    @POST("loginPassword") fun loginPassword(@Body body: String): LiveData<LoginPasswordEntity>
    @POST("changePassword") fun changePassword(@Body body: String): LiveData<ShopRankingEntity>
    @POST("getUserInfo") fun getUserInfo(@Body body: String): LiveData<UserInfoEntity>
}
