package com.ixvanor.utils

import java.math.BigDecimal
import java.math.RoundingMode

object Utils {

    // Rounds an amount sent as text to a whole number
    fun getRound(value: String?): BigDecimal {
        if (value.isNullOrEmpty()) return BigDecimal.ZERO
        return BigDecimal(value).setScale(0, RoundingMode.HALF_UP)
    }
}
