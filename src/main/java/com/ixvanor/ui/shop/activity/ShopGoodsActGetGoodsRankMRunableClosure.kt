package com.ixvanor.ui.shop.activity

internal object ShopGoodsActGetGoodsRankMRunableClosure : Runnable {
    override fun run() {
        // Intentionally does nothing
    }
}
