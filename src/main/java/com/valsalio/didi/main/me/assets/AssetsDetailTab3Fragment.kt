package com.valsalio.didi.main.me.assets

/**
 * The coin detail screen's tab of outgoing records.
 */
class AssetsDetailTab3Fragment : AssetsDetailTab1Fragment() {
    override val paymentType: String = "1"
}
