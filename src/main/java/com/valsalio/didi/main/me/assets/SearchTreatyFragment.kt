package com.valsalio.didi.main.me.assets

/**
 * The contract tab of the coin search screen.
 */
class SearchTreatyFragment : SearchCoinFragment() {
    override val currencyType: String = "2"
}
