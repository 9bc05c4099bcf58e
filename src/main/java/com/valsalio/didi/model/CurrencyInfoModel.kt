/*
 * Holds one currency option; only totalPrice and isChecked can change after construction.
 */
package com.valsalio.didi.model

data class CurrencyInfoModel(
    val id: String,
    val amount: String,
    val currency: String,
    val isDefaultval: Int,
    val lableStr: String,
    var totalPrice: Double,
    var isChecked: Boolean
)
