/*
 * Holds a three-level payload as plain mutable state. The outer object carries a bridge name and a
 * numeric callback id. Its data carries a type string plus an inner record with a pair of contract
 * addresses and symbols, amounts, minimums, fees, a path, a deadline and a gas price. Each member
 * is a private field whose getter and setter store or return the value unchanged, with no checks.
 * Nothing ties the type string to which inner fields are filled. The innermost class is also the
 * pay body of PayCenterBodyBean, so its field set is shared by both shapes.
 */
package com.valsalio.didi.model;

public class PayBodyBean {

    private String bridgeName;
    private DataBeanX data;
    /**
     * Primitive int, so it reads 0 until set, and an unset id cannot be told apart from an id of
     * 0.
     */
    private int callbackId;

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    /**
     * Static nested class, so its instances hold no reference to an enclosing PayBodyBean and can
     * be built and passed on their own.
     */
    public static class DataBeanX {

        /**
         * Free-form text; no code here checks it against which fields of the inner record are set.
         */
        private String type;
        private DataBean data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Every numeric quantity in this record is a String, so values pass through exactly as
         * given, with no rounding or range check. Callers must parse them before any arithmetic,
         * and a null or malformed value only fails at that point.
         */
        public static class DataBean {

            private String contractAddressa;
            private String contractAddressb;
            /**
             * The scale values are strings too, paired by name with contractAddressa and
             * contractAddressb; nothing here keeps a scale in step with its address when one of
             * them is changed.
             */
            private String contractAddressAScale;
            private String contractAddressBScale;
            private String methodName;
            private String symbolA;
            private String symbolB;
            private String amounta;
            private String amountb;
            private String minAmounta;
            private String minAmountb;
            private String liquidity;
            private String minerFee;
            private String serviceFee;
            private String swapContractPath;
            /**
             * Kept as text rather than a number, so its unit and format are whatever the producer
             * wrote.
             */
            private String deadline;
            private String gasPrice;
            private String feeScale;
            private String symbolFee;
            private String sourceId;
            /**
             * Primitive boolean, so it is false unless set to true; this flag has no way to say
             * "not given".
             */
            private boolean approveMax;

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }
            public String getContractAddressa() {
                return contractAddressa;
            }

            /**
             * Stores the reference as given: null is accepted, and the getter later returns it
             * unchanged. Every setter in these classes behaves this way.
             */
            public void setContractAddressa(String contractAddressa) {
                this.contractAddressa = contractAddressa;
            }

            public String getContractAddressb() {
                return contractAddressb;
            }

            public void setContractAddressb(String contractAddressb) {
                this.contractAddressb = contractAddressb;
            }

            public String getMethodName() {
                return methodName;
            }

            public void setMethodName(String methodName) {
                this.methodName = methodName;
            }

            public String getAmounta() {
                return amounta;
            }

            public void setAmounta(String amounta) {
                this.amounta = amounta;
            }

            public String getAmountb() {
                return amountb;
            }

            public void setAmountb(String amountb) {
                this.amountb = amountb;
            }

            public String getMinAmounta() {
                return minAmounta;
            }

            public void setMinAmounta(String minAmounta) {
                this.minAmounta = minAmounta;
            }

            public String getMinAmountb() {
                return minAmountb;
            }

            public void setMinAmountb(String minAmountb) {
                this.minAmountb = minAmountb;
            }

            public String getLiquidity() {
                return liquidity;
            }

            public void setLiquidity(String liquidity) {
                this.liquidity = liquidity;
            }

            public String getMinerFee() {
                return minerFee;
            }

            public void setMinerFee(String minerFee) {
                this.minerFee = minerFee;
            }

            public String getServiceFee() {
                return serviceFee;
            }

            public void setServiceFee(String serviceFee) {
                this.serviceFee = serviceFee;
            }

            public String getGasPrice() {
                return gasPrice;
            }

            public void setGasPrice(String gasPrice) {
                this.gasPrice = gasPrice;
            }

            public String getSwapContractPath() {
                return swapContractPath;
            }

            public void setSwapContractPath(String swapContractPath) {
                this.swapContractPath = swapContractPath;
            }

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            public String getContractAddressAScale() {
                return contractAddressAScale;
            }

            public void setContractAddressAScale(String contractAddressAScale) {
                this.contractAddressAScale = contractAddressAScale;
            }

            public String getContractAddressBScale() {
                return contractAddressBScale;
            }

            public void setContractAddressBScale(String contractAddressBScale) {
                this.contractAddressBScale = contractAddressBScale;
            }

            public String getFeeScale() {
                return feeScale;
            }

            public void setFeeScale(String feeScale) {
                this.feeScale = feeScale;
            }

            public String getSymbolA() {
                return symbolA;
            }

            public void setSymbolA(String symbolA) {
                this.symbolA = symbolA;
            }

            public String getSymbolB() {
                return symbolB;
            }

            public void setSymbolB(String symbolB) {
                this.symbolB = symbolB;
            }

            public String getSymbolFee() {
                return symbolFee;
            }

            public void setSymbolFee(String symbolFee) {
                this.symbolFee = symbolFee;
            }


            /**
             * Uses the is prefix instead of get because the field is a primitive boolean,
             * following JavaBean accessor naming.
             */
            public boolean isApproveMax() {
                return approveMax;
            }

            public void setApproveMax(boolean approveMax) {
                this.approveMax = approveMax;
            }
        }
    }
}
