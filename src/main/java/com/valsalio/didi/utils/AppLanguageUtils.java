/*
 * Maps a stored app language code to a request language tag and to a Locale, and applies that
 * Locale to the app's resources. Every lookup checks the supported codes in one map, so adding a
 * language means adding a map entry plus matching switch cases. changeAppLanguage edits the
 * existing Resources in place, while attachBaseContext returns a wrapped Context on Android N and
 * above. Both resolve the Locale through getLocaleByLanguage.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.contents.ConstantLanguages;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AppLanguageUtils {
    /**
     * Keys and values are the same two-letter code; getLocaleByLanguage compares against values,
     * the other methods against keys.
     */
    private static Map<String, String> mAllLanguages = new HashMap<String, String>(2) {
        {
            put("zh", "zh");
            put("en", "en");
            put("ja", "ja");
            put("th", "th");
            put("ko", "ko");
            put("vi", "vi");
            put("ru", "ru");
            put("it", "it");
            put("de", "de");
            put("fr", "fr");
            put("ar", "ar");
            put("pt","pt");
            put("es","es");
        }
    };

    /**
     * 获取所选语言
     */
    public static String getHttpHeardLanguage() {
        String from = "";
        // No stored language takes the ZH_CN tag, while a stored code outside the switch falls to
        // the literal "en" below, so the two fallbacks differ.
        if (SpUtil.getAppLanguage() == null) {
            from = ConstantLanguages.LanguageEnum.ZH_CN.getLanguage();
        } else {
            switch (SpUtil.getAppLanguage()) {
                case "zh":
                    from = ConstantLanguages.LanguageEnum.ZH_CN.getLanguage();
                    break;
                case "en":
                    from = ConstantLanguages.LanguageEnum.EN_US.getLanguage();
                    break;
                case "ja":
                    from = ConstantLanguages.LanguageEnum.JA_JP.getLanguage();
                    break;
                case "th":
                    from = ConstantLanguages.LanguageEnum.TH_TH.getLanguage();
                    break;
                case "ko":
                    from = ConstantLanguages.LanguageEnum.KO_KR.getLanguage();
                    break;
                case "vi":
                    from = ConstantLanguages.LanguageEnum.VI_VN.getLanguage();
                    break;
                case "ru":
                    from = ConstantLanguages.LanguageEnum.RU_RU.getLanguage();
                    break;
                case "it":
                    from = ConstantLanguages.LanguageEnum.IT_IT.getLanguage();
                    break;
                case "de":
                    from = ConstantLanguages.LanguageEnum.DE_AT.getLanguage();
                    break;
                case "fr":
                    from = ConstantLanguages.LanguageEnum.FR_FR.getLanguage();
                    break;
                case "ar":
                    from = ConstantLanguages.LanguageEnum.AR_AE.getLanguage();
                    break;
                case "pt":
                    from = ConstantLanguages.LanguageEnum.PE_PT.getLanguage();
                    break;
                case "es":
                    from = ConstantLanguages.LanguageEnum.ES_ES.getLanguage();
                    break;
                default:
                    from = "en";
            }
        }
        return from;
    }

    /**
     * 切换app语言
     */
    public static void changeAppLanguage(Context context, String language) {
        // 本地语言设置
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocaleByLanguage(language);
        // API 17 added setLocale; older releases only expose the public locale field.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        Log.d("languagesdds", locale.getLanguage().toString());
        // The Configuration from getConfiguration is edited directly and pushed back, so the
        // change applies to this Resources instance without creating a new Context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 是否支持
     */
    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    /**
     * 获取支持的语言，不支持默认英文
     */
    public static String getSupportLanguage(String language) {
        // For example "fr" stays "fr", while "pl" or null becomes "en".
        return isSupportLanguage(language) ? language : "en";
    }

    /**
     * 通过客户端语言获取地区
     */
    public static Locale getLocaleByLanguage(String language) {
        // For unsupported input, the whole device Locale, country included, is returned when its
        // language contains any supported code; device de_DE with input "pl" gives de_DE.
        if (!mAllLanguages.containsKey(language)) {
            // 不支持的语言时跟随系统语言
            Locale locale = Locale.getDefault();
            for (String key : mAllLanguages.keySet()) {
                if (locale.getLanguage().contains(Objects.requireNonNull(mAllLanguages.get(key)))) {
                    return locale;
                }
            }
        }
        // Since values equal keys, only a supported code matches here, and it yields a
        // language-only Locale such as new Locale("ja").
        for (String key : mAllLanguages.keySet()) {
            if (TextUtils.equals(mAllLanguages.get(key), language)) {
                return new Locale(language);
            }
        }
        // Reached when both the input and the device language are unsupported, e.g. "pl" on a
        // Polish device.
        return Locale.ENGLISH;
    }

    /**
     * App Language 发生变化时，所需要重新包装的 Context
     */
    public static Context attachBaseContext(Context base, String language) {
        // Below API 24 the base Context comes back unchanged, so there the language takes effect
        // only through changeAppLanguage.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? updateResources(base, language) : base;
    }

    //Android 7.0以上对app多语言处理需要更新上下文
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // A single-entry LocaleList makes the chosen locale the only one resources resolve
        // against.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 是不是中文
     */
    public static boolean isChinese() {
        // True only when the resolved tag is exactly "zh-cn", compared case-sensitively.
        return getHttpHeardLanguage().equals("zh-cn");
    }

    /**
     * 存储后的默认显示语言
     */
    public static String getFistOtherLanguage() {
        // The saved first-language string is returned only when the other-language flag is set and
        // the string is non-empty; both other paths give the same string resource.
        if (SpUtil.getIsOtherLanguage()) {
            String languageStr = SpUtil.getFirstLanguageStr();
            if (!TextUtils.isEmpty(languageStr)) {
                return languageStr;
            }
            return MainApp.getContext().getString(R.string.Universal_0289);
        } else {
            return MainApp.getContext().getString(R.string.Universal_0289);
        }
    }
}
