/*
 * Holds a nullable, mutable user id as a data class value.
 */
package com.ixvanor.ui.goods.entity

data class DeleteBean(var userId: String?)
