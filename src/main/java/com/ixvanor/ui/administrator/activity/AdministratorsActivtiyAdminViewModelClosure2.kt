package com.ixvanor.ui.administrator.activity

import com.ixvanor.ui.administrator.viewmodel.AdministratorsViewModel

internal object AdministratorsActivtiyAdminViewModelClosure2 : () -> AdministratorsViewModel {
    override fun invoke() = AdministratorsViewModel()
}
