/*
 * Number formatting and parsing helpers, most built on DecimalFormat with the decimal separator
 * forced to '.' so fractions print with a dot in any default locale. The grouping separator in the
 * "#,##0" patterns still comes from the default locale's symbols. Patterns with 2 decimals round
 * half-even by default, and the 4-, 6- and 8-decimal ones truncate toward zero with
 * RoundingMode.DOWN. The String overloads parse with Double.parseDouble: formatCn and formatEn
 * return the input unchanged when parsing fails, while format4Cn, format4, format6 and format8 let
 * the exception propagate. The file also scales values to magnitude units, converts strings to
 * numbers with defaults, matches numbers with regular expressions and compacts arrays in place.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumUtils {

    public static String formatCn(double num) {
        // No rounding mode is set, so HALF_EVEN applies. For example, 1234.5 gives "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        return decimalFormat.format(num);
    }

    public static String formatCn(String num) {
        try {
            // Null or non-numeric input is caught, and the original string is returned
            // unformatted.
            return formatCn(Double.parseDouble(num));

        } catch (Exception e) {
        }
        return num;

    }

    //英文格式带,
    public static String formatEn(double num) {
        // Commas group every three integer digits, so 1234567.891 gives "1,234,567.89" when the
        // locale's grouping symbol is a comma.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        return decimalFormat.format(num);

    }

    public static String formatEn(String num) {
        try {
            return formatEn(Double.parseDouble(num));

        } catch (Exception e) {
        }
        return num;

    }

    //保留4位 往下取
    public static String format4Cn(String num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        // DOWN truncates toward zero, so 2.71828 gives "2.7182" and -2.71828 gives "-2.7182".
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(Double.parseDouble(num));
    }

    //保留4位 往下取
    public static String format4Cn(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(num);

    }

    //英文格式带, 保留4位 往下取
    public static String format4(String num) {
        // Same truncation as format4Cn, plus grouping: 12345.67891 gives "12,345.6789".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(Double.parseDouble(num));
    }

    //英文格式带, 保留4位 往下取
    public static String format4(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(num);

    }

    //保留6位 往下取
    public static String format6(String num) {
        // Six truncated decimals with at least one integer digit, so 0.1234567 gives "0.123456".
        DecimalFormat decimalFormat = new DecimalFormat("##0.000000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(Double.parseDouble(num));
    }

    //保留6位 往下取
    public static String format6(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.000000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(num);

    }

    //保留8位 往下取
    public static String format8(String num) {
        // Eight truncated decimals, so 1.123456789 gives "1.12345678".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00000000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(Double.parseDouble(num));
    }

    //保留8位 往下取
    public static String format8(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00000000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(num);

    }

    //格式化比例  保留小数点后两位  然后加上%  往下取
    public static String formatRate2(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // BigDecimal.valueOf uses the double's shortest string form, so the multiplication by 100
        // is exact. 0.123456 becomes 12.3456, then "12.34" after truncation, and "12.34%" is
        // returned. The trailing zeros of the pattern are kept, so 0.5 gives "50.00%".
        String s = decimalFormat.format(BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(100)));
        return new BigDecimal(s).toPlainString() + "%";
    }

    //返回特定小数点后 例如 formatX(4) 返回 0.0001
    public static String formatX(int count) {
        // For count 4 the loop appends "0" three times and then "1", giving "0.0001". A negative
        // count skips the loop and returns null.
        if (count == 0) {
            return "1";
        } else if (count == 1) {
            return "0.1";
        } else {
            StringBuilder sb = new StringBuilder("0.");
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    return sb.append("1").toString();
                }
                sb.append("0");

            }
        }
        return null;
    }

    //去掉末尾的0
    public static String noZeros(String value) {
        // "1.2300" gives "1.23", and toPlainString keeps "100" instead of an exponent form. Input
        // that is not a number throws NumberFormatException.
        return new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    //乘以10^8后去掉末尾的0
    public static String getMineCon(String value) {
        // Null or empty input gives "". Any zero value, such as "0.000", is short-circuited to
        // "0".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (new BigDecimal(value).compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        } else {
            // The value is passed with "100000000" to BigDecimalUtl.mul, and the result has its
            // trailing zeros stripped and is printed without an exponent.
            return BigDecimalUtl.mul(value, "100000000").stripTrailingZeros().toPlainString();
        }

    }

    //判断是否是回文函数
    public static boolean isPalindrome(int x) {
        // The decimal string is compared with its reverse: 121 is true and 10 ("01") is false. A
        // negative number never matches because the minus sign moves to the end.
        String reversedStr = new StringBuilder().append(String.valueOf(x)).reverse().toString();
        return reversedStr.equals(String.valueOf(x));

    }

    //有序数组去重，返回去重后的长度
    public static int removeDuplicates(int[] nums) {
        // The input must be sorted. slow marks the last kept value, and fast copies each new value
        // just after it. For [1,1,2] the array becomes [1,2,2] and 2 is returned, and only that
        // many leading slots are meaningful.
        int slow = 0;
        int fast = 1;
        int len = nums.length;
        while (fast < len) {
            if (nums[fast] != nums[slow]) {
                slow++;
                nums[slow] = nums[fast];
            }
            fast++;
        }
        return slow + 1;
    }
//快慢指针解法

    //   删除数组中等于target的元素，返回剩余元素个数
    public static int removeElements(int[] arr, int target) {
        // The order of kept elements is preserved. For [3,2,2,3] with target 3 the front becomes
        // [2,2] and 2 is returned, and the slots past that point hold leftovers.
        int slow = 0;
        int fast = 0;
        int len = arr.length;
        while (fast < len) {
            if (arr[fast] != target) {
                arr[slow] = arr[fast];
                slow++;
            }
            fast++;
        }
        return slow;
    }

    public int searchInsert(int[] nums, int target) {
        for (int j = 0; j < nums.length; j++) {
            if (nums[j] == target) {
                return j;
            }
        }
        for (int i = 0; i < nums.length; i++) {
            if (nums[nums.length - 1] < target) {
                return nums.length;
            }
            if (nums[i] < target && target < nums[i + 1]) {
                return i + 1;
            }
        }
        return 0;
    }


    public int mySqrt(int x) {
        // Math.sqrt of a negative number is NaN, which casts to 0. For non-negative x this returns
        // the same value as mySqrts, so 8 gives 2.
        return (int) Math.floor(Math.sqrt(x));
    }

    public int mySqrts(int x) {

        return (int) Math.sqrt(x);
    }

    public boolean isPowerOfTwo(int n) {
        return false;
    }

    public String getConment(String[] s) {
        for (int j = 0; j < s.length; j++) {
            s[j].toCharArray();
        }


        return "";
    }

    public int maxSubArray(int[] nums) {
        return 0;
    }

    public boolean isValid(String s) {
        if ("".equals(s)) {
            return true;
        }
        String[] front = new String[s.length() / 2];
        String[] last = new String[s.length() / 2];

        if (s.length() % 2 == 0) {
            for (int j = 0; j < s.length() / 2; j++) {
                front[j] = String.valueOf(s.charAt(j));
            }
            int k = 0;
            for (int j = 0; j < s.length() / 2; j++) {
                if (j == s.length() / 2) {
                    last[k] = String.valueOf(s.charAt(j));
                    k++;
                }


            }
            return false;
        } else {
            return false;
        }


    }

    // 数值折算为 万、亿、万亿
    public static String getMoneyString(double value) {
        // The bounds are exclusive, so exactly 10000 goes to the 万 branch as "1.00万". 123456789
        // divided by 10^8 gives "1.23亿". Rounding is HALF_EVEN to two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setMaximumFractionDigits(2);
        if (value < 10000 && value > -10000) {
            return decimalFormat.format(value);
        } else if (value < 100000000 && value > -100000000) {
            return decimalFormat.format(value / (Math.pow(10, 4))) + "万";
        } else if (value < 1000000000000L && value > -1000000000000L) {
            return decimalFormat.format(value / (Math.pow(10, 8))) + "亿";
        } else {
            return decimalFormat.format(value / (Math.pow(10, 12))) + "万亿";
        }
    }
    public static String getMoneyString(String s) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setMaximumFractionDigits(2);
        // Unlike the double overload, this one scales by powers of 1000, and its thousands suffix
        // comes from a string resource. For example, 2500000 gives "2.50M". A null or non-numeric
        // string throws here, because the parse is not caught.
        double value=Double.parseDouble(s);
        if (value < 1000 && value > -1000) {
            return decimalFormat.format(value);
        } else if (value < 1000000 && value > -1000000) {
            return decimalFormat.format(value / (Math.pow(10, 3))) + MainApp.getContext().getString(R.string.invite_activity_0039);
        } else if (value < 1000000000 && value > -1000000000) {
            return decimalFormat.format(value / (Math.pow(10, 6))) + "M";
        } else {
            return decimalFormat.format(value / (Math.pow(10, 9))) + "B";
        }
    }

    // string转 float
    public static float strToFloat(String s, float defaultValue) {
        // Null or empty input returns the default, and any parse failure also falls back to it
        // instead of throwing.
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    // string转 double
    public static double strToDouble(String s, double defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    // string转 int
    public static int strToInt(String s, int defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // Integer.parseInt rejects decimals, so "3.5" returns the default rather than 3.
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 使用字符串匹配的方式一   验证是否是数字 判断一个字符串是否都是数字
     */
    public static boolean isDigit(String str) {
        // Accepts an optional leading minus, digits, and an optional fraction with at least one
        // digit. "1.", ".5" and "+1" all fail, and a null str throws.
        return str.matches("-?[0-9]+(\\.[0-9]+)?");
    }

    /**
     * 使用字符串匹配的方式二  验证是否是数字
     */
    public static boolean isAllDigits(String str) {
        // Only ASCII digits with no sign or point are accepted, and an empty string does not
        // match.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 获取字符串 第一个匹配正则表达的字符串
     */
    public static String getNumbers(String content) {
        //匹配数字
        Pattern pattern = Pattern.compile("^(\\d+)$");
        // Because the pattern is anchored at both ends, find succeeds only when the whole string
        // is digits, and it then returns the whole string. "abc123" gives "".
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

    /**
     * 获取非数字的返回
     */
    public static String splitNotNumber(String content) {
        // Also anchored: the content is returned only if it contains no digit at all, so "ab1"
        // gives "".
        Pattern pattern = Pattern.compile("^(\\D+)$");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }


}
