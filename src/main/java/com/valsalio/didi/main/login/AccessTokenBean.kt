/*
 * Holds an access token, a refresh token and an expiry value, all strings defaulting to empty.
 */
package com.valsalio.didi.main.login

class AccessTokenBean {


    val accessToken: String = ""
    val refreshToken: String = ""
    val expiresAt: String = ""

}
