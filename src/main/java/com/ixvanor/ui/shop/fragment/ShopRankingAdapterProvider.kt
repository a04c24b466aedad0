/*
 * A no-argument function object that builds a fresh ShopRankingAdapter on every call.
 */
package com.ixvanor.ui.shop.fragment

import com.ixvanor.ui.shop.adapter.ShopRankingAdapter

internal object ShopRankingAdapterProvider : () -> ShopRankingAdapter {
    override fun invoke(): ShopRankingAdapter {
        return ShopRankingAdapter()
    }

}
