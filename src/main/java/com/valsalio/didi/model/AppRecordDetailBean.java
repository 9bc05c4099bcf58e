/*
 * A Serializable record of one transaction's details. It holds only String fields with plain
 * getters and setters and does no checking or conversion, so each value is exactly what was set
 * and is null until then. Because amount, fee and createTime are Strings, callers parse or format
 * them themselves. Serializable lets the whole record be passed in an Intent or Bundle as one
 * object.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class AppRecordDetailBean implements Serializable {
    private String id;
    private String paymentType;
    /**
     * The amount and the fee each carry their own currency field, symbol and feeSymbol, so the two
     * may differ.
     */
    private String amount;
    private String symbol;
    private String transactionName;
    private String transactionParty;
    private String remark;
    /**
     * Stored as received, with no date parsing here.
     */
    private String createTime;
    private String fee;
    private String feeSymbol;
    private String address;
    private String linkType;
    private String labelAddress;
    private String txId;
    /**
     * A String, unlike the int status held by the assets list rows, so comparisons must be made as
     * text.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionParty() {
        return transactionParty;
    }

    public void setTransactionParty(String transactionParty) {
        this.transactionParty = transactionParty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFeeSymbol() {
        return feeSymbol;
    }

    public void setFeeSymbol(String feeSymbol) {
        this.feeSymbol = feeSymbol;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public void setLabelAddress(String labelAddress) {
        this.labelAddress = labelAddress;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
