/*
 * Groups device records into two separate lists, effective devices and history devices.
 */
package com.valsalio.didi.model

data class DeviceListModel(
    val effectiveDevices: List<DeviceItem>,
    val historyDevices: List<DeviceItem>
)
