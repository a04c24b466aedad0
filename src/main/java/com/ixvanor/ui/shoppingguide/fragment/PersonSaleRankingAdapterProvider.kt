/*
 * Supplies a new, separate PersonSaleRankingAdapter on every invoke, so callers never share one.
 */
package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter

internal object PersonSaleRankingAdapterProvider : () -> PersonSaleRankingAdapter {
    override fun invoke(): PersonSaleRankingAdapter {
        return PersonSaleRankingAdapter()
    }
}
