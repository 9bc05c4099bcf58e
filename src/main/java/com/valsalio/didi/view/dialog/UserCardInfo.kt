/*
 * Mutable holder of two boolean flags and an integer join type; setIsGetInfoByNet returns the same
 * instance so calls can be chained.
 */
package com.valsalio.didi.view.dialog

class UserCardInfo {
    var isInGroup = false
    var isGetInfoByNet = false
    var joingroupsType = 0

    constructor()
    constructor(isInGroup: Boolean) {
        this.isInGroup = isInGroup
    }

    fun setIsGetInfoByNet(isGetInfoByNet: Boolean): UserCardInfo {
        this.isGetInfoByNet = isGetInfoByNet
        return this
    }


    /**
     * Any joingroupsType other than 1, including the default 0, gives true.
     */
    fun isCanAddGroup(): Boolean {
        return joingroupsType != 1
    }
}
