/*
 * Static text helpers with no shared state: empty checks, lenient number parsing that falls back
 * to 0, byte-length and CJK-character checks, cleanup and index helpers, and a level-to-icon
 * lookup.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.valsalio.didi.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本信息辅助工具
 */
public class StringUtil {

    /**
     * Turns both null and "" into ""; whitespace-only strings are returned unchanged.
     */
    public static String parse(String value){
         if(TextUtils.isEmpty(value)){
             return "";
         }else{
            return value;
         }
    }

    /**
     * 字符串是否为空或空字符串
     *
     * @param value 字符串
     */
    public static boolean isEmptyOrNull(String value) {
        // Trims before testing, so "  " counts as empty.
        return value == null || value.trim() == null || "".equals(value.trim());
    }

    /**
     * 字符串不为空 或者空字符串
     */
    public static boolean isNotEmptyOrNull(String value) {
        // Does not trim, so "  " counts as not empty here, although isEmptyOrNull treats it as
        // empty.
        return !(value == null || "".equals(value));
    }


    /**
     * 字符串转换为整数
     *
     * @param value 字符串
     * @return 如果转换失败，返回0，如果转换成功返回转转后的数字
     */
    public static int stringToInt(String value) {
        int number = 0;
        if (!isEmptyOrNull(value)) {
            try {
                // For example "007" gives 7, while "12a" or an out-of-range value is logged and
                // leaves 0.
                number = Integer.parseInt(value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return number;
    }

    /**
     * 字符串转换为整数
     *
     * @param value 字符串
     * @return 0，或者 转换后的整数
     */
    public static int stringToIntStrict(String value) {
        // Throws NumberFormatException for any non-empty text that is not a plain integer,
        // including " 5", because only the emptiness check trims.
        return isEmptyOrNull(value) ? 0 : Integer.parseInt(value);
    }


    /**
     * 字符串转换为长整形
     *
     * @param value 字符串
     */
    public static Long stringToLong(String value) {
        // Parse failures are swallowed, and the primitive result is boxed to Long.
        long number = 0;
        if (!isEmptyOrNull(value)) {
            try {
                number = Long.parseLong(value);
            } catch (Exception ex) {

            }
        }
        return number;
    }

    /**
     * 转换为int
     */
    public static Integer toInt(String str) {
        Integer result = Integer.valueOf(0);
        if (!isEmptyOrNull(str)) {
            try {
                // Only NumberFormatException is caught; failures return 0 without logging.
                result = Integer.parseInt(str);
            } catch (NumberFormatException nfe) {

            }
        }
        return result;
    }

    /**
     * 字符串转换为实数
     *
     * @param value 字符串
     */
    public static Double stringToDouble(String value) {
        double number = 0;
        if (!isEmptyOrNull(value)) {
            try {
                number = Double.parseDouble(value);
            } catch (Exception ex) {

            }
        }
        return number;
    }

    /**
     * 判断字段中是否含有DIDI
     */
    public static boolean isContainsDiDi(String str) {

        String myStr = "";
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // All whitespace is removed and the text uppercased first, so "di Di" becomes "DIDI" and
        // matches.
        myStr = str.replaceAll("\\s*", "");
        myStr = myStr.toUpperCase();

        if (myStr.contains("DIDI")) {
            return true;
        }

        return false;
    }


    /**
     * 判断是否不是昵称长度
     */
    public static boolean isNotNickNameLength(String str) {
        int strlen = 0;
        try {
            // Counts UTF-8 bytes rather than characters: a CJK character counts as 3 bytes, so 6
            // of them (18 bytes) pass and 7 fail. str must not be null.
            strlen = str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            strlen = str.getBytes().length;
        }
        if (strlen < 3 || strlen > 18) { //用户名长度为3~18
            return true;
        }
        return false;
    }

    /**
     * 判断长度是否符合
     */
    public static boolean isNotLength(String str, int min, int max) {
        int strlen = 0;
        try {
            strlen = str.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            strlen = str.getBytes().length;
        }
        // Both bounds are inclusive; this returns true only when the byte length is outside
        // min..max.
        if (strlen < min || strlen > max) {
            return true;
        }
        return false;
    }


    //判断是否为中文字符的正则表达式
    private static String regEx = "[\\u4e00-\\u9fa5]";

    /**
     * 判断这段话有多少个中文字符
     */
    public static int getChineseCount(String source) {
        int count = 0;
        // Each match is one character in U+4E00..U+9FA5, so the count is the number of such
        // characters; source must not be null.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        while (m.find()) {
            count++;
        }
        return count;

    }


    /**
     * 判断是否全中文
     */
    public static boolean isAllChinese(String tempName) {
        if (tempName == null) {
            return false;
        }
        // The + and matches() require at least one character and the whole string in range, so ""
        // and "中a" return false.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FA5]+");
        if (pattern.matcher(tempName).matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 去除换行符和方括号
     */
    public static String getToString(String str) {
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            try {
                // Removes every newline and square bracket, then trims the ends; for example "[a,
                // b]\n" becomes "a, b".
                Pattern p = Pattern.compile("[\n\\[\\]]");
                Matcher m = p.matcher(str);
                result = m.replaceAll("");
                result = result.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取子串最后出现的位置
     */
    public static int lastIndexOf(String mainStr, String str) {
        int result = -1;
        // Returns -1 when either string is null or empty, and also when the substring is absent.
        if (!TextUtils.isEmpty(mainStr) && !TextUtils.isEmpty(str)) {
            try {
                result = mainStr.lastIndexOf(str);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 转换为Float
     */
    public static Float toFloat(String str) {
        // Unparsable or empty input yields 0, and only NumberFormatException is caught.
        Float result = Float.valueOf(0);
        if (!isEmptyOrNull(str)) {
            try {
                result = Float.parseFloat(str);
            } catch (NumberFormatException nfe) {

            }
        }
        return result;
    }

    public static int getImageResId(int levelType) {
        // Levels 0 to 8 map to their own icons; any other value, including negatives, gets lv_9.
        switch (levelType) {
            case 0:
                return R.mipmap.lv_0;
            case 1:
                return R.mipmap.lv_1;
            case 2:
                return R.mipmap.lv_2;
            case 3:
                return R.mipmap.lv_3;
            case 4:
                return R.mipmap.lv_4;
            case 5:
                return R.mipmap.lv_5;
            case 6:
                return R.mipmap.lv_6;
            case 7:
                return R.mipmap.lv_7;
            case 8:
                return R.mipmap.lv_8;
            default:
                return R.mipmap.lv_9;
        }
    }

}
