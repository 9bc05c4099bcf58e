/*
 * Gson model of one currency's deposit and withdrawal settings, in the shape of the sample JSON
 * above. The JSON key "code" lands in codeX through @SerializedName, while every other field is
 * matched by its own name. Amounts and limits are kept as strings.
 */
package com.valsalio.didi.main.me.assets;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CurrencyBean {

    //"code":"BTC","outFee":"0.5","feeCurrency":"yzx","maxOutFee":"10000",
    // "scale":8,"maxInVol":"0","minInVol":"0.001","maxOutVol":"5","minOutVol":"0.01",
    // "enabledWithdraw":1,"enabledRecharge":1,"hasAddressValid":1,"hasLabelAddress":0,
    // "chainName":["BTC"]}]}

    @SerializedName("code")
    public    String codeX;
    public    String outFee;
    public    String feeCurrency;
    public    String maxOutFee;
    public    int scale;
    public    String maxInVol;
    public    String minInVol;
    public    String maxOutVol;
    public    String minOutVol;
    public    boolean enabledWithdraw;
    public    boolean enabledRecharge;
    public    boolean hasAddressValid;
    public    boolean hasLabelAddress;
    public    ArrayList<String> chainName;

}
