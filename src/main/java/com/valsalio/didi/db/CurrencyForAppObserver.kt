/*
 * Receives an asset list from BaseObserver and, when it is not null, saves it through
 * MessageDBDao.
 */
package com.valsalio.didi.db

import com.valsalio.didi.http.BaseObserver

class CurrencyForAppObserver : BaseObserver<ArrayList<AssetsDB>>() {
    override fun onSuccess(t: ArrayList<AssetsDB>?) {

        if (t != null)
            MessageDBDao().saveCurrencyList(t)
    }
}
