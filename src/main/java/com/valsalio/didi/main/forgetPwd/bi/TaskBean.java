/*
 * One task entry as the task list requests in TaskPresenter deliver it: a code, a display name, an
 * int power reward, a coin amount with its currency and icon, and a done flag. The code, name,
 * currency and icon getters turn a missing value into "", but the amount getter does not. An unset
 * power reads 0 and an unset finished flag reads false.
 */
package com.valsalio.didi.main.forgetPwd.bi;

/**
 * One task of the task centre: its code (routed by TaskUtil), its name, the power and the coin
 * amount it rewards, and whether it is done.
 */
public class TaskBean {
    private String code;
    private String taskName;
    private int power;
    private String amount;
    private String currency;
    private String currencyIcon;
    private boolean finished;

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getAmount() {
        // Unlike the other string getters, this one returns null when the amount was never set, so
        // callers must check for it themselves.
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyIcon() {
        return currencyIcon == null ? "" : currencyIcon;
    }

    public void setCurrencyIcon(String currencyIcon) {
        this.currencyIcon = currencyIcon;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
