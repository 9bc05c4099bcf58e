/*
 * Holds one currency's asset record, Android-parcelable so it can be passed between components:
 * its deposit, withdrawal and transfer limits, its fees, its balances, the chain names and the
 * per-chain label flags. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order and with the same primitive encodings, because a Parcel is read strictly in
 * sequence. The static isSupportLabel works on a chain-to-flag map such as the one held in
 * chainLabel and needs no instance, so callers can test a chain before or without building a bean.
 */
package com.valsalio.didi.main.me.assets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssetsListBean implements Parcelable {

  /**
   * Currency code as supplied by whoever fills the bean; it is written first and read first when
   * parcelled.
   */
  private String code;
  private String minOutVol;
  private String maxOutVol;
  private String outFee;
  private String maxOutFee;
  private String outFeeCoin;
  private String minInVol;
  private String maxInVol;
  /**
   * Plain int, so it travels as writeInt/readInt, unlike the neighbouring limit values that are
   * kept and parcelled as strings.
   */
  private int scale;
  private String maxWithdraw24Hour;
  private String feeCurrency;
  /**
   * The daily and monthly totals are ints while their matching maxima are strings, so comparing a
   * total with its limit needs a numeric parse of the string side.
   */
  private int totalDateVol;
  private int totalMonthVol;
  private String maxMonthVol;
  private String maxTransferVol;
  private String minTransferVol;
  private String feeTransferVol;
  private int totalDateTransferVol;
  private String maxDateTransferVol;
  private int totalMonthTransferVol;
  private String maxMonthTransferVol;
  private String feeVol;
  private String currency;
  private String balance;
  private String freeze;
  private String transferLock;
  private String currencyName;
  /**
   * Int flag kept apart from the boolean hasLabelAddress; the two are stored and parcelled
   * independently and nothing here keeps them in step.
   */
  private int supportLabelAddress;
  /**
   * Parcelled with writeStringList and read back with createStringArrayList, so after a round trip
   * the list is an ArrayList whatever List type was set.
   */
  private List<String> chainName;
  private boolean hasLabelAddress;
  //定义一个属性 表明是否有地址校验
  private boolean hasAddressValid;
  public boolean isHasAddressValid() {
    return hasAddressValid;
  }

  public void setHasAddressValid(boolean hasAddressValid) {
    this.hasAddressValid = hasAddressValid;
  }
  private String symbol;
  private String currencyFlag;
  /**
   * Maps a chain name to a flag; isSupportLabel treats a value of 1 as label support and any other
   * value as none.
   */
  private HashMap<String, Integer> chainLabel;
  private boolean enabledRecharge;
  private boolean enabledWithdraw;
  /**
   * Parcelled near the end, between chainName and chainLabel, so its position there has to match
   * in both directions.
   */
  private int currencyCoinDecimal;
  /**
   * Kept as text and parcelled as a string directly after currencyName.
   */
  private String otcExchangeFeeRate;

  public HashMap<String, Integer> getChainLabel() {
    return chainLabel;
  }

  public void setChainLabel(HashMap<String, Integer> chainLabel) {
    this.chainLabel = chainLabel;
  }



  /**
   * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving a
   * field on one side without the other shifts every later read. chainLabel and
   * feeCurrency-independent flags such as currencyFlag are string fields here, and chainLabel
   * itself is written last as a serializable map.
   */
  protected AssetsListBean(Parcel in) {
    code = in.readString();
    minOutVol = in.readString();
    maxOutVol = in.readString();
    outFee = in.readString();
    maxOutFee = in.readString();
    outFeeCoin = in.readString();
    // Booleans travel as a single byte, 1 for true and 0 for false; reading back with != 0 turns
    // any non-zero byte into true.
    hasLabelAddress = in.readByte() != 0;
    hasAddressValid = in.readByte() != 0;
    minInVol = in.readString();
    maxInVol = in.readString();
    enabledRecharge = in.readByte() != 0;
    enabledWithdraw = in.readByte() != 0;
    scale = in.readInt();
    maxWithdraw24Hour = in.readString();
    feeCurrency = in.readString();
    totalDateVol = in.readInt();
    totalMonthVol = in.readInt();
    maxMonthVol = in.readString();
    maxTransferVol = in.readString();
    minTransferVol = in.readString();
    feeTransferVol = in.readString();
    totalDateTransferVol = in.readInt();
    maxDateTransferVol = in.readString();
    totalMonthTransferVol = in.readInt();
    maxMonthTransferVol = in.readString();
    feeVol = in.readString();
    currency = in.readString();
    symbol = in.readString();
    currencyFlag = in.readString();
    balance = in.readString();
    freeze = in.readString();
    transferLock = in.readString();
    currencyName = in.readString();
    otcExchangeFeeRate = in.readString();//otc交易手续费
    supportLabelAddress = in.readInt();
    // Must pair with writeStringList in writeToParcel; a different list call on either side would
    // desynchronise every read after it.
    chainName = in.createStringArrayList();
    currencyCoinDecimal = in.readInt();
    // readSerializable returns Object, so the cast to HashMap is unchecked; it holds because
    // writeToParcel writes a HashMap field, and it is the last value in the parcel.
    chainLabel = (HashMap<String, Integer>) in.readSerializable();
  }

  public int getSupportLabelAddress() {
    return supportLabelAddress;
  }

  public void setSupportLabelAddress(int supportLabelAddress) {
    this.supportLabelAddress = supportLabelAddress;
  }

  public int getCurrencyCoinDecimal() {
    return currencyCoinDecimal;
  }

  public void setCurrencyCoinDecimal(int currencyCoinDecimal) {
    this.currencyCoinDecimal = currencyCoinDecimal;
  }

  public String getOtcExchangeFeeRate() {
    return otcExchangeFeeRate;
  }

  public void setOtcExchangeFeeRate(String otcExchangeFeeRate) {
    this.otcExchangeFeeRate = otcExchangeFeeRate;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMinOutVol() {
    return minOutVol;
  }

  public void setMinOutVol(String minOutVol) {
    this.minOutVol = minOutVol;
  }

  public String getMaxOutVol() {
    return maxOutVol;
  }

  public void setMaxOutVol(String maxOutVol) {
    this.maxOutVol = maxOutVol;
  }

  public String getOutFee() {
    return outFee;
  }

  public void setOutFee(String outFee) {
    this.outFee = outFee;
  }

  public String getMaxOutFee() {
    return maxOutFee;
  }

  public void setMaxOutFee(String maxOutFee) {
    this.maxOutFee = maxOutFee;
  }

  public String getOutFeeCoin() {
    return outFeeCoin;
  }

  public void setOutFeeCoin(String outFeeCoin) {
    this.outFeeCoin = outFeeCoin;
  }

  public boolean isHasLabelAddress() {
    return hasLabelAddress;
  }

  public void setHasLabelAddress(boolean hasLabelAddress) {
    this.hasLabelAddress = hasLabelAddress;
  }

  public String getMinInVol() {
    return minInVol;
  }

  public void setMinInVol(String minInVol) {
    this.minInVol = minInVol;
  }

  public String getMaxInVol() {
    return maxInVol;
  }

  public void setMaxInVol(String maxInVol) {
    this.maxInVol = maxInVol;
  }

  public boolean isEnabledRecharge() {
    return enabledRecharge;
  }

  public void setEnabledRecharge(boolean enabledRecharge) {
    this.enabledRecharge = enabledRecharge;
  }

  public boolean isEnabledWithdraw() {
    return enabledWithdraw;
  }

  public void setEnabledWithdraw(boolean enabledWithdraw) {
    this.enabledWithdraw = enabledWithdraw;
  }

  public int getScale() {
    return scale;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public String getMaxWithdraw24Hour() {
    return maxWithdraw24Hour;
  }

  public void setMaxWithdraw24Hour(String maxWithdraw24Hour) {
    this.maxWithdraw24Hour = maxWithdraw24Hour;
  }

  public String getFeeCurrency() {
    return feeCurrency;
  }

  public void setFeeCurrency(String feeCurrency) {
    this.feeCurrency = feeCurrency;
  }

  public int getTotalDateVol() {
    return totalDateVol;
  }

  public void setTotalDateVol(int totalDateVol) {
    this.totalDateVol = totalDateVol;
  }

  public int getTotalMonthVol() {
    return totalMonthVol;
  }

  public void setTotalMonthVol(int totalMonthVol) {
    this.totalMonthVol = totalMonthVol;
  }

  public String getMaxMonthVol() {
    return maxMonthVol;
  }

  public void setMaxMonthVol(String maxMonthVol) {
    this.maxMonthVol = maxMonthVol;
  }

  public String getMaxTransferVol() {
    return maxTransferVol;
  }

  public void setMaxTransferVol(String maxTransferVol) {
    this.maxTransferVol = maxTransferVol;
  }

  public String getMinTransferVol() {
    return minTransferVol;
  }

  public void setMinTransferVol(String minTransferVol) {
    this.minTransferVol = minTransferVol;
  }

  public String getFeeTransferVol() {
    return feeTransferVol;
  }

  public void setFeeTransferVol(String feeTransferVol) {
    this.feeTransferVol = feeTransferVol;
  }

  public int getTotalDateTransferVol() {
    return totalDateTransferVol;
  }

  public void setTotalDateTransferVol(int totalDateTransferVol) {
    this.totalDateTransferVol = totalDateTransferVol;
  }

  public String getMaxDateTransferVol() {
    return maxDateTransferVol;
  }

  public void setMaxDateTransferVol(String maxDateTransferVol) {
    this.maxDateTransferVol = maxDateTransferVol;
  }

  public int getTotalMonthTransferVol() {
    return totalMonthTransferVol;
  }

  public void setTotalMonthTransferVol(int totalMonthTransferVol) {
    this.totalMonthTransferVol = totalMonthTransferVol;
  }

  public String getMaxMonthTransferVol() {
    return maxMonthTransferVol;
  }

  public void setMaxMonthTransferVol(String maxMonthTransferVol) {
    this.maxMonthTransferVol = maxMonthTransferVol;
  }

  public String getFeeVol() {
    return feeVol;
  }

  public void setFeeVol(String feeVol) {
    this.feeVol = feeVol;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getBalance() {
    return balance;
  }

  public void setBalance(String balance) {
    this.balance = balance;
  }

  public String getFreeze() {
    return freeze;
  }

  public void setFreeze(String freeze) {
    this.freeze = freeze;
  }

  public String getTransferLock() {
    return transferLock;
  }

  public void setTransferLock(String transferLock) {
    this.transferLock = transferLock;
  }

  public String getCurrencyName() {
    return currencyName;
  }

  public void setCurrencyName(String currencyName) {
    this.currencyName = currencyName;
  }

  public List<String> getChainName() {
    return chainName;
  }

  public void setChainName(List<String> chainName) {
    this.chainName = chainName;
  }

  public String getSymbol() {
    return symbol;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public String getCurrencyFlag() {
    return currencyFlag;
  }

  public void setCurrencyFlag(String currencyFlag) {
    this.currencyFlag = currencyFlag;
  }

  /**
   * The Android framework looks up this static CREATOR field to rebuild beans from a Parcel; it
   * delegates to the protected Parcel constructor and sizes arrays for typed array reads.
   */
  public static final Parcelable.Creator<AssetsListBean> CREATOR = new Parcelable.Creator<AssetsListBean>() {
    @Override
    public AssetsListBean createFromParcel(Parcel in) {
      return new AssetsListBean(in);
    }

    @Override
    public AssetsListBean[] newArray(int size) {
      return new AssetsListBean[size];
    }
  };

  @Override
  public int describeContents() {
    // Returns 0 because no field is a file descriptor that would need the CONTENTS_FILE_DESCRIPTOR
    // flag.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each write here has a read at the same position in the Parcel constructor; the mixed runs of
    // strings, bytes and ints must line up exactly, or later fields receive the wrong bytes.
    dest.writeString(code);
    dest.writeString(minOutVol);
    dest.writeString(maxOutVol);
    dest.writeString(outFee);
    dest.writeString(maxOutFee);
    dest.writeString(outFeeCoin);
    // Boolean written as byte 1 or 0 to match the readByte() != 0 in the constructor.
    dest.writeByte((byte) (hasLabelAddress ? 1 : 0));
    dest.writeByte((byte) (hasAddressValid ? 1 : 0));
    dest.writeString(minInVol);
    dest.writeString(maxInVol);
    dest.writeByte((byte) (enabledRecharge ? 1 : 0));
    dest.writeByte((byte) (enabledWithdraw ? 1 : 0));
    dest.writeInt(scale);
    dest.writeString(maxWithdraw24Hour);
    dest.writeString(feeCurrency);
    dest.writeInt(totalDateVol);
    dest.writeInt(totalMonthVol);
    dest.writeString(maxMonthVol);
    dest.writeString(maxTransferVol);
    dest.writeString(minTransferVol);
    dest.writeString(feeTransferVol);
    dest.writeInt(totalDateTransferVol);
    dest.writeString(maxDateTransferVol);
    dest.writeInt(totalMonthTransferVol);
    dest.writeString(maxMonthTransferVol);
    dest.writeString(feeVol);
    dest.writeString(currency);
    dest.writeString(symbol);
    dest.writeString(currencyFlag);
    dest.writeString(balance);
    dest.writeString(freeze);
    dest.writeString(transferLock);
    dest.writeString(currencyName);
    dest.writeString(otcExchangeFeeRate);
    dest.writeInt(supportLabelAddress);
    // The list and the map go last; the map is written through Java serialization, which is
    // heavier than the primitive writes before it.
    dest.writeStringList(chainName);
    dest.writeInt(currencyCoinDecimal);
    dest.writeSerializable(chainLabel);
  }


  /**
   * Decides whether a chain supports label addresses from a chain-to-flag map. A flag of 1 means
   * yes. With chainName empty and exactly one entry, that entry decides: {"X":1} gives true,
   * {"X":0} gives false. Otherwise the entry whose key equals chainName decides: with
   * {"A":1,"B":0}, "A" gives true and "B" gives false. An empty chainName with two or more
   * entries, a missing key, or a null or empty map all give false.
   */
  public static boolean isSupportLabel(Map<String, Integer> chainLabel, String chainName) {

    // With no chain given and a single chain configured, that chain decides
    if (TextUtils.isEmpty(chainName)) {
      if (chainLabel != null && chainLabel.size() == 1) {
        Iterator<Map.Entry<String, Integer>> iterator = chainLabel.entrySet().iterator();
        if (iterator.hasNext()) {
          // getValue() is an Integer, so == 1 unboxes it and compares numerically rather than by
          // reference.
          return iterator.next().getValue() == 1;
        }
      }
    }

    if (chainLabel != null && !chainLabel.isEmpty()) {
      for (Map.Entry<String, Integer> entry : chainLabel.entrySet()) {
        // Key matching is exact and case-sensitive because it uses String.equals; with an empty
        // chainName it reaches here only when the map has other than one entry, and no key can
        // equal null.
        if(entry.getKey().equals(chainName)){
          return entry.getValue() == 1;
        }
      }
    }

    // Reached when the map is null or empty, or when no key matched chainName.
    return false;
  }

}
