/*
 * Each invoke() call builds a new ShopSelectViewModel through the delegated lambda.
 */
package com.ixvanor.ui.homeperson.fragment

import com.ixvanor.ui.shopselect.viewmodel.ShopSelectViewModel

internal object ShopSelectViewModelProvider : Function0<ShopSelectViewModel> by {
    ShopSelectViewModel()
}
