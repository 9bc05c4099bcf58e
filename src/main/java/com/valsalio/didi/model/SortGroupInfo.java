/*
 * Wraps a GroupChatDB with a spelling and an index letter so groups can be sorted by name.
 * setPinYin derives both values from a name. compareTo puts "#" groups after lettered ones and
 * orders the rest by spelling, ignoring case. setPinYin must run on every instance before sorting,
 * because compareTo reads firstLetter and pinYin without null checks.
 */
package com.valsalio.didi.model;

import android.text.TextUtils;

import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.utils.Cn2Spell;

//按拼音首字母排序的群组信息，首字母非字母的排在最后
public class SortGroupInfo implements Comparable<SortGroupInfo> {

    private String pinYin;
    private String firstLetter;
    private GroupChatDB group;
    public GroupChatDB getGroup() {
        return group;
    }

    public void setGroup(GroupChatDB group) {
        this.group = group;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getPinYin() {
        return pinYin;
    }
    /**
     * Null or empty names skip conversion entirely, so pinYin becomes an empty string while
     * firstLetter becomes "#".
     */
    public void setPinYin(String name) {
        if (!TextUtils.isEmpty(name)) {
            pinYin = Cn2Spell.getPinYin(name);//名字处理后转成拼音
            //如果是空或者是数字和符号，显示为#
            if (TextUtils.isEmpty(pinYin) || TextUtils.isEmpty(pinYin.substring(0, 1))) {
                firstLetter = "#";
            } else {
                // Upper-casing before the [A-Z] match lets a lower-case spelling such as "qun"
                // give "Q".
                String capitalLetter = pinYin.substring(0, 1).toUpperCase();

                if (!capitalLetter.matches("[A-Z]")) {
                    firstLetter = "#";
                } else {
                    firstLetter = capitalLetter;
                }
            }
        }else {
            pinYin = "";
            firstLetter = "#";
        }
    }

    @Override
    public int compareTo(SortGroupInfo another) {
        // For example, "A" against "#" returns -1, and "#" against "B" returns 1. Two "#" groups,
        // or two lettered groups, fall through to the spelling comparison.
        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            // When setPinYin was given an empty name, pinYin is an empty string here.
            return pinYin.compareToIgnoreCase(another.getPinYin());
        }
    }
}
