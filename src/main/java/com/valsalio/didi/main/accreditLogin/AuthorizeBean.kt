/*
 * Holds the redirect URI returned by a successful authorization request.
 */
package com.valsalio.didi.main.accreditLogin

class AuthorizeBean {
    val redirectUri: String? = ""
}
