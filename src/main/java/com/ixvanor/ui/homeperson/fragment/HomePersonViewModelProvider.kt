/*
 * Each invoke() call builds a new HomePersonViewModel through the delegated lambda.
 */
package com.ixvanor.ui.homeperson.fragment

import com.ixvanor.ui.homeperson.viewmodel.HomePersonViewModel

internal object HomePersonViewModelProvider : Function0<HomePersonViewModel> by {
    HomePersonViewModel()
}
