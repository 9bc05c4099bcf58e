/*
 * Orders AssetsBean objects by their money string read as a float, largest first.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.main.me.assets.AssetsBean;

import java.util.Comparator;

public class SortComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        AssetsBean e1 = (AssetsBean) o1;
        AssetsBean e2 = (AssetsBean) o2;

        // For values 5 and 2 this returns -1, so 5 sorts first. A null or non-numeric value throws
        // NumberFormatException.
        return (Float.parseFloat(e2.getMMoney()) > Float.parseFloat(e1.getMMoney()) ? 1 : (Float.parseFloat(e2.getMMoney()) == Float.parseFloat(e1.getMMoney()) ? 0 : -1));

    }
}
