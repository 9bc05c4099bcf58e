/*
 * Immutable data holder for one priced code entry, carrying both an original price and a current
 * price as whole numbers.
 */
package com.valsalio.didi.model

data class VipNumberBean(
    val code: String,
    val createdOn: String,
    val currency: String,
    val name: String,
    val originalPrice: Int,
    val prettyCodeId: String,
    val price: Int,
    val rank: Int,
    val status: Int,
    val symbol: String,
    val userId: String
)
