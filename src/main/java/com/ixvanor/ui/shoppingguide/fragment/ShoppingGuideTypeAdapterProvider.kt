/*
 * Supplies a new, separate ShoppingGuideTypeAdapter on every invoke, so callers never share one
 * instance.
 */
package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.adapter.ShoppingGuideTypeAdapter

internal object ShoppingGuideTypeAdapterProvider : () -> ShoppingGuideTypeAdapter  {
    override fun invoke(): ShoppingGuideTypeAdapter {
        return ShoppingGuideTypeAdapter()
    }
}
