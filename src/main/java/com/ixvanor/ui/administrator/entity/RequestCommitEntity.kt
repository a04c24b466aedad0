/*
 * Bundles order ID, state, problem, photo and reason fields, each a mutable string.
 */
package com.ixvanor.ui.administrator.entity

data class RequestCommitEntity(
    var orderId: String,
    var state: String,
    var stationProblem: String,
    var staionToBeSolved: String,
    var photo1: String,
    var reason: String
)
