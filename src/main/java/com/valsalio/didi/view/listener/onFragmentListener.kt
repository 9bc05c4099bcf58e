package com.valsalio.didi.view.listener

/**
 * Lets a detail tab tell its host activity that the data of a currency changed.
 */
interface onFragmentListener {
    fun onFragmentListener(currency: String)
}
