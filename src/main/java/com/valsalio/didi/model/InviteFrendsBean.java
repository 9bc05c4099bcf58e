package com.valsalio.didi.model;

/**
 * Mining and earnings summary where every figure, counts and timestamps included, is a String.
 */
public class InviteFrendsBean {
    public String profit;
    //累计收益
    public String mineralNumber;
    //累计收益
    public String minerNumber;
    //矿石
    public String mineNumber;
    //可用
    public String canUse;
    //货币单位
    public String currency;
    //挖矿人数
    public String count;
    //剩余挖矿时间时间戳
    public String time;
    //剩余时间
    public String remain;
}
