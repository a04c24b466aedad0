/*
 * Pairs aggregate figures with the per-station rows shown by FranchsieeAdapter.
 */
package com.ixvanor.ui.home.entity

data class FranchiseeBean(
    val aggregateResult: AggregateResult,
    val result: List<FranchiseeResult>
)
