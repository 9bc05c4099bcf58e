// Stand-in for LQREmojiLibrary MoonUtils (not served here). The emoji are Unicode characters, which the system
// font draws, so no picture spans are needed: the text is shown as it is.
package com.lqr.emoji;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

public final class MoonUtils {
    private MoonUtils() {
    }

    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        textView.setText(value);
    }

    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Unicode emoji need no replacement.
    }
}
