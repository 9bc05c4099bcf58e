/*
 * Holds one contact name with its pinyin from Cn2Spell and a single index letter. Contacts sort
 * into letter groups first and "#" entries last, in pinyin order inside each.
 */
package com.valsalio.didi.main.contact;

import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;

// 描述单个联系人
public class Contacts implements Comparable<Contacts> {
    private String name;  // 名字
    private String pinYin;
    private String firstLetter; // 拼音的首字母

    public Contacts(String name) {
        this.name = name;
        // 得到拼音
        pinYin = Cn2Spell.getPinYin(name);
        // 得到拼音的首字母
        if (TextUtils.isEmpty(pinYin) || TextUtils.isEmpty(pinYin.substring(0, 1))) {
            // "#" covers a null or empty pinyin.
            this.firstLetter="#";  // 设置井号
        }else{
            firstLetter = pinYin.substring(0, 1).toUpperCase();


            // Only A to Z survive: a pinyin starting "abc" gives "A", while one starting "9" gives
            // "#".
            if (firstLetter.matches("[A-Z]")) {
                this.firstLetter = firstLetter.toUpperCase();
            }else{
                this.firstLetter = "#";
            }
        }


    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    @Override
    public int compareTo(Contacts another) {
        // A "#" contact sorts after any lettered one. Otherwise pinyin is compared ignoring case,
        // so both pinyin values must be non-null.
        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;  // 往后排序
        } else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1; // 往前排序
        } else {
            return this.pinYin.compareToIgnoreCase(another.getPinYin());
        }
    }


}
