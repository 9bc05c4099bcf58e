/*
 * Carries one coin's transfer limits, balance and display scale between Android components as a
 * Parcelable. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them. CREATOR is the factory Android calls to rebuild instances and arrays on the receiving
 * side.
 */
package com.valsalio.didi.model

import android.os.Parcel
import android.os.Parcelable

class TransferSelectCoinBean() : Parcelable {

    var currency: String? = ""   //币ID
    var currencyName: String? = ""   //币名
    var currencyFlag: Boolean? = false    //是否是三方币
    var symbol: String? = ""
    var balance: String? = ""    //可用资产
    var maxNum: String? = ""
    var minNum: String? = ""     //单笔最小转账数量
    var dayMaxNum: String? = ""
    var scale = 4   //保留小数位数

    constructor(parcel: Parcel) : this() {
        currency = parcel.readString()
        currencyName = parcel.readString()
        // readValue pairs with writeValue so a null flag comes back as null, which a primitive
        // boolean read could not carry.
        currencyFlag = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        symbol = parcel.readString()
        balance = parcel.readString()
        maxNum = parcel.readString()
        minNum = parcel.readString()
        dayMaxNum = parcel.readString()
        // scale is read last to match the final writeInt, and reordering either side shifts every
        // later field.
        scale = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        parcel.writeString(currencyName)
        parcel.writeValue(currencyFlag)
        parcel.writeString(symbol)
        parcel.writeString(balance)
        parcel.writeString(maxNum)
        parcel.writeString(minNum)
        parcel.writeString(dayMaxNum)
        parcel.writeInt(scale)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field the Parcelable framework looks up by
     * name.
     */
    companion object CREATOR : Parcelable.Creator<TransferSelectCoinBean> {
        override fun createFromParcel(parcel: Parcel): TransferSelectCoinBean {
            return TransferSelectCoinBean(parcel)
        }

        override fun newArray(size: Int): Array<TransferSelectCoinBean?> {
            return arrayOfNulls(size)
        }
    }
}
