/*
 * Keeps the app's language codes in two forms: bare two-letter codes, as String constants and in
 * languageList, and lowercase language-region tags in LanguageEnum. Nothing here converts one form
 * into the other, so callers must pick the form their consumer expects.
 */
package com.valsalio.didi.contents;

public class ConstantLanguages {


    /**
     * 简体中文
     */
    public static final String SIMPLIFIED_CHINESE = "zh";
    /**
     * 德语
     */
    public static final String GERMAN = "de";
    /**
     * 英语
     */
    public static final String ENGLISH = "en";
    /**
     * 西班牙
     */
    public static final String SPANISH = "es";
    /**
     * 法语
     */
    public static final String FRENCH = "fr";
    /**
     * 意大利
     */
    public static final String ITALIAN = "it";
    /**
     * 日语
     */
    public static final String JAPANESE = "ja";
    /**
     * 韩文
     */
    public static final String KOREAN = "ko";
    /**
     * 葡萄牙语
     */
    public static final String PORTUGUESE = "pt";
    /**
     * 俄罗斯语
     */
    public static final String RUSSIAN = "ru";
    public static final String ARABIC = "ar";
    /**
     * 泰语
     */
    public static final String THAI = "th";
    /**
     * 越南语
     */
    public static final String VIETNAMESE = "vi";

    /***
     *1. en-us
     * 2.zh-cn
     * 3. ko-kr
     * 4.ja-jp
     * 5. th-th
     * 6.vi-vn
     * 7.ru-ru
     * 8.fr-fr
     * 9.it-it
     * 10.pt-pt
     * 11.de-at
     * 12 ar-ae
     * 13 es-es
     */
    public enum LanguageEnum {
        /**
         * The numbered list above follows the same order as these constants, so a constant's
         * ordinal() is its list number minus one; for example, EN_US is 0 and ES_ES is 12.
         */
        EN_US("en-us"),
        ZH_CN("zh-cn"),
        KO_KR("ko-kr"),
        JA_JP("ja-jp"),
        TH_TH("th-th"),
        VI_VN("vi-vn"),
        RU_RU("ru-ru"),
        FR_FR("fr-fr"),
        IT_IT("it-it"),
        PE_PT("pt-pt"),
        DE_AT("de-at"),
        AR_AE("ar-ae"),
        ES_ES("es-es");

        String language;

        LanguageEnum(String language) {
            this.language = language;
        }

        /**
         * Returns the tag text rather than the constant name: ZH_CN.getLanguage() gives "zh-cn",
         * while name() would give "ZH_CN".
         */
        public String getLanguage() {
            return language;
        }
    }


    /**
     * Ten of the thirteen short codes, in the same order as the constants above; "ar", "th" and
     * "vi" have constants but are not in this array.
     */
    public static String[] languageList = new String[]{
            "zh",//简体中文
            "de",// 德语
            "en",//英語
            "es",//西班牙
            "fr",// 法语
            "it",// 意大利
            "ja",// 日语
            "ko",// 韩文
            "pt",//葡萄牙语
            "ru"//俄罗斯
    };


}
