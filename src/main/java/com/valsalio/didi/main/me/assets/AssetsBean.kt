/*
 * Plain data holder for one account asset: balances, limits and display settings, filled by field
 * assignment. All fields default to empty strings or fixed numbers rather than null.
 */
package com.valsalio.didi.main.me.assets

class AssetsBean {
     var accountId: String = ""
     var accountCapitalDetailId: String = ""
     var currency: String = ""
     var scale: Int = 4
     var balance: String = ""
     var freeze: String = ""
     var valuation: String = ""
     var transferLock: String = ""
     var withdrawAmount24H: String = ""
     var currencyName: String = ""
     var minInVol: String = ""
     var minOutVol: String = ""
     var maxOutVol: String = ""
     var maxDateTransferVol: String = ""
     /**
      * Type is inferred as Int from the zero initializer.
      */
     var currencyFlag = 0
     var rank: Int = 4
     /**
      * Nullable and assignable only inside this class, so callers read it but cannot replace it.
      */
     var chainName: List<String>? = null
         private set
     var mMoney: String = ""
     /**
      * Read-only, and nothing in this class assigns it.
      */
     val symbol:String = ""
}
