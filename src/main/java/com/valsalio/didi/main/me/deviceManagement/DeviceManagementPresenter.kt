/*
 * Fetches the device list and flattens it into one list for the sectioned adapter. Effective
 * devices come first, under a header entry, followed by history devices under their own header. A
 * section is left out when it has no devices. Effective devices get a trailing true flag in
 * DeviceItem and history devices get false. A rename posts the id and the new name and then
 * refetches the list, so the view gets a fresh success callback.
 */
package com.valsalio.didi.main.me.deviceManagement

import android.content.Context

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.DeviceItem
import com.valsalio.didi.model.DeviceListModel

class DeviceManagementPresenter(context: Context) : BasePresenter<DeviceManagementContract.View>(), DeviceManagementContract.Presenter {
    /**
     * Used only for header titles; when it is null, headers get an empty string.
     */
    private var mContext: Context? = context
    override fun getDeviceList() {
        addSubscribe(create(ApiService::class.java).getDeviceList(), object : BaseObserver<DeviceListModel>(view) {
            override fun onSuccess(data: DeviceListModel?) {
                // When data is null, this method calls neither success nor failure on the view.
                data?.let { data ->
                    val list = mutableListOf<DeviceModel>()
                    if (!data.effectiveDevices.isEmpty()) {
                        // Header entry: header flag true, title text, and no infoItem.
                        list.add(DeviceModel(true, mContext?.getString(R.string.my_safety_0110) ?: "", null))
                        data.effectiveDevices.forEach {
                            // Copies each field into a DeviceItem; the trailing flag is true here
                            // and false for history devices.
                            val infoItem = DeviceItem(it.createdOn, it.deviceId, it.deviceName, it.deviceVersion, it.siteType, it.softwareVersion, it.udid, it.userId, it.id, true)
                            list.add(DeviceModel(false, "", infoItem))
                        }
                    }
                    if (!data.historyDevices.isEmpty()) {
                        list.add(DeviceModel(true, mContext?.getString(R.string.my_safety_0111) ?: "", null))
                        data.historyDevices.forEach {
                            val infoItem = DeviceItem(it.createdOn, it.deviceId, it.deviceName, it.deviceVersion, it.siteType, it.softwareVersion, it.udid, it.userId, it.id, false)
                            list.add(DeviceModel(false, "", infoItem))
                        }
                    }
                    // Example: two effective devices and no history gives [header, d1, d2]; two
                    // empty sections give an empty list.
                    view?.success(list)
                }
            }

            override fun onError(e: Throwable) {
                // Passes the exception message, which may be null, to the view.
                view?.failure(e.message)
            }
        })
    }

    override fun modifyDeviceName(id: Long, deviceName: String) {
        // Request body with keys "id" and "deviceName".
        val map = hashMapOf<String, Any>()
        map["id"] = id
        map["deviceName"] = deviceName
        addSubscribe(create(ApiService::class.java).modifyDeviceName(map), object : BaseObserver<Any>(view) {
            override fun onSuccess(data: Any?) {
                // The list is refetched on every success, also when the response has no data.
                getDeviceList()
            }

            override fun onError(e: Throwable) {
                // The base handling runs first and then modifyFailure, whose body in the activity
                // is empty.
                super.onError(e)
                view?.modifyFailure(e.message)
            }
        })
    }
}
