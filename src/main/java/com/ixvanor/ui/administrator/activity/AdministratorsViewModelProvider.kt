/*
 * Supplies a fresh AdministratorsViewModel each time it is invoked as a function.
 */
package com.ixvanor.ui.administrator.activity

import com.ixvanor.ui.administrator.viewmodel.AdministratorsViewModel

internal object AdministratorsViewModelProvider : () -> AdministratorsViewModel {
    override fun invoke() = AdministratorsViewModel()
}
