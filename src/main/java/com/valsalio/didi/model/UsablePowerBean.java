/*
 * Holds three int power figures, a maximum, a usable amount and a minimum, through plain getters
 * and setters. Each starts at 0 and is never checked against the others.
 */
package com.valsalio.didi.model;

public class UsablePowerBean {
    private int maxPower;
    private int usablePower;
    private int minPower;

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    public int getUsablePower() {
        return usablePower;
    }

    public void setUsablePower(int usablePower) {
        this.usablePower = usablePower;
    }

    public int getMinPower() {
        return minPower;
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
    }
}
