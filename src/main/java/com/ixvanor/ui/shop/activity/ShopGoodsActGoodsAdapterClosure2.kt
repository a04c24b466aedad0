package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.goods.adapter.GoodsRankingAdapter

internal object ShopGoodsActGoodsAdapterClosure2 : () -> GoodsRankingAdapter {
    override fun invoke(): GoodsRankingAdapter {
        return GoodsRankingAdapter()
    }
}
