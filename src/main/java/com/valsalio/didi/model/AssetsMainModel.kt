/*
 * Holds two mutable lists of CurrencyForAppBean entries; both start empty and can be replaced.
 */
package com.valsalio.didi.model

import java.util.ArrayList

class AssetsMainModel {
    var balanceList = ArrayList<CurrencyForAppBean>()
    var spotCapitalDetailList = ArrayList<CurrencyForAppBean>()
}
