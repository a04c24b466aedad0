/*
 * Each invoke() call builds a new PersonSaleRankingAdapter through the delegated lambda.
 */
package com.ixvanor.ui.homeperson.fragment

import com.ixvanor.ui.shoppingguide.adapter.PersonSaleRankingAdapter

internal object RankingAdapterProvider : Function0<PersonSaleRankingAdapter> by {
    PersonSaleRankingAdapter()
}
