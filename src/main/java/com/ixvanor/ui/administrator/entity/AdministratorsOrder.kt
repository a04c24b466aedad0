/*
 * Carries a single order record in which every field, dates and amounts included, is text, except
 * the isNewRecord flag.
 */
package com.ixvanor.ui.administrator.entity

/**
 * As a data class, its equality and copy cover all eighteen properties.
 */
data class AdministratorsOrder(
    val createTime: String,
    val deductMarks: String,
    val examinationDate: String,
    val forfeit: String,
    val id: String,
    val isNewRecord: Boolean,
    val orderId: String,
    val participant: String,
    val photo1: String,
    val staionToBeSolved: String,
    val state: String,
    val stationId: String,
    val stationName: String,
    val stationProblem: String,
    val updateTime: String,
    val userId: String,
    val examinationDateStr:String,
    val userName:String
)
