package com.ixvanor.config

import com.ixvanor.net.RetrofitClient

object H5Config {

    // The backend's price-check page; callers append further "&..." parameters
    fun getCheckPriceH5Url(userId: String): String {
        // userId is appended as given, without URL encoding.
        return RetrofitClient.baseUrl() + "h5/checkPrice?userId=" + userId
    }
}
