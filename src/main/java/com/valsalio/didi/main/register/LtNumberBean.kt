/*
 * Holds a single ltCode string, which starts empty rather than null.
 */
package com.valsalio.didi.main.register

class LtNumberBean {
    var ltCode: String = ""
}
