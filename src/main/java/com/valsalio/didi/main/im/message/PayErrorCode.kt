/*
 * String error codes that a payment flow compares against server responses. There are two groups:
 * six-digit numeric codes, and codes with an "isv." prefix whose trailing comments describe
 * balance, fund password and verification failures. Because they are plain constants, matching is
 * by exact string equality.
 */
package com.valsalio.didi.main.im.message

object PayErrorCode {
    const val NOT_SET_PASSWORD = "010401"
    const val PASSWORD_ERROR = "010310"
    const val PASSWORD_TIMES_OUT = "010307"
    const val TRANSFER_ERROR = "010701"

    const val ERROR_AVAILABLE_BALANCE = "isv.no_available_balance"//可用余额不足
    const val ERROR_NOT_FUND_PWD = "isv.fund_pwd_error"//资金密码错误
    const val ERROR_ACCOUNT_BALACNE = "isv.insufficient_account_balance"//账户余额不足
    const val ERROR_ACCOUNT_CHARGE_BALACNE = "isv.insufficient_service_charge_balance"//账户服务费不足
    const val ERROR_NOT_GOOGLE_AUTHENTICATION = "isv.not_google_authentication"//谷歌验证码错误
    const val ERROR_NOT_EMAIL_AUTHENTICATION = "isv.not_email_authentication"//邮箱验证码错误
}
