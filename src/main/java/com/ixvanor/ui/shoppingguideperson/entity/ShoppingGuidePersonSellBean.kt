/*
 * Holds the string filters for a sales query; ShoppingGuidePersonViewModel serializes it to JSON
 * for queryRoyaltyCommSale.
 */
package com.ixvanor.ui.shoppingguideperson.entity

data class ShoppingGuidePersonSellBean(
        val commType: String,
        val startTime: String,
        val endTime: String,
        val HDID: String,
        val HDIDType: String,
        val officeTreeId: String)
