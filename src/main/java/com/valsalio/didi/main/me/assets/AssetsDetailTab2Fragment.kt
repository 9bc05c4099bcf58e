package com.valsalio.didi.main.me.assets

/**
 * The coin detail screen's tab of incoming records.
 */
class AssetsDetailTab2Fragment : AssetsDetailTab1Fragment() {
    override val paymentType: String = "0"
}
