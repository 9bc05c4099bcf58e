package com.valsalio.didi.main.me.assets;

/**
 * The withdrawable state of a coin: the balance and the part of it locked by transfers.
 */
public class PickupMoneyDataBean {
    private String balance;
    private String transferLock;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTransferLock() {
        return transferLock;
    }

    public void setTransferLock(String transferLock) {
        this.transferLock = transferLock;
    }

}
