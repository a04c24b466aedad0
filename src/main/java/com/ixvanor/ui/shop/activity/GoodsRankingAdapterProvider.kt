/*
 * Function object that builds a new GoodsRankingAdapter on each invoke.
 */
package com.ixvanor.ui.shop.activity

import com.ixvanor.ui.goods.adapter.GoodsRankingAdapter

internal object GoodsRankingAdapterProvider : () -> GoodsRankingAdapter {
    override fun invoke(): GoodsRankingAdapter {
        return GoodsRankingAdapter()
    }
}
