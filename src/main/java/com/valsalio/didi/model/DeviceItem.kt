/*
 * Holds one device record as string fields; only id and updateDeviceName can change, the flag
 * starting false.
 */
package com.valsalio.didi.model

data class DeviceItem(
    val createdOn: String,
    val deviceId: String,
    val deviceName: String,
    val deviceVersion: String,
    val siteType: String,
    val softwareVersion: String,
    val udid: String,
    val userId: String,
    var id: String,
    var updateDeviceName: Boolean = false
)
