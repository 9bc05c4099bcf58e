/*
 * Client details; the authorization screen displays its logo and clientName.
 */
package com.valsalio.didi.main.accreditLogin

class ClientInfoBean {
    val clientId: String? = ""
    val clientName: String? = ""
    val description: String? = ""
    val logo: String? = ""
}
