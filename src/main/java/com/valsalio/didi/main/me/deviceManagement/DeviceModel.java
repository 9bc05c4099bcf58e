/*
 * Wraps a DeviceItem as a row of a sectioned list: the constructor flag and title go to
 * SectionEntity, while the item is kept in this class's own field.
 */
package com.valsalio.didi.main.me.deviceManagement;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.valsalio.didi.model.DeviceItem;

public class DeviceModel extends SectionEntity<DeviceItem> {

    private DeviceItem infoItem;

    public DeviceModel(boolean isHeader, String header, DeviceItem infoItem) {
        super(isHeader, header);
        this.infoItem = infoItem;
    }

    public DeviceItem getInfoItem() {
        return infoItem;
    }

    public void setInfoItem(DeviceItem infoItem) {
        this.infoItem = infoItem;
    }
}
