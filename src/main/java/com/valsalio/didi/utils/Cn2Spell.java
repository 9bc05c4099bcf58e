package com.valsalio.didi.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/** Latin spelling (pinyin without tones, upper case) of names, for sorting and index letters. */
public class Cn2Spell {

    private static Transliterator transliterator;

    /**
     * "张三" gives "ZHANGSAN", Latin text is upper-cased as is. Chinese characters stay as they are
     * where the system has no transliterator (before Android 10).
     */
    public static String getPinYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String latin = text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                latin = transliterator.transliterate(text);
            } catch (RuntimeException e) {
                latin = text;
            }
        }
        return latin.replace(" ", "").toUpperCase(Locale.US);
    }
}
