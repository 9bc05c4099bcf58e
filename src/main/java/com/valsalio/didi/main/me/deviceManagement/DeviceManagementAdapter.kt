/*
 * Binds DeviceModel entries to two row layouts. Header entries show their section title. Device
 * entries show name, version, a formatted creation time, and an indicator that is visible only
 * when updateDeviceName is set. The divider above a device row is hidden when the entry before it
 * is a header, so the first device under each title has no divider.
 */
package com.valsalio.didi.main.me.deviceManagement

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.utils.DateTimeUtils

class DeviceManagementAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<DeviceModel>) : BaseSectionQuickAdapter<DeviceModel, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convert(helper: BaseViewHolder?, item: DeviceModel?) {
        helper?.let { helper ->
            val tvDivider: TextView = helper.getView(R.id.tv_divider)
            // Example: for data [header, deviceA, deviceB], deviceA at position 1 hides its
            // divider and deviceB at position 2 shows it.
            if (helper.adapterPosition > 0 && helper.adapterPosition - 1 >= 0) {
                if (getData()[helper.adapterPosition - 1].isHeader) {
                    tvDivider.visibility = View.GONE
                } else {
                    tvDivider.visibility = View.VISIBLE
                }
            }
            item?.let { item ->
                val deviceNameTV = helper.getView<TextView>(R.id.tv_device_name)
                val deviceTypeTV = helper.getView<TextView>(R.id.tv_device_type)
                // Both fields are hidden first and shown only for non-null values, because the
                // holder may be recycled from a row that had them.
                deviceNameTV.visibility = View.GONE
                deviceTypeTV.visibility = View.GONE
                item.infoItem?.deviceName?.let { deviceName ->
                    deviceNameTV.visibility = View.VISIBLE
                    deviceNameTV.text = deviceName
                }
                item.infoItem?.deviceVersion?.let { deviceVersion ->
                    deviceTypeTV.visibility = View.VISIBLE
                    deviceTypeTV.text = deviceVersion
                }

                // The last-login field shows infoItem.createdOn formatted by
                // DateTimeUtils.getnoticeTime.
                helper.setText(R.id.device_last_login_time, item.infoItem?.createdOn?.let { DateTimeUtils.getnoticeTime(it.toLong()) })
                val placeView = helper.getView<ImageView>(R.id.tv_placeholder_view)
                item.infoItem?.let { infoItem ->
                    if (infoItem.updateDeviceName) {
                        placeView.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE keeps the indicator's space, so renamable and non-renamable
                        // rows stay aligned.
                        placeView.visibility = View.INVISIBLE
                    }
                }
            }

        }

    }

    /**
     * Header rows only set the title text that the presenter put into the entry.
     */
    override fun convertHead(helper: BaseViewHolder?, item: DeviceModel?) {
        helper?.let { helper ->
            item?.let { item ->
                helper.setText(R.id.tv_group_head, item.header)
            }
        }
    }
}
