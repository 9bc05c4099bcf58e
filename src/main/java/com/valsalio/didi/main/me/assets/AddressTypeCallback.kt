package com.valsalio.didi.main.me.assets

/**
 * Something that answers an address check on the transfer screen; the commit dialog's buttons
 * reach the screen through it.
 */
interface AddressTypeCallback {
    val activity: AssetsPayToAddressActivity
}
