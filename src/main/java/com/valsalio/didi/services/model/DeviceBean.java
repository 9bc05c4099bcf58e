package com.valsalio.didi.services.model;

/**
 * A device of the logged-in user, as the key upload answers it.
 */
public class DeviceBean extends GetKeysDeviceBean {
}
