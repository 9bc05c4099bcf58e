/*
 * Holds the fields of a login reply: tokens, user id, expiry data, whether a login password exists
 * and a new-user flag.
 */
package com.valsalio.didi.main.login

class LoginBean{

    val accessToken: String = ""
    val userId: String = ""
    val authToken: String = ""
    val refreshToken: String = ""
    val expiresAt: String = ""
    var expiresIn:Long=0
        private set
    //是否已经设置登录密码
    var isExistLoginPwd = false
        private set
    var isNewUser: Int? = null
        private set



}
