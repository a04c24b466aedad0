package com.ixvanor.ui.shoppingguide.fragment

import com.ixvanor.ui.shoppingguide.adapter.ShoppingGuideTypeAdapter

internal object ShoppingGuideFragmentTypeAdapterClosure2 : () -> ShoppingGuideTypeAdapter  {
    override fun invoke(): ShoppingGuideTypeAdapter {
        return ShoppingGuideTypeAdapter()
    }
}
