package com.valsalio.didi.main.register

import android.text.InputType
import android.text.method.DigitsKeyListener

/**
 * Limits the account field to the characters an email address, a phone number or a user name
 * may hold.
 */
class EmailKeyListener : DigitsKeyListener() {

    override fun getAcceptedChars(): CharArray {
        return "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789@._-+".toCharArray()
    }

    override fun getInputType(): Int {
        return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
}
