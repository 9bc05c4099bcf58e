/*
 * Holds one integer status, which the code shown only ever sets to 0.
 */
package com.valsalio.didi.main.loginqr

class ScanBean {

    val status: Int = 0
}
