/*
 * Holds a numeric range with a minimum and a maximum, plus a discount; all three are ints stored
 * as given.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class DiscountBean implements Serializable {
    /**
     * Nothing here orders the two bounds or says whether they are inclusive; any int is accepted,
     * including a minimum above the maximum.
     */
    private int numberRegionMin;
    private int numberRegionMax;
    private int discount;

    public int getNumberRegionMin() {
        return numberRegionMin;
    }

    public void setNumberRegionMin(int numberRegionMin) {
        this.numberRegionMin = numberRegionMin;
    }

    public int getNumberRegionMax() {
        return numberRegionMax;
    }

    public void setNumberRegionMax(int numberRegionMax) {
        this.numberRegionMax = numberRegionMax;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

}
