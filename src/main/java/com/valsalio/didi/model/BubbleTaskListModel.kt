/*
 * Holds one bubble task record, with amount, currency and experience values kept as strings and
 * only taskStatus numeric.
 */
package com.valsalio.didi.model

data class BubbleTaskListModel(
    var id: String,
    var userId: String,
    var taskType: String,
    var experienceType: String,
    var experienceSort: String,
    var experienceValue: String,
    var amount: String,
    var currency: String,
    var symbol: String,
    var taskStatus: Int,
    var createdOn: String
)
