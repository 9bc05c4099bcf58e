/*
 * Mutable wrapper around a single name string, empty by default.
 */
package com.valsalio.didi.model

class UserName() {

    var name: String = ""
}
