/*
 * Read-only holder for a dealer order result: business code, status, business type and source id,
 * all strings exposed through getters.
 */
package com.valsalio.didi.main.game.mode;

public class GameDealerOrderResultBean {

    private String businessCode;
    private String status;

    private String bizType;
    private String sourceId;

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBizType() {
        return bizType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStatus() {
        return status;
    }
}
