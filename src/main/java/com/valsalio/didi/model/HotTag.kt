/*
 * Holds a selectable tag and makes it Parcelable by hand, writing and reading its four fields in
 * one fixed order.
 */
package com.valsalio.didi.model

import android.os.Parcel
import android.os.Parcelable

data class HotTag(
    var id: String? = "",
    var labelContent: String? = "",
    var token: String? = "",
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them, so any change to one must be
     * matched in the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(labelContent)
        parcel.writeString(token)
        // The boolean is stored as one byte, and the constructor reads any nonzero byte back as
        // true.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HotTag> {
        override fun createFromParcel(parcel: Parcel): HotTag {
            return HotTag(parcel)
        }

        override fun newArray(size: Int): Array<HotTag?> {
            return arrayOfNulls(size)
        }
    }
}
