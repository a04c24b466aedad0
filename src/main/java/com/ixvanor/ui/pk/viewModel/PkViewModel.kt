/*
 * Serializes the request entity to JSON with Gson and passes that string to the API's PK ranking
 * call, returning its LiveData so callers can observe the response.
 */
package com.ixvanor.ui.pk.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.ixvanor.net.Api
import com.ixvanor.ui.pk.entity.PKRequestEntity
import com.ixvanor.ui.pk.entity.PKResponeEntity

class PkViewModel : ViewModel(){
    fun getPkList(dataBean: PKRequestEntity): LiveData<PKResponeEntity> {
        return  Api.getApi().getPkRankList(Gson().toJson(dataBean))
    }
}
