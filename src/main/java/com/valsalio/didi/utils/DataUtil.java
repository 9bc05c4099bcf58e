/*
 * Gathers static Android helpers: screen and unit measurements, hex digests of strings, number
 * parsing and formatting, regex checks for ID numbers, phones, e-mails and passwords, masking of
 * phone numbers and e-mails, short display tokens cut from group names, gradient text styling,
 * JSON request bodies and badge-id to string lookup. The methods are independent of one another
 * apart from shared hex helpers. The only mutable shared state is lastClickTime, which isFastClick
 * reads and overwrites on every call. Several formatting methods call
 * Locale.setDefault(Locale.US), which changes the default locale for the whole process, not only
 * for that call.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Apart from the private isEmojiCharacter, all members are static, so callers use the class
 * without creating instances.
 */
public class DataUtil {

    // 获取系统状态栏
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension resource by name at runtime. getIdentifier returns 0
        // when no such resource exists, so the height falls back to 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    // 获取屏幕的高度
    public static int getScreenHeight(Context context) {
        // getRealSize reports the full physical display size, including areas covered by system
        // bars, so the result can be larger than the app window's height.
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        return outPoint.y;
    }

    // 打印日志
    public static void logOut(String TAG, String msg) {

        // Each chunk is sized so that tag length plus chunk length is 2001. For a 10-char tag, a
        // 5000-char message is logged as chunks of 1991, 1991 and 1018 characters.
        int maxLength = 2001 - TAG.length();

        // The loop emits full-size chunks in order and leaves the tail for the final Log.i call.
        // The tail is empty when the length is an exact multiple of the chunk size.
        while (msg.length() > maxLength) {
            Log.i(TAG, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }

        Log.i(TAG, msg);

    }

    /**
     * MD5加密算法
     */
    public static String strByMd5(String str) {
        // Builds a lowercase 32-character hex string from the 16-byte digest. If MD5 is
        // unavailable, the stack trace is printed and the empty buffer gives an empty string.
        StringBuffer sb = new StringBuffer();
        try{
            // String.getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that encoding.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            for(byte b:digest){
                // Masking with 0xFF maps the signed byte to 0–255, so negative bytes don't print
                // as ffffffxx. Values below 16 get a leading zero to keep two digits per byte;
                // byte 0x0A becomes "0a".
                String s = Integer.toHexString(b & 0xFF);
                if (s.length()==1){
                    s = "0"+s;
                }
                sb.append(s);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * 传递给后台加密MD5算法
     */
    private static final String KEY_MD5 = "MD5";
    /**
     * Hashes once before the loop, diffuseTime - 1 times inside it and once at the end, so the
     * input is hashed diffuseTime + 1 times. With diffuseTime 2 the result is md5(md5(md5(psw))).
     * A diffuseTime of 0 or less skips the loop and still hashes twice.
     */
    public static String md5(String psw, int diffuseTime) { // 传递次数
        if(TextUtils.isEmpty(psw))
            return "";

        // Every step after the first hashes the previous 32-char hex text, not the raw bytes of
        // the earlier digest.
        String newPsw = strByMd5(psw);
        int count = 0;
        while (count < diffuseTime - 1) {
            newPsw = strByMd5(newPsw);
            count++;
        }
        return strByMd5(newPsw);
    }


    // md5加密 salt:加密盐
    public static String md5(String data, String salt) {
        // Null or empty data returns an empty string without hashing. Unlike strByMd5, a missing
        // algorithm also returns an empty string explicitly.
        if(TextUtils.isEmpty(data))
            return "";

        StringBuilder sb = new StringBuilder();
        try {
            // The salt is appended before hashing, so md5("a", "b") equals the digest of "ab". A
            // null salt is appended as the text "null".
            data = data + salt;
            MessageDigest messageDigest = MessageDigest.getInstance(KEY_MD5);
            byte byteArray[] = messageDigest.digest(data.getBytes());
            for(int i = 0, length = byteArray.length; i < length; i++){
                String str = Integer.toHexString(byteArray[i] & 0xFF);
                if(str.length() == 1)
                    str = "0" + str;
                sb.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    // sha1 加密
    public static String getsha1(String psw) {
        // Null input returns null rather than being hashed. getFormattedText does the hex
        // conversion, giving 40 lowercase hex characters for the 20-byte SHA-1 digest.
        if (psw == null)
            return null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(psw.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The builder is presized to twice the byte count because every byte yields exactly two hex
     * characters, padded with a leading zero below 16.
     */
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            String str = Integer.toHexString(bytes[j] & 0xFF);
            if (str.length() == 1) {
                buf.append("0");
            }
            buf.append(str);
        }
        return buf.toString();
    }

    // parseFloat
    public static float convertToFloat(String source, float def) {
        // Returns def for null, empty or unparsable text: "1.5" gives 1.5f, while "abc" gives def.
        // Float.parseFloat trims surrounding whitespace and also accepts forms such as "NaN".
        if(TextUtils.isEmpty(source))
            return def;

        try {
            return Float.parseFloat(source);
        } catch (Exception e) {
            return def;
        }
    }

    // md5加密相关
    private static final String strDigits[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * Adds 256 to negative bytes to get 0–255, then splits the value into high and low nibbles.
     * Byte -1 becomes 255, giving 15 and 15, printed as "ff".
     */
    private static String byteToArrayString(byte bByte) {
        int iRet = bByte;

        if (iRet < 0) {
            iRet += 256;
        }
        int highDigit = iRet / 16;
        int lowDigit = iRet % 16;
        return strDigits[highDigit] + strDigits[lowDigit];
    }

    /**
     * Appends two hex characters per byte, so a 16-byte MD5 digest becomes a 32-character string.
     */
    private static String byteToString(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }

    /**
     * Produces the same salted concatenated digest as md5(String, String), but through
     * byteToString. It passes NoSuchAlgorithmException to the caller, and a null strObj is hashed
     * as the text "null".
     */
    public static String GetMD5Code(String strObj, String salt) throws Exception {

        // MessageDigest类封装消息摘要算法
        MessageDigest md = MessageDigest.getInstance("MD5");

        // 使用指定的字节更新摘要
        md.update((strObj + salt).getBytes());

        return byteToString(md.digest());

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(int value, Context context) {
        // applyDimension multiplies by the display density, and the cast truncates toward zero. 3
        // dp at density 2.75 gives 8.25 and returns 8; unlike sp2px, there is no rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divisionInt(double v1, double v2, int scale) {
        // Rejects a negative scale before any arithmetic takes place.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Going through Double.toString keeps the shortest decimal form of each double, so 0.1
        // becomes exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1) would
        // give.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the requested scale: 10 / 3 with scale 2 gives 3.33, and 2 / 3 gives
        // 0.67. A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 返回版本号
     */
    public static String getVersion(Context context) {
        // Any lookup failure is printed, and a single space is returned rather than null or an
        // empty string, so an emptiness check on the result will not catch it.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return " ";
    }

    /**
     * The context is not used; the id comes only from getUniquePsuedoID.
     */
    public static String getDeviceId(Context context) {
        return getUniquePsuedoID();
    }

    /**
     * Empty input, or a name starting with two 、 characters, gives a single space. When the second
     * and third chars are 、、, the first char is returned. A 、 with text before it only as the
     * first split piece returns that piece. Other inputs are logged piece by piece and give an
     * empty string, as does a name without any 、.
     */
    public static String getDisGroupName3(String groupName){
        if(TextUtils.isEmpty(groupName)){
            return " ";
        }

        // The length check above 1 guarantees that substring(0, 2) exists.
        if(groupName.length()>1&&groupName.substring(0, 2).equals("、、")){
            return " ";
        }

        if(groupName.length()>2 &&groupName.substring(1, 3).equals("、、")){
            return groupName.substring(0, 1);
        }

        if(groupName.contains("、")) {
            String[] charList = groupName.split("、");
            for(String item:charList){
                Log.d("aa窃取的表情是","---"+item);
            }

            // split drops trailing empty strings, so "ab、" yields one element, and the whole text
            // before the separator is returned.
            if(charList.length<2){ //如果只能分割出一个，就直接全部取出
                return charList[0];
            }

            char[] firstPartChars = charList[0].toCharArray();
            char[] secondPartChars = charList[1].toCharArray();
            for(char item:firstPartChars){
                Log.d("aa窃取的表情是","-charList1-item-"+item);
            }
            for(char item:secondPartChars){
                Log.d("aa窃取的表情是","-charList2-item-"+item);
            }
        }
        return  "";
    }

    /**
     * Picks a short display token of one to four UTF-16 chars through an ordered series of checks
     * on 、 separators, spaces and containsEmoji. The first matching rule wins, so reordering the
     * checks changes results. Emoji outside the BMP take two chars, which is why many rules take
     * two- or four-char slices.
     */
    public static String getDisGroupName(String groupName) {
        try {
            if (TextUtils.isEmpty(groupName))
                return " ";
            //只有两个“、、”的特殊情况只取空
            if (groupName.length() > 2 && groupName.substring(0, 2).equals("、、")) {
                return " ";
            }
            //第二、三个字是“、、”时只取第一个字
            if (groupName.length() > 2 && groupName.substring(1, 3).equals("、、")) {
                return groupName.substring(0, 1);
            }
            // Handles names that start with 、 followed by an emoji within the next two chars. If
            // the emoji is a single char, only it is returned; otherwise the two chars at indexes
            // 1–2 are returned, keeping a two-char emoji whole.
            if (groupName.length() > 2 && groupName.substring(0, 1).equals("、") && containsEmoji(groupName.substring(1, 3))) {
                if (containsEmoji(groupName.substring(1, 2))) {
                    return groupName.substring(1, 2);
                }
                if (containsEmoji(groupName.substring(1, 3))) {
                    return groupName.substring(1, 3);
                }
                return groupName.substring(1, 2);
            }
            //只有两个字符并且第一个是表情
            if (groupName.length() == 2 && containsEmoji(groupName.substring(0, 1))) {
                return groupName.substring(0, 2);
            }
            //有两个表情并且不是以"、"分割的特殊符号,不是表情则取一个字
            if (groupName.length() > 2 && containsEmoji(groupName.substring(1, 2))) {
                return groupName.substring(0, 2);
            }

            //单个特殊表情后面总是跟着一空格的情况"🤗 "
            if (groupName.length() > 2 && containsEmoji(groupName.substring(0, 1)) && groupName.substring(1, 2).equals(" ")) {
                return groupName.substring(0, 1);
            }
            //开头是、不是的特殊表情
            if (groupName.length() > 2 && groupName.substring(0, 1).equals("、") && containsEmoji(groupName.substring(1, 3))) {
                return groupName.substring(1, 3);
            }
            //有非特殊表情一个字以上，但是特殊表情未在第一个时
            if (groupName.length() > 2 && containsEmoji(groupName.substring(1, 3))) {
                return groupName.substring(0, 3);
            }
            //开头是、的，后面预留一个特殊表情或者一个汉字、字母
            if (groupName.length() > 2 && groupName.substring(0, 1).equals("、")) {
                if (containsEmoji(groupName.substring(1, 3))) {
                    return groupName.substring(1, 3);
                }
                return groupName.substring(1, 2);
            }
            if (groupName.length() > 3 && groupName.substring(2, 3).equals("、、")) {
                return groupName.substring(0, 2);
            }
            //长度为3，前两个是表情，第三个是、
            if (groupName.length() == 3 && containsEmoji(groupName.substring(0, 2)) && groupName.substring(2, 3).equals("、")) {
                return groupName.substring(0, 2);
            }
            //前两个是表情，第三个是" "
            if (groupName.length() > 2 && containsEmoji(groupName.substring(0, 2)) && groupName.substring(2, 3).equals(" ")) {
                return groupName.substring(0, 2);
            }
            // Splits around the first 、 only: beforeSeparator is the text before it, and
            // afterSeparator is everything after it, which may contain more 、. For "AB、CD" no
            // emoji rule applies, and the result is "A" + "C" = "AC".
            if (groupName.contains("、")) {
                int lowIndex = groupName.indexOf("、");
                String beforeSeparator = groupName.substring(0, lowIndex);
                String afterSeparator = groupName.substring(beforeSeparator.length() + 1, groupName.length());
                if (afterSeparator.length() > 1) {
                    String afterSeparatorStart = afterSeparator.substring(0, 2);
                    if (groupName.length() > 3 && containsEmoji(afterSeparatorStart)) {
                        if (containsEmoji(groupName.substring(0, 2))) {
                            return groupName.substring(0, 2) + afterSeparatorStart;
                        }
                        return groupName.substring(0, 1) + afterSeparatorStart;
                    }
                }

                if (groupName.length() > 4 && containsEmoji(groupName.substring(0, 2)) && containsEmoji(groupName.substring(2, 4)) && TextUtils.isEmpty(afterSeparator)) {
                    return groupName.substring(0, 4);
                }

                if (groupName.length() > 3 && containsEmoji(groupName.substring(0, 2))) {
                    if (afterSeparator.equals("、")) {
                        return groupName.substring(0, 2);
                    }
                    if (afterSeparator.equals("、") || afterSeparator.substring(0, 1).equals("、")) {
                        return groupName.substring(0, 2);
                    }
                    return groupName.substring(0, 2) + afterSeparator.substring(0, 1);
                }

                if (afterSeparator.length() > 1 && containsEmoji(afterSeparator.substring(0, 2))) {
                    return groupName.substring(0, 1) + afterSeparator.substring(0, 2);
                }
                if (afterSeparator.length() > 0) {
                    if (afterSeparator.equals("、") || afterSeparator.substring(0, 1).equals("、")) {
                        return groupName.substring(0, 1);
                    }
                    return groupName.substring(0, 1) + afterSeparator.substring(0, 1);
                }
                return groupName.substring(0, 1) + afterSeparator.substring(0, 1);
            }

            //有一个表情在第一个位置，或者第一第二位置的特殊情况
            if (groupName.length() > 3 && containsEmoji(groupName.substring(0, 2))) {
                if (containsEmoji(groupName.substring(2, 4))) {
                    return groupName.substring(0, 4);
                }
                return groupName.substring(0, 3);
            }
            // Fallback for names without 、: the first two chars, so "Alpha" gives "Al". A one-char
            // name such as "A" makes substring throw here.
            return groupName.substring(0, 2);
        }catch(Exception e){
            return " ";
        }
    }

    /**
     * Names over 20 chars are cut to the first 19 and get "..." appended, so a 25-char name
     * becomes 22 chars. Names of 20 chars or fewer come back unchanged, and empty input becomes a
     * space.
     */
    public static String getAudioCallName(String groupName) {
        if (TextUtils.isEmpty(groupName))
            return " ";
        if(groupName.length()>20){
            return groupName.substring(0,19)+"...";
        }
        return groupName;
    }

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public static String removeSpace(String str){
        // \s matches only ASCII whitespace (space, tab, newline, carriage return, form feed,
        // vertical tab), not non-breaking or full-width spaces. A null argument throws.
        Pattern p = Pattern.compile("\\s");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 判断是否包含表情
     * @param content
     * @return 如果包含则返回true, 否则返回false
     */
    public static boolean containsEmoji(String content){
        // Uses find, so one matching char anywhere in content is enough. The pattern covers two
        // ranges written as surrogate pairs plus one single-char range. A null content throws.
        String regEx = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        if(m.find()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 检查应用程序是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A missing package counts as not installed: NameNotFoundException leaves packageInfo
        // null. Null or empty names return false without a lookup.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * 获取 app的根目录
     */
    public static String getFileRoot(Context context) {
        // Prefers the app-specific external files directory when storage is mounted.
        // getExternalFilesDir can still return null, so the internal files directory is the
        // fallback in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Builds a 15-digit string: the fixed prefix 35, then the last decimal digit of the length of
     * each of 13 Build fields. Devices whose fields have the same lengths therefore share this
     * part.
     */
    public static String getUniquePsuedoID() {
        // 由设备信息拼出的伪唯一ID
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        String serial;
        // SERIAL is read by reflection, so a missing field or an access failure lands in the catch
        // instead of stopping the method.
        try {//有极少部分直接抛出异常，直接返回ID

            // 该字段可能返回未知
            serial = android.os.Build.class.getField("SERIAL").get(null)
                    .toString();

            // The hash of the digit string fills the high 64 bits and the serial's hash fills the
            // low 64 bits. String.hashCode is a 32-bit int that is sign-extended to long, so each
            // half carries only 32 bits of variation.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                    .toString();


        } catch (Exception e) {
            // When the serial can't be read, a fixed low half is used, so the id then depends only
            // on the Build field lengths.
            return new UUID(m_szDevIDShort.hashCode(), -905839116)
                    .toString();
        }

    }

    /**
     * Md5加密
     */
    public static byte[] encryptMD5(byte[] data) throws Exception {
        // Returns the raw 16-byte digest without hex encoding. A failure to look up the algorithm
        // propagates to the caller.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    /**
     * Hex-encodes like the other MD5 helpers, but does it by adding 256 to negative bytes and
     * padding values below 16: byte -16 becomes 240 and prints "f0", and byte 5 prints "05".
     */
    public static String encryptMD5(String source) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(source.getBytes());
        byte[] result = md5.digest();
        StringBuffer sb = new StringBuffer("");

        for (int i = 0; i < result.length; i++) {
            int val = result[i];
            if (val < 0)
                val += 256;
            if (val < 16)
                sb.append("0");
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }

    /**
     * 格式化float类型, toFormat("2.236","0.00") 输出 2.24
     * toFormat("0.2","0.000") 输出 0.200
     */
    public static String toFormat(String value,String type){
        // Forcing the default locale to US before building the DecimalFormat makes it use '.' as
        // the decimal separator. Rounding follows DecimalFormat's HALF_EVEN default: "2.236" with
        // "0.00" gives 2.24, and "0.125" gives 0.12.
        if(!TextUtils.isEmpty(value)){
            Locale.setDefault(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat(type);
            // The text is parsed as a float, so digits beyond float precision can change the
            // rounding. Non-numeric text throws NumberFormatException.
            Float float_value = Float.valueOf(value);
            return decimalFormat.format(float_value);
        }
        return "";
    }

    /**
     * 格式化float类型，保留两位小数并向上进位, toFormat2("2.231") 输出 2.24
     */
    public static String toFormat2(String value){
        // Rounds to two decimals, then adds 0.01 when the rounded value is below the original,
        // which turns nearest rounding into rounding up. "2.231" rounds to 2.23, which is below
        // 2.231, so 2.24 is returned. "2.236" rounds to 2.24 and is kept.
        if(!TextUtils.isEmpty(value)){
            Locale.setDefault(Locale.US);
            DecimalFormat df = new DecimalFormat("######0.00");
            Float unrounded = Float.valueOf(value);

            Float formatNum = Float.valueOf(df.format(unrounded));

            Double tempV = formatNum.doubleValue();
            // The comparison is between float values. The sum goes through double and
            // String.valueOf, then is re-read as a float and formatted again, so the extra cent
            // also ends with two decimals.
            if (unrounded > formatNum){
                tempV = tempV + 0.01;
            }
            formatNum = Float.valueOf(String.valueOf(tempV));
            return df.format(formatNum);
        }
        return "";
    }

    /**
     * 格式化float类型，保留两位小数, toFormatNot2("2.236") 输出 2.24
     */
    public static String toFormatNot2(String value){
        // Rounds to two decimals in HALF_EVEN mode. The float-to-double-to-string round trip
        // leaves the value unchanged before the final format, so "2.236" gives 2.24 and "3" gives
        // 3.00.
        if(!TextUtils.isEmpty(value)){
            Locale.setDefault(Locale.US);
            DecimalFormat df = new DecimalFormat("######0.00");

            Float formatNum = Float.valueOf(df.format(Float.valueOf(value)));

            Double tempV = formatNum.doubleValue();
            formatNum = Float.valueOf(String.valueOf(tempV));
            return df.format(formatNum);
        }
        return "";
    }

    /**
     * 身份证号
     */
    public static boolean isIdCardNum(String num) {

        // Accepts either 18 chars (six digits starting 1–9, a year from 1800 to 3999, month 01–12,
        // a day, three digits, then a digit or X/x) or 15 digits with a two-digit year. The day
        // part allows 01–09, 11–19, 21–29, 10, 20, 30 and 31 for every month.
        String regIdMatch = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$)"; //正则表达式

        return Pattern.matches(regIdMatch, num);
    }

    /**
     * 检查是否是手机号码
     */
    public static boolean isPhoneNum(String num) {
        // 验证手机号符合规则
        String regIdMatch = "^((1[3,5,7,8][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"; //正则表达式
        // Pattern.matches requires the whole string to match: a leading 1 followed by ten more
        // characters, 11 in all. A null argument throws.
        return Pattern.matches(regIdMatch, num);
    }

    /**
     * 检查是否是邮箱
     */
    public static boolean isEmail(String email) {
        Pattern pattern = Pattern
                .compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$");
        Matcher mc = pattern.matcher(email);
        return mc.matches();
    }

    /**
     * 获取手机号格式 130 **** 1234
     */
    public static String phoneStr(String num){
        // Only strings longer than 8 chars are masked, keeping the first 3 and last 4:
        // "13012341234" becomes "130 **** 1234". Shorter input is returned as is, and null throws.
        if(num.length()>8){
            String rlLeft = cardLeft(num,3);
            String rlRight = cardRight(num,4);
            return rlLeft + " **** " + rlRight;
        }
        return num;
    }

    /**
     * 获取邮箱格式   abc *** @qq.com
     */
    public static String emailStr(String email){
        if(email.length()>5){
            String pre = email.substring(0,email.indexOf("@"));
            String backfix = email.substring(pre.length()+1,email.length());
            if(pre.length()<3){
                email = "*** @" + backfix;
            }else {
                String rlLeft = cardLeft(email,3);
                email = rlLeft + " *** @" + backfix;
            }

        }
        return email;
    }

    /**
     * 返回从卡的左边提取字符串
     */
    private static String cardLeft(final String str, final int len) {

        // Null gives null, a negative len gives an empty string, and a string no longer than len
        // is returned whole, so substring never goes out of range.
        if (str == null) {
            return null;
        }
        if (len < 0) {
            return "";
        }
        if (str.length() <= len) {
            return str;
        }
        return str.substring(0, len);
    }

    /**
     * 返回从卡的右边提取字符串
     */
    public static String cardRight(final String str, final int len) {

        // Unlike cardLeft, null gives an empty string. Otherwise the last len chars are returned:
        // ("13012341234", 4) gives "1234".
        if (str == null) {
            return "";
        }
        if (len < 0) {
            return "";
        }
        if (str.length() <= len) {
            return str;
        }
        return str.substring(str.length() - len);
    }

    /**
     * 验证身份证
     * @param idCard
     * @return
     */
    public static boolean isIdCard(Context context,String idCard) {
        // Spaces are removed first, then the string must be 17 digits plus a digit or X/x. The
        // context argument is not used.
        idCard = idCard.replace(" ","");
        String id18Regex = "(\\d{17}[0-9xX])";
        Pattern p = Pattern.compile(id18Regex);
        Matcher m = p.matcher(idCard);
        if (m.matches()){
            System.out.println("您的出生年月日是：");
            // Reads digits 7–14 as year, month and day. The ID is rejected only for a year below
            // 1900, a month above 12 or a day above 31.
            p = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");
            m = p.matcher(idCard);
            if (m.find()) {
                String year = m.group(1);
                String month = m.group(2);
                String day = m.group(3);
                if (Integer.parseInt(year) < 1900 || Integer.parseInt(month) > 12
                        || Integer.parseInt(day) > 31) {
                    return false;
                }
            }
            return true;
        }
        else
            return false;
    }

    /**
     * 是否正确的pwd密码格式
     *
     * @param pwd
     * @return
     */
    public static boolean isPwdCorrect(String pwd) {

        boolean isCorrect = false;
        // Valid only when the password is 8–16 chars long, holds at least one digit and one
        // letter, and consists solely of ASCII letters and digits. "abc12345" passes; "abcdefgh"
        // and "abc_1234" fail. Null throws.
        if (pwd.length() >= 8 && pwd.length() <= 16) {
            boolean hasLetter = false;
            boolean hasDigit = false;
            for (int i = 0; i < pwd.length(); ++i) {
                char ch = pwd.charAt(i);
                if (Character.isDigit(ch)) {
                    hasDigit = true;
                }
                if (Character.isLetter(ch)) {
                    hasLetter = true;
                }
            }
            if (hasDigit && hasLetter) {
                // Character.isLetter also accepts non-ASCII letters, so this final ASCII-only
                // match is what rejects them.
                if (pwd.matches("^[a-zA-Z0-9]+$")) {
                    isCorrect = true;
                }
            }
        }
        return isCorrect;
    }

    /**
     * Needs both a slash and a dot. For "/sdcard/a/photo.jpg", the part after the last slash up to
     * the last dot, plus the extension from that dot, gives "photo.jpg". Paths missing either a
     * slash or a dot return an empty string.
     */
    public static String getFileName(String path){

        if(!TextUtils.isEmpty(path)){
            int indexForLastSlash = path.lastIndexOf("/");//最后一个斜杠标记
            int indexForLastDot = path.lastIndexOf(".");

            if(indexForLastSlash!=-1&&indexForLastDot!=-1){

                if(indexForLastDot>1){
                    return path.substring(indexForLastSlash+1,indexForLastDot)+path.substring(indexForLastDot,path.length());
                }else{
                    return path.substring(indexForLastSlash+1,path.length())+path.substring(indexForLastDot,path.length());
                }
            }
        }

        return "";
    }

    /**
     * Returns the text after the last dot: "photo.jpg" gives "jpg". A name without a dot is
     * returned whole because split yields one element, and trailing empty segments are dropped by
     * split.
     */
    public static String getFileSuffix(String fileName){

        if(!TextUtils.isEmpty(fileName)){
            String[] split = fileName.split("\\.");
            //得到后缀名
            return split[split.length-1];
        }

        return "";
    }

    /**
     * 通过辗除法获取两数最大公约数
     * @param m
     * @param n
     * @return
     */
    public static int getGreatestCommonNum(int m,int n){
        // Euclid's algorithm on the larger and smaller arguments. Equal nonzero inputs return
        // themselves, and a zero smaller argument returns 1.
        int a=0;                //最大公约数
        if(m == n){
            if(m == 0)
                a = 1;
            else
                a = m;
        }else {
            int min = Math.min(m,n);
            if(min == 0){
                a = 1;
            }else {
                // 被除数 除数
                int i=Math.max(m,n),j=min,t;
                // Example (12, 18): i starts at 18 and j at 12. The first pass gives i=12, j=6;
                // the second gives i=6, j=0, so the loop stops and 6 is returned.
                do {
                    t = i;
                    i = j;
                    j = t % i;
                }while(j!=0);
                a =i;
            }
        }
        return a;
    }

    /**
     * 将字符串中的所有为0的小数给取消掉
     * @param value
     * @return
     */
    public static String subZeroAndDot(String value){

        // Only strings with a dot after the first char are trimmed. The run of trailing zeros is
        // removed first, then a dangling dot: "12.500" gives "12.5" and "3.000" gives "3". "100"
        // has no dot and keeps its zeros.
        if(value.indexOf(".") > 0){
            value = value.replaceAll("0+?$", "");//去掉多余的0
            value = value.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return value;
    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds, dropping leftover
     * milliseconds: 90061000 ms is 1 day, 1 h, 1 min and 1 s. The products such as 86,400,000 fit
     * in an int.
     */
    public static String calCountDown(long itime) {
        long iday = itime / (1000 * 60 * 60 * 24);
        long ihour = (itime - iday * (1000 * 60 * 60 * 24))
                / (1000 * 60 * 60);
        long iminute = (itime - iday * (1000 * 60 * 60 * 24) - ihour
                * (1000 * 60 * 60))
                / (1000 * 60);
        long isecond = (itime - iday * (1000 * 60 * 60 * 24) - ihour
                * (1000 * 60 * 60) - iminute * (1000 * 60))
                / (1000);

        String iCountDown = "";
        // With no full day, HH:MM:SS is used when hours are nonzero, and MM:SS otherwise; for
        // example, 125000 ms gives "02:05".
        if(iday>0){
            // The day count, a string resource read through MainApp's context, and HH:MM:SS are
            // concatenated with no separator added here.
            iCountDown = iday+ MainApp.getContext().getString(R.string.Universal_0007)+String.format("%02d:%02d:%02d", ihour, iminute,isecond);
        }else{
            if(ihour>0){
                iCountDown = String.format("%02d:%02d:%02d", ihour, iminute,isecond);
            }else {
                iCountDown = String.format("%02d:%02d", iminute,isecond);
            }
        }

        return iCountDown;
    }

    public static RequestBody creatRequestBody(JsonObject object){

        // Serializes the Gson tree with a new Gson instance and wraps the text as a JSON request
        // body with a UTF-8 content type.
        Gson gson = new Gson();
        String json = gson.toJson(object);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        return body;
    }

    public static RequestBody creatRequestBody(Object object){

        // Same body format, but serialization of an arbitrary object is left to JsonUtil.toJson.
        String json = JsonUtil.toJson(object);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        return body;
    }

    //四舍五入 保留小数点后保留X位 例如：formatDecimal ( 1234.123  4 )会得到 1234.1230 最终我弄成字符串比较真实
    public static String formatDecimal(double number,int decimalLength){
        // Builds a pattern of "0." followed by decimalLength zeros; 4 gives "0.0000", so 1234.123
        // prints as 1234.1230. DecimalFormat rounds HALF_EVEN and uses the default locale's
        // symbols, so a comma decimal separator is turned back into a dot.
        StringBuilder mode = new StringBuilder("0.");
        for (int i = 0; i < decimalLength; i++){
            mode.append("0");
        }
        DecimalFormat df = new DecimalFormat(mode.toString());
        String formatted = df.format(number);
        if(formatted.contains(",")){
            formatted =  formatted.replace(",",".");
        }
        return formatted;
    }

    //四舍五入 保留小数点后保留X位 例如：formatDecimal ( "1234.123"  4 )会得到 1234.1230 最终我弄成字符串比较真实
    public static String formatDecimal(String number,int decimalLength){
        if(TextUtils.isEmpty(number)){
            return "";
        }
        // Incoming commas are treated as decimal separators before parsing, so "3,5" is read as
        // 3.5. Text that still isn't numeric makes Double.valueOf throw.
        if(number.contains(",")){
            number = number.replace(",",".");
        }
        StringBuilder mode = new StringBuilder("0.");
        for (int i = 0; i < decimalLength; i++){
            mode.append("0");
        }
        DecimalFormat df = new DecimalFormat(mode.toString());
        String formatted = df.format(Double.valueOf(number));
        if(formatted.contains(",")){
            formatted =  formatted.replace(",",".");
        }
        return formatted;
    }

    //判断是否是正数
    public static boolean isNumber(String num){
        // Accepts unsigned digits with an optional fractional part of at least one digit. "12" and
        // "12.5" pass; "-1", "12." and ".5" fail. Null throws.
        return num.matches("^[0-9]+([.][0-9]+){0,1}$");
    }

    /**
     * Static, so every caller of isFastClick shares this one timestamp. It starts at 0, so the
     * first call always returns true.
     */
    private static long lastClickTime;//上一次点击时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;//按钮连续点击最小间隔时间

    /**
     * 距上次点击是否已超过最小间隔
     * @return
     */
    public static boolean isFastClick() {
        // Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call.
        // Calls at t, t+1500, t+2200 and t+3000 return true, true, false and false.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        // The time is stored even when the click is rejected, so a rapid click also pushes the
        // window forward; this is why the t+3000 call fails.
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * 保留小数点后X位，多余的位数直接截取
     * @param number 例如：1234.5566
     * @param decimalLength 例如：1
     * return 1234.5
     */
    public static String formatDecimalWithBigDecimal(String number, int decimalLength){
        // Truncates toward zero instead of rounding: "1234.5566" with 1 gives "1234.5", and
        // "-1.29" with 1 gives "-1.2". Commas are read as decimal dots first.
        if(TextUtils.isEmpty(number)){
            return "";
        }
        if(number.contains(",")){
            number = number.replaceAll(",",".");
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.valueOf(number));
        // Dividing by 1 at the target scale also pads with zeros: "2" with 2 gives "2.00".
        // toPlainString avoids exponent notation for very large or very small values.
        BigDecimal divide = bigDecimal.divide(BigDecimal.valueOf(1),decimalLength, RoundingMode.DOWN);
        return divide.toPlainString();
    }

    /**
     * 打印很长的Log
     * @param TAG
     * @param msg
     */
    public static void msgLong(String TAG, String msg){
        // A null or empty tag or message logs nothing.
        if(TAG == null || TAG.length()==0
                || msg == null || msg.length() == 0)
            return;
        // Messages up to 3072 chars go out in a single debug call.
        int segmentSize = 3072;
        long length = msg.length();
        if(length <= segmentSize ){// 长度小于等于限制直接打印
            Log.d(TAG, msg);
        }else {
            // Longer messages are logged in 3072-char pieces at error level. Each piece is removed
            // from msg with String.replace, and the remainder is logged at debug level.
            while (msg.length() > segmentSize ){// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize );
                msg = msg.replace(logContent,"");
                Log.e(TAG, logContent);
            }
            Log.d(TAG, msg);// 打印剩余日志
        }
    }

    /**
     * 以MD5方式生成32位密文
     *
     * @param str
     * @return
     */
    private static String encryptionMD5(byte[] str) {

        // Private hex encoder for raw bytes. Any exception is caught and printed; because one
        // raised before encoding leaves the buffer empty, the result is then an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str);
            byte[] data = messageDigest.digest();
            for (byte b : data) {
                int v = b & 0xFF;

                if (Integer.toHexString(v).length() == 1) {
                    stringBuffer.append("0");
                    stringBuffer.append(Integer.toHexString(v));
                } else {
                    stringBuffer.append(Integer.toHexString(v));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * 获取渠道名
     *
     * @param ctx 此处习惯性的设置为activity，实际上context就可以
     * @return 如果没有获取成功，那么返回值为空
     */
    public static String getChannelName(Context ctx) {
        // Reads the CHANNEL_NAME entry from the application-level manifest meta-data. The result
        // stays empty when the package lookup fails, and getString gives null when the key is
        // absent.
        String channelName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为这里获取的是全局配置，而不是对应Activity的配置
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo == null) {
                    return channelName;
                }
                // ApplicationInfo holds app-wide meta-data, which is why it is read here instead
                // of an activity's own entries.
                channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static String getChannelLogo(){
        // Returns MyAppUtil's value when isNewZhApk is true.
        if(MyAppUtil.isNewZhApk()){
            return MyAppUtil.newZhApkVName();
        }else{
            // channelName is a fixed non-empty literal, so this branch always returns "G".
            String channelName = "google";
            if(TextUtils.isEmpty(channelName)){
                return "";
            }else{
                return "G";
            }
        }
    }

    /**
     * With the fixed non-empty literal, this method always returns "didi_gg". The "didi" result is
     * reached only if the literal is changed to empty.
     */
    public static String getChannelParam(){
        String channelName = "google";
        if(TextUtils.isEmpty(channelName)){
            return "didi";
        }
        return "didi_gg";
    }
    /**
     * Applies a horizontal linear gradient shader to the text paint and calls invalidate to
     * redraw. The gradient spans from x=0 to text size times character count, an estimate of the
     * text width.
     */
    public static void setTextViewStyles(TextView tx) {
        int[] colors = new int[3];
        colors[0] = Color.parseColor("#968666");
        colors[1] = Color.parseColor("#FFF5E2");
        colors[2] = Color.parseColor("#968666");
        float[] positions = new float[]{0.00f, 0.7f, 1.0f};
        // CLAMP repeats the edge colors beyond the span, and the 0.7 stop puts the middle color at
        // 70% of the width.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, tx.getPaint().getTextSize()*tx.getText().length(), 0f, colors, positions, Shader.TileMode.CLAMP);
        tx.getPaint().setShader(linearGradient);
        tx.invalidate();
    }
    /**
     * Two-stop version of the same gradient with fixed colors. The shader stays on the paint until
     * it is replaced.
     */
    public static void setTextViewStyles2(TextView tx) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#D7DADA");
        colors[1] = Color.parseColor("#7D9698");
        float[] positions = new float[]{0.00f, 1.0f};
        LinearGradient linearGradient = new LinearGradient(0f, 0f, tx.getPaint().getTextSize()*tx.getText().length(), 0f, colors, positions, Shader.TileMode.CLAMP);
        tx.getPaint().setShader(linearGradient);
        tx.invalidate();
    }
    /**
     * Same two-stop gradient technique with another fixed pair of colors.
     */
    public static void setTextViewStyles3(TextView tx) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#B09B7A");
        colors[1] = Color.parseColor("#8B6C48");
        float[] positions = new float[]{0.00f, 1.0f};
        LinearGradient linearGradient = new LinearGradient(0f, 0f, tx.getPaint().getTextSize()*tx.getText().length(), 0f, colors, positions, Shader.TileMode.CLAMP);
        tx.getPaint().setShader(linearGradient);
        tx.invalidate();
    }


    /**
     * 设置文字渐变颜色
     * @param tx
     * @param COLOR_1 第一个颜色
     * @param COLOR_2 第二个颜色
     * @param COLOR_3 第三个颜色
     */
    public static void setTextViewStyles4(TextView tx, String COLOR_1, String COLOR_2, String COLOR_3) {
        // Caller-supplied colors go through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        int[] colors = new int[3];
        colors[0] = Color.parseColor(COLOR_1);
        colors[1] = Color.parseColor(COLOR_2);
        colors[2] = Color.parseColor(COLOR_3);
        float[] positions = new float[]{0.00f, 0.7f, 1.0f};
        LinearGradient linearGradient = new LinearGradient(0f, 0f, tx.getPaint().getTextSize() * tx.getText().length(), 0f, colors, positions, Shader.TileMode.CLAMP);
        tx.getPaint().setShader(linearGradient);
        tx.invalidate();
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // Multiplies by scaledDensity, which includes the user's font-size setting. Adding 0.5
        // before truncating rounds positive values to the nearest pixel: 14 sp at 2.625 is 36.75,
        // giving 37.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 判断当前的context是否存活
     * @param context
     * @return
     */
    public static boolean isContextExisted(android.content.Context context) {
        // An Activity counts as alive until it is finishing. A Service counts only if
        // ActivityManager lists a running service with its exact class name. An Application always
        // counts. null and other context types return false.
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if(!activity.isFinishing()) {
                    return true;
                }
            } else if (context instanceof Service) {
                if(isServiceExisted(context,context.getClass().getName())) {
                    return true;
                }
            } else if (context instanceof Application) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用来判断服务是否运行
     *
     * @param className
     *            判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceExisted(android.content.Context context, String className) {
        // Compares className with the component class name of each service that getRunningServices
        // reports. On newer Android versions that method reports only the caller's own services.
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        // An empty list returns false before the loop runs.
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                return true;
            }
        }
        return false;
    }
    /**
     * Maps a badge id to a localized string through SpannableUtil. Several ids share one string,
     * such as "st_name_2" and "st_2_name". An unknown id leaves the text empty, and a null id
     * throws because a switch on a String calls hashCode.
     */
    public static String findBadgeText(Context context, String badgeId) {
        String text = "";
        switch (badgeId){
            case "st_1_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0012);
                break;
            case "st_1_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0013);
                break;
            case "st_name_2":
            case "st_2_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0014);
                break;
            case "st_2_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0015);
                break;
            case "st_name_3":
            case "st_3_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0016);
                break;
            case "st_3_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0017);
                break;
            case "st_4_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0018);
                break;
            case "st_4_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0019);
                break;
            case "st_5_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0020);
                break;
            case "st_5_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0021);
                break;
            case "st_name_9":
            case "st_9_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0022);
                break;
            case "st_9_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0023);
                break;
            case "st_name_7":
            case "st_11_name":
            case "social_talent":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0024);
                break;
            case "st_11_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0025);
                break;
            case "st_12_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0026);
                break;
            case "st_12_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0027);
                break;
            case "st_13_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0028);
                break;
            case "st_13_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0029);
                break;
            case "st_14_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0030);
                break;
            case "st_14_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0031);
                break;
            case "dt_2_name":
            case "dt_name_2":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0010);
                break;
            case "dt_2_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0011);
                break;
            case "bt_1_name":
            case "bt_name_1":
            case "bt_1_05":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0032);
                break;
            case "bt_1_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0033);
                break;
            case "bt_2_name":
            case "bt_name_2":
            case "bt_2_05":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0034);
                break;
            case "bt_2_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0035);
                break;
            case "bt_3_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0036);
                break;
            case "bt_3_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0037);
                break;
            case "bt_name_4":
            case "bt_4_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0038);
                break;
            case "bt_4_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0039);
                break;
            case "bt_name_8":
            case "bt_8_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0042);
                break;
            case "bt_8_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0043);
                break;
            case "hd_1_name":
            case "ht_name_1":
            case "ht_1_01":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0006);
                break;
            case "ht_1_01_explain":
            case "hd_1_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0007);
                break;
            case "hd_2_name":
            case "ht_name_2":
            case "ht_2_01":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0008);
                break;
            case "hd_2_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0009);
                break;
            case "pt_name_9":
            case "pt_9_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0044);
                break;
            case "pt_9_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0045);
                break;
            case "pt_10_03":
            case "pt_10_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0046);
                break;
            case "pt_10_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0047);
                break;
            case "bt_7_name":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0040);
                break;
            case "bt_7_explain":
                text = SpannableUtil.Companion.getLocalString(context,R.string.my_badges_0041);
                break;
        }
        return text;
    }
    /**
     * 根据格式化模式进行格式化
     * @param pattern 格式化模式
     * @param args 填充参数，使用 {index} 标识占位。如 {0} {1} {2}
     * @return 格式化后的结果
     */
    public  static  String fillStringByArgs(String pattern, String args) {
        // Every placeholder of the form {digit} is replaced by the same args string, so "{0} and
        // {1}" with "x" becomes "x and x". Only single-digit indexes match, so {10} is left
        // untouched.
        Pattern p = Pattern.compile("\\{(\\d)\\}");
        Matcher m = p.matcher(pattern);
        while (m.find()) {
            // 整个字符串
            String placeholder = m.group();
            pattern = pattern.replace(placeholder, args);
        }
        return pattern;
    }

    /**
     * Counts UTF-8 bytes rather than chars: "a" is 1, a CJK character is 3, and an emoji outside
     * the BMP is 4.
     */
    public static int bytes(String s){
        return s.getBytes(StandardCharsets.UTF_8).length;
    }
    /**
     * 根据name从url中获取value
     * @param url  链接
     * @param name 查找的参数
     * @return
     */
    public static String getValueByName(String url, String name) {
        // Takes the text after the first ?, or the whole url when there is none (indexOf returns
        // -1), and splits it on &. Each parameter containing name has "name=" removed, and the
        // last match wins, so ("p?a=1&b=2", "b") gives "2".
        String result = "";
        try {
            String query = url.substring(url.indexOf("?")+1);
            String[] params = query.split("\\&");
            for (String param : params) {
                if (param.contains(name)) {
                    result = param.replace(name + "=", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * 把字符串转换成数组。分隔符以逗号为准。
     */
    public static List<String> stringToList(String mString) {
        // Returns a mutable ArrayList copy. split drops trailing empty entries, so "a,b," gives
        // [a, b], while "a,,b" keeps its empty middle entry.
        return new ArrayList<>(Arrays.asList(mString.split(",")));

    }

    /**
     * 在规定范围内 生成不同的随机数
     *
     * @param minNum 规定范围内的 最小值
     * @param maxNum 规定范围内的 最大值
     * @param number 需要从中取出几个数
     */
    public static int[] randomCommon(int minNum, int maxNum, int number) {
        // Returns null when more distinct values are requested than the inclusive range holds, or
        // when the range is reversed; (1, 5, 3) has 5 candidates and succeeds. Duplicate draws are
        // retried after a linear check against earlier picks.
        int maxVal = maxNum - minNum;
        if (number > maxVal + 1 || maxNum < minNum) {
            return null;
        }
        int[] result = new int[number];

        int count = 0;
        while (count < number) {
            // Math.random() lies in [0, 1), so multiplying by maxVal + 1 and truncating gives
            // 0..maxVal, which is then shifted by minNum.
            int num = (int) (Math.random() * (maxVal + 1)) + minNum;
            boolean flag = true;
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * 将字符串转换为整数，失败时返回0
     * @param fileName
     * @return
     */
    public static int getIntByStringM(String fileName){

        // Parses as a double and truncates toward zero: "3.9" gives 3 and "-3.9" gives -3. Empty
        // or unparsable text gives 0, and values beyond int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE.
        int randomNum = 0;
        if(!TextUtils.isEmpty(fileName)){
            try {
                randomNum = Double.valueOf(fileName).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return randomNum;
    }

    public static String getPathByResource(Context context, int resourceId) {

        Log.d("生成的随机头像数","resourceId:"+resourceId);

        String rPath = "";

        try {
             rPath = FileUtils.getPath(context,Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getResources().getResourcePackageName(resourceId)
                    + '/' + context.getResources().getResourceTypeName(resourceId)
                    + '/' + context.getResources().getResourceEntryName(resourceId)));

            Log.d("生成的随机头像数","rPath:"+rPath);
        } catch (Exception e){

        }

        return rPath;
    }

    /**
     * 生成随机数
     * @param sum 随机数上限（不含）
     */

    public static int getRandomNum(int sum){
        // nextInt(sum) returns 0 to sum - 1. A sum of zero or less makes nextInt throw; the
        // exception is swallowed and 0 is returned.
        int rSum = 0;
        try {
            Random random = new Random();
            rSum = random.nextInt(sum);
        } catch (Exception e){

        }
        return rSum;
    }

    /**
     * 生成随机头像
     */

    public static int getDefaultHeaderId(){
        // The random value 0–9 is shifted to 1–10 and mapped to the matching default header
        // drawable. The initial assignment covers any value outside the switch.
        int rRandomNum = DataUtil.getRandomNum(10);
        Log.d("生成的随机头像数：","rRandomNum："+rRandomNum);
        int rPathId = R.mipmap.header_img_default1;
        switch (rRandomNum+1){
            case 1:
                rPathId = R.mipmap.header_img_default1;
                break;
            case 2:
                rPathId = R.mipmap.header_img_default2;
                break;
            case 3:
                rPathId = R.mipmap.header_img_default3;
                break;
            case 4:
                rPathId = R.mipmap.header_img_default4;
                break;
            case 5:
                rPathId = R.mipmap.header_img_default5;
                break;
            case 6:
                rPathId = R.mipmap.header_img_default6;
                break;
            case 7:
                rPathId = R.mipmap.header_img_default7;
                break;
            case 8:
                rPathId = R.mipmap.header_img_default8;
                break;
            case 9:
                rPathId = R.mipmap.header_img_default9;
                break;
            case 10:
                rPathId = R.mipmap.header_img_default10;
                break;
        }
        return rPathId;

    }

    public static boolean isHttpUrlByStr(String fileName){
        if(fileName.length() > 5) {
            String rPre = fileName.substring(0,4);
            if(rPre.equals("http")){
                return true;
            }
            rPre = fileName.substring(0,5);
            if(rPre.equals("https")){
                return true;
            }
        }
        return false;
    }

    public static String dataDetermine(String value){
        // Keeps at most four digits after the last dot by cutting the dot-plus-fraction part to 5
        // chars, with no rounding: "1.234567" gives "1.2345". Values without a dot are unchanged,
        // and null or empty becomes empty.
        if(!TextUtils.isEmpty(value)){
            if(value.contains(".")){
                String startValue = value.substring(0,value.lastIndexOf("."));
                String lastValue = value.substring(value.lastIndexOf("."),value.length());
                if(lastValue.length()>5){
                    lastValue = lastValue.substring(0,5);
                }
                value = startValue + lastValue;
            }

        }
        else{
            value = "";
        }

        return value;
    }

    /**
     * 判断鸿蒙
     */
    public static boolean isHarmony(Context context){
        // Looks up a framework string resource by name through the system Resources and compares
        // it to a fixed lowercase brand name. When the resource does not exist, getIdentifier
        // returns 0, getString throws, and the catch returns false.
        try {
            String buildExManufacturer = context.getString(Resources.getSystem().getIdentifier(
                    "config_os_brand", "string", "android"));
            return buildExManufacturer.equals("harmony");
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 从流中获取字节数组
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        // Reads the stream to its end in 10 KB blocks into memory and closes it, so callers must
        // not reuse the stream. Closing a ByteArrayOutputStream has no effect, so toByteArray
        // still works afterwards.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] temp = new byte[10*1024]; // 局部变量
        int length = inputStream.read(temp);
        while (length != -1){
            outputStream.write(temp, 0, length); // 写入temp
            length = inputStream.read(temp);
        }
        inputStream.close(); // 关闭句柄
        outputStream.close(); // 关闭

        return outputStream.toByteArray();

    }

    /**
     * Returns true for chars outside the allowed set of tab, LF, CR and the ranges 0x20–0xD7FF and
     * 0xE000–0xFFFD. For a char, that means NUL, control chars below 0x20 other than tab, LF and
     * CR, surrogate halves 0xD800–0xDFFF, and 0xFFFE–0xFFFF.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x09)
                || (codePoint == 0x0A) || (codePoint == 0x0D) || // 0x0D为回车
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
