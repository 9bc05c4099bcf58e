/*
 * Mutable data holder for airdrop status. It keeps whether airdrops are open and whether one was
 * already received, both as int flags, plus the next airdrop time as text and a countdown as a
 * long. Getters and setters move values in and out with no checks or defaults.
 */
package com.valsalio.didi.main.game;

/**
 * 空投信息
 */
public class AirdropInfoBean {

    /**
     * 是否开启空投
     */
    private int isAirdropOpen;
    /**
     * 下次空投时间
     */
    private String nextTime;
    /**
     * 是否领取过空投
     */
    private int isHaveReceived;
    /**
     * 倒计时时间
     */
    private long countdown;

    public int getIsAirdropOpen() {
        return isAirdropOpen;
    }

    public void setIsAirdropOpen(int isAirdropOpen) {
        this.isAirdropOpen = isAirdropOpen;
    }

    public int getIsHaveReceived() {
        return isHaveReceived;
    }

    public void setIsHaveReceived(int isHaveReceived) {
        this.isHaveReceived = isHaveReceived;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }
}
