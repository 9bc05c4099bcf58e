/*
 * Mutable holder for a transfer target's account type code and its description text.
 */
package com.valsalio.didi.model

class TransferAccountBean() {

    var toAccountType = 0
    var toAccountDesc: String? = ""

}
