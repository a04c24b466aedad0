/*
 * Models a response whose data holds result rows and sales label, percentage and task text.
 */
package com.ixvanor.ui.home.entity

import java.util.ArrayList

data class HomeInfoEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(val result: ArrayList<Result>, val salesLabel: String, var salesPercentage: String, var salesTasks: String) {
        /**
         * Every field has a default, so Result() builds with "0" figures and isOpen true.
         */
        class Result(var sale: String = "0", var margin: String = "0", var saleTypeName:String = "", var ordersNum:String = "0", var per_customer_transaction:String = "0", var iconResId :Int =0, var isOpen: Boolean = true)
    }
}
