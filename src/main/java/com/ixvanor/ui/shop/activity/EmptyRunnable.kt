package com.ixvanor.ui.shop.activity

/**
 * One shared instance for places that need a Runnable but no work.
 */
internal object EmptyRunnable : Runnable {
    override fun run() {
        // Intentionally does nothing
    }
}
