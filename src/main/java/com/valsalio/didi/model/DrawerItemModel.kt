/*
 * Mutable settings for one drawer entry: the int fields start at -1, flags false, hint text empty
 * and class null.
 */
package com.valsalio.didi.model

class DrawerItemModel {
    companion object {
        const val nightId = 999
        const val pushId = 888
    }

    var className: Class<*>? = null
    var showButton = false
    var buttonOn = false
    var src = -1
    var string = -1
    var id = -1
    var showHint = false
    var hintText = ""
}
