package com.valsalio.didi.utils;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The device's language, as used for first-run language choice and for translations. */
public class I18NUtils {

    /** The languages the app ships (the same set as AppLanguageUtils). */
    private static final List<String> SUPPORTED = Arrays.asList(
            "zh", "en", "ja", "th", "ko", "vi", "ru", "it", "de", "fr", "ar", "pt", "es");

    private static Locale systemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList list = LocaleList.getDefault();
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return Locale.getDefault();
    }

    /** The device's language code, e.g. "zh" or "en". */
    public static String getLanguageType() {
        return systemLocale().getLanguage();
    }

    /** Language and country of the device, e.g. "zh-CN", the target of message translation. */
    public static String getLanguageCountry() {
        Locale locale = systemLocale();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** Whether the app ships the language (a code such as "zh" or "zh-CN"). */
    public static boolean isFilterlLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        String code = language.split("[-_]")[0].toLowerCase(Locale.US);
        return SUPPORTED.contains(code);
    }
}
