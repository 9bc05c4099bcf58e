/*
 * Declares the calls between the device screen and its presenter: the view asks to load or rename
 * devices, and the presenter replies through success, failure or modifyFailure.
 */
package com.valsalio.didi.main.me.deviceManagement

import com.valsalio.didi.base.mvp.IView

interface DeviceManagementContract {

    interface Presenter {
        //查询设备
        fun getDeviceList()

        //修改设备名称
        fun modifyDeviceName(id: Long, deviceName: String)
    }

    interface View : IView {
        //修改设备失败
        fun modifyFailure(msg: String?)

        //成功
        fun success(deviceModel: List<DeviceModel>?)

        //失败
        fun failure(msg: String?)
    }
}
