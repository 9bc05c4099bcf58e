/*
 * Holds six-digit code strings as compile-time constants so other code can refer to them by name;
 * only the bind-email and bind-phone entries have descriptions, and they use 2101xx.
 */
package com.valsalio.didi.main.game

object GameErrorCode {
    const val CODE_000000 = "000000"
    const val CODE_210201 = "210201"
    const val CODE_210202 = "210202"
    const val CODE_210203 = "210203"
    const val CODE_210204 = "210204"
    const val CODE_210205 = "210205"

    const val CODE_210206 = "210206"

    const val CODE_210207 = "210207"

    /**
     * 请先绑定邮箱
     */
    const val PLEASE_FIRST_BIND_EMAIL = "210107"

    /**
     * 请先绑定手机
     */
    const val PLEASE_FIRST_BIND_PHONE = "210105"

    const val CODE_210208 = "210208"

    const val CODE_210209 = "210209"
}
