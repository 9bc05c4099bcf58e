/*
 * A mutable holder pairing a language's display name with its code.
 */
package com.valsalio.didi.model

class LanguageBean {
    var languageName: String? = ""
    var languageCode: String? = ""
}
