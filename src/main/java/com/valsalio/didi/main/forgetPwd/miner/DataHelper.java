/*
 * Static formatters that turn miner data into display values: status and type codes become string
 * ids or text, decimal amounts become satoshi counts (times 100000000), fractional hours become
 * h:mm:ss, and a number's sign becomes an arrow drawable. None of them keeps state.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import android.content.Context;
import android.text.TextUtils;

import com.valsalio.didi.R;

import java.math.BigDecimal;

public class DataHelper {
    /**
     * 设置挖矿状态
     */
    public static String getMineStatus(Context context, int status) {
        // Codes 1 to 3 map to localized strings; any other code returns an empty string instead of
        // throwing.
        if (status == 1) {
            return context.getString(R.string.no_start);
        } else if (status == 2) {
            return context.getString(R.string.in_mining);
        } else if (status == 3) {
            return context.getString(R.string.Universal_0153);
        } else {
            return "";
        }
    }

    /**
     * 设置挖矿产量（换算为聪）
     */
    public static String getMineCon(Context context, String amount) {
        // Null or empty input returns an empty string before BigDecimal parses it; non-numeric
        // text still throws NumberFormatException.
        if (TextUtils.isEmpty(amount))
            return "";
        // compareTo is used instead of equals, so "0.00" also counts as zero and prints a plain
        // "0".
        if (new BigDecimal(amount).compareTo(BigDecimal.ZERO) == 0)
            return "0" + " " + context.getString(R.string.satoshis);
        else {
            // Example: "0.00012" times 100000000 is 12000.00000; stripTrailingZeros gives 1.2E+4,
            // and toPlainString turns that back into "12000", so the text is "12000 " followed by
            // the unit.
            return new BigDecimal(amount).multiply(new BigDecimal("100000000")).stripTrailingZeros()
                    .toPlainString() + " " + context.getString(R.string.satoshis);
        }
    }


    /**
     * 格式化时间  hh:mm:ss
     * 没有小数部分时返回 "0"
     */
    public static String formTime(String time) {
        try {
            // st holds zero minutes unless the minutes value has a decimal point, so a zero
            // fractional part yields hours:00:00.
            String[] st = {"0", "0"};
            String[] str = time.split("\\.");

            //括弧展示的时间（例：秒钟）
            double second = 0;

            //例：（123.03）= 小时 分钟 秒
            String hs = "0." + str[1];
            // Worked example: "1.5" gives hs "0.5", and 0.5 times 60 is 30.0 minutes, so st is
            // ["30","0"]; the zero remainder leaves second at 0, and the result is "1:30:00".
            if (Double.parseDouble(hs) > 0) {
                //括弧展示的时间（例：分钟）
                double hours = Double.parseDouble(hs) * 60;
                String ms = String.valueOf(hours);
                if (ms.indexOf(".") != -1) {
                    st = ms.split("\\.");
                    String minuteFraction = "0." + st[1];
                    if (Double.parseDouble(minuteFraction) > 0) {
                        second = Double.parseDouble(minuteFraction) * 60;
                    }
                }
            }
            // Minutes and seconds are zero-padded to two digits, and the int cast truncates the
            // seconds; the hour part is printed as given, with no padding.
            return str[0] + ":" + String.format("%02d", Integer.parseInt(st[0])) + ":" + String.format("%02d", (int) second);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends here with "0": a null time, input without a dot (no str[1]) or
            // digits that don't parse.
            return "0";
        }
    }


    /**
     * 设置矿机名称
     */
    public static int getMineName(int status) {
        // 0, 1 and 2 map to the type names in reverse order (three, two, one); any other value
        // returns 0, which is never a valid resource id.
        if (status == 0) return R.string.mine_type_three;
        else if (status == 1)
            return R.string.mine_type_two;
        else if (status == 2)
            return R.string.mine_type_one;
        else
            return 0;
    }





    /**
     * 设置全网总上涨箭头的方向
     * new_icon_no_change 平  new_icon_red_down 跌,new_icon_green_up 涨
     */
    public static int getUpAndDown(int status) {
        // Only the sign of status matters: 5 and 1 both give the up icon, and -3 gives the down
        // icon.
        return (status == 0) ? R.drawable.new_icon_no_change : (status > 0) ? R.drawable.new_icon_green_up : R.drawable.new_icon_red_down;
    }
}
