/*
 * Plain mutable holder with accessors and no checks, so any string field stays null until its
 * setter runs.
 */
package com.valsalio.didi.main.me.assets;

/**
 * A saved withdrawal address of a coin.
 */
public class PickupMoneyAddressBookBean {
    /**
     * A primitive long, so an entry built without setAddressId reads 0 rather than null.
     */
    private long addressId;
    private String address;
    private String labelAddress;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public void setLabelAddress(String labelAddress) {
        this.labelAddress = labelAddress;
    }

}
