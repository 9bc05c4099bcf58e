package com.valsalio.didi.main.me.assets

/**
 * A filter entry of the asset record list: the type code sent to the server, its name, and
 * whether it is the chosen one.
 */
class TransactionTypeBean(
    var transactionType: String? = "",
    var transactionName: String = "",
    var selected: Boolean = false
)
