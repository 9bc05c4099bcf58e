/*
 * Orders TransferSelectCoinBean objects by symbol in ascending order.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.model.TransferSelectCoinBean;

import java.util.Comparator;

public class SortTransferComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        TransferSelectCoinBean e1 = (TransferSelectCoinBean) o1;
        TransferSelectCoinBean e2 = (TransferSelectCoinBean) o2;

        // String.compareTo is case-sensitive, so "BTC" sorts before "eth".
        return (e1.getSymbol().compareTo(e2.getSymbol()));

    }
}
