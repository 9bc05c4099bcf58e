/*
 * Holds a user's contact details. The three checks classify which of email and mobile are filled,
 * treating empty strings as absent.
 */
package com.valsalio.didi.model

import android.text.TextUtils

class UserAccountInfo() {
    var userName = ""
    var mobile = ""
    var email = ""
    var areaCode = ""

    fun isOnlyEmail(): Boolean {
        return !TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)
    }

    fun isOnlyMobile(): Boolean {
        return TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)
    }

    fun isTypeAll(): Boolean {
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)
    }
}
