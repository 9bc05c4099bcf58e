/*
 * Builds a SpannableString in which each case-insensitive match of the keyword is coloured. Both
 * strings are searched in lower case, and the spans are placed at the same offsets in the original
 * text.
 */
package com.valsalio.didi.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Highlights every occurrence of a search word in a result text (case-insensitive). */
public class KeyWordUtil {

    private static final int HIGHLIGHT = Color.parseColor("#2F54EB");

    public static SpannableString matcherSearchKeyWord(String text, String keyword) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return span;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKey, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches never overlap: "aaa" searched
            // for "aa" colours only the first two characters.
            from = index + keyword.length();
        }
        return span;
    }
}
